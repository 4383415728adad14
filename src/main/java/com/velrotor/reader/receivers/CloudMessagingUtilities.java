package com.velrotor.reader.receivers;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.L;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Push messaging: the device's registration id, and its registration with the publisher's push
 * server for the titles the user follows (the setting "push_titles", titles joined by ",").
 */
public final class CloudMessagingUtilities {

    /** Setting that holds the registration id the messaging service was given; empty while none. */
    public static final String REGISTRATION_ID = "registration_id";
    private static final String TAG = "CloudMessagingUtilities";

    private CloudMessagingUtilities() {
    }

    /**
     * Gives an empty string, never null, while no id is stored, so callers test for empty.
     */
    public static String getRegistrationId() {
        return ReaderPreferenceUtilities.getPreferencesString(REGISTRATION_ID, "");
    }

    /** Registers the id with the push titles; runs on the caller's (background) thread. */
    public static void sendRegisterNotification(String registrationId) {
        // With no followed titles, "titles" is sent as an empty string rather than left out.
        FormBody body = new FormBody.Builder()
                .add("id", registrationId)
                .add("titles", ReaderPreferenceUtilities.getPreferencesString("push_titles", ""))
                .add("platform", "android")
                .build();
        Request request = new Request.Builder()
                .url(URLHelper.enrichUrl(Application.getVR().getString(R.string.url_push_register)))
                .post(body)
                .build();
        // The response is closed even though its body is never read, which frees the connection.
        // Any status, error codes included, is only logged.
        try (Response response = OkHttpFactory.INSTANCE.getClient().newCall(request).execute()) {
            L.d(TAG, "Push registration answered " + response.code());
        } catch (IOException e) {
            // A network failure is logged and not rethrown, so the caller goes on as if the
            // request were sent.
            L.e(TAG, "Push registration failed: " + e.getMessage(), e);
        }
    }
}
