/*
 * Describes one logging destination: a level, a console or file type, an enabled flag, and, for
 * file output, a generated file name. Targets are parsed from JSON and compared by type (plus
 * level for file targets), so the settings can keep one target per kind. isValidLogCriteria
 * decides whether a message with a given Android log priority is written to a target. The nested
 * enums convert between JSON strings, Android Log priorities and string resources.
 */
package com.prirovan.connector.sdk.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.StringRes;

import com.prirovan.connector.sdk.R;
import com.prirovan.connector.sdk.util.ModelPrinter;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class C1LogTarget
{
    /**
     * Set by generateFileName, either explicitly for each session or lazily on the first
     * getFileName call.
     */
    private String fileName;
    private C1LogLevel level;
    private C1LogType type;
    private boolean enabled;

    public C1LogTarget(C1LogLevel level, C1LogType type, boolean enabled)
    {
        this.level = level;
        this.type = type;
        this.enabled = enabled;
    }

    /**
     * All three keys are required; getString and getBoolean throw JSONException when one is
     * missing. An unrecognized level or type string leaves that field null.
     */
    static C1LogTarget fromJson(JSONObject jsonObject) throws JSONException
    {
        C1LogLevel level = C1LogLevel.fromString(jsonObject.getString(JsonKey.LEVEL.getKey()));
        C1LogType type = C1LogType.fromString(jsonObject.getString(JsonKey.TYPE.getKey()));
        boolean enabled = jsonObject.getBoolean(JsonKey.ENABLED.getKey());

        return new C1LogTarget(level, type, enabled);
    }

    /**
     * Console targets are equal whenever both are console, whatever their level; other targets
     * need the same level and type. The branch is chosen by this object's type.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof C1LogTarget)
        {
            C1LogTarget compareToTarget = (C1LogTarget)obj;

            if(type == C1LogType.CONSOLE)
            {
                return (type == compareToTarget.type);
            }

            return (level == compareToTarget.level && type == compareToTarget.type);
        }

        return false;
    }

    /**
     * Concatenates "C1Connector_", the shared timestamp, "_", the lower-case level name and
     * ".log"; level must be non-null here. C1LogSettings groups files by the trailing "_level"
     * part.
     */
    public void generateFileName(Date startTime)
    {
        fileName = "C1Connector_" + C1LogSettings.dateFormat.format(startTime) + "_" + level.name().toLowerCase() + ".log";
    }

    /**
     * Builds a name from the current time if none is set, so the first call fixes the name until
     * generateFileName runs again.
     */
    public String getFileName()
    {
        if(TextUtils.isEmpty(fileName))
        {
            generateFileName(new Date());
        }

        return fileName;
    }

    public C1LogLevel getLevel()
    {
        return level;
    }

    public C1LogType getType()
    {
        return type;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * True only for an enabled target of the requested type whose level admits the priority; see
     * isAtLeastLevel.
     */
    public boolean isValidLogCriteria(C1LogType logType, int logPriority)
    {
        return (isEnabled() && (getType() == logType) && (getLevel().isAtLeastLevel(logPriority)));
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public String toString()
    {
        return ModelPrinter.printCompleteObject(this);
    }

    public enum C1LogLevel
    {
        /**
         * A higher number means more verbose; a target accepts messages whose level number is
         * equal to or lower than its own.
         */
        VERBOSE(4), INFO(3), WARNING(2), ERROR(1);

        private int priority;

        C1LogLevel(int priority)
        {
            this.priority = priority;
        }

        /**
         * Matches lower-case names only; any other string returns null, and a null argument makes
         * the switch throw NullPointerException.
         */
        public static C1LogLevel fromString(String string)
        {
            switch(string)
            {
                case "verbose":
                    return VERBOSE;
                case "info":
                    return INFO;
                case "warning":
                    return WARNING;
                case "error":
                    return ERROR;
            }

            return null;
        }

        /**
         * Maps Android Log priorities; DEBUG, ASSERT and any other value return null.
         */
        public static C1LogLevel getLogLevel(int priority)
        {
            switch(priority)
            {
                case Log.VERBOSE:
                    return VERBOSE;
                case Log.INFO:
                    return INFO;
                case Log.WARN:
                    return WARNING;
                case Log.ERROR:
                    return ERROR;
            }

            return null;
        }

        @StringRes
        public int getStringRes()
        {
            switch(this)
            {
                case ERROR:
                    return R.string.log_type_error;
                case INFO:
                    return R.string.log_level_info;
                case VERBOSE:
                    return R.string.log_level_verbose;
                case WARNING:
                    return R.string.log_level_warning;
            }

            return R.string.log_type_error;
        }

        /**
         * Example: an INFO target (3) accepts Log.WARN, which maps to WARNING (2), because 3 >= 2,
         * but it rejects Log.VERBOSE (4). A priority with no mapping is always rejected.
         */
        public boolean isAtLeastLevel(int logPriority)
        {
            C1LogLevel level = getLogLevel(logPriority);

            return (level != null && this.priority >= level.priority);
        }
    }

    public enum C1LogType
    {
        CONSOLE, FILE;

        /**
         * Lower-case names only; any other string returns null.
         */
        public static C1LogType fromString(String type)
        {
            switch(type)
            {
                case "file":
                    return FILE;
                case "console":
                    return CONSOLE;
            }

            return null;
        }

        /**
         * FILE has its own resource; every other value falls through to the console resource.
         */
        @StringRes
        public int getStringRes()
        {
            switch(this)
            {
                case FILE:
                    return R.string.log_type_file;
            }

            return R.string.log_type_console;
        }
    }

    private enum JsonKey
    {
        TYPE("type"),
        LEVEL("level"),
        ENABLED("enabled");

        private String _key;

        JsonKey(String key)
        {
            _key = key;
        }

        public String getKey()
        {
            return _key;
        }
    }
}
