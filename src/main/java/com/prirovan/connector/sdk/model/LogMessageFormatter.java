/*
 * Builds one JSON log record holding a timestamp, the level name, any stored tracking and user
 * ids, the message, and the class, method and line that logged it.
 */
package com.prirovan.connector.sdk.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LogMessageFormatter
{

    /**
     * Takes the caller at fixed index 8 of a fresh stack trace. Index 0 is this method and index 1
     * is getJson, so the result depends on how many frames lie between the logging call and here.
     * A shorter trace throws IllegalStateException, which getJson does not catch.
     */
    private static void addCallerInfo(JSONObject jsonObject) throws JSONException
    {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        int caller = 8;

        if(stackTraceElements.length > caller)
        {
            StackTraceElement callerElement = stackTraceElements[caller];

            jsonObject.put("class", callerElement.getClassName());
            jsonObject.put("method", callerElement.getMethodName());
            jsonObject.put("line", callerElement.getLineNumber());
        }
        else
        {
            throw new IllegalStateException("Synthetic stacktrace didn't have enough elements: are you using proguard?");
        }
    }

    /**
     * Reads the ids through a new PreferencesStore on every call. An unknown priority is written
     * as level "UNDEFINED", and a JSONException is printed while the partly filled object is still
     * returned.
     */
    public static JSONObject getJson(Context context, int logPriority, String message)
    {
        JSONObject logJsonObject = new JSONObject();

        try
        {
            logJsonObject.put("timestamp", C1LogSettings.dateFormat.format(new Date()));

            C1LogTarget.C1LogLevel level = C1LogTarget.C1LogLevel.getLogLevel(logPriority);

            logJsonObject.put("level", level == null ? "UNDEFINED" : level.name());

            KeyValueStore<String, String> stringKeyValueStore = new PreferencesStore(context);
            UserModel userModel = new UserModel(stringKeyValueStore);
            String trackingId = userModel.getTrackingId();

            if(!TextUtils.isEmpty(trackingId))
            {
                logJsonObject.put("trackingId", trackingId);
            }

            String userId = userModel.getUserId();

            if(!TextUtils.isEmpty(userId))
            {
                logJsonObject.put("userId", userId);
            }

            logJsonObject.put("message", message);

            addCallerInfo(logJsonObject);
        }
        catch(JSONException exception)
        {
            exception.printStackTrace();
        }

        return logJsonObject;
    }
}
