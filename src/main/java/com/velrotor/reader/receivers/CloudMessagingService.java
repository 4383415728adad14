package com.velrotor.reader.receivers;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;

/**
 * Receives the device's registration id from the messaging service and keeps it under
 * {@link CloudMessagingUtilities#REGISTRATION_ID}. The kiosk may have set the push titles before
 * the id came: they are then registered with it here (on the service's background thread).
 */
public class CloudMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Stored first so that later registrations use the new id.
        ReaderPreferenceUtilities.setPreferenceValue(CloudMessagingUtilities.REGISTRATION_ID, token);
        // Without push titles nothing is registered here; the stored id is used once titles are
        // set.
        if (ReaderPreferenceUtilities.getPreferencesString("push_titles") != null) {
            CloudMessagingUtilities.sendRegisterNotification(token);
        }
    }
}
