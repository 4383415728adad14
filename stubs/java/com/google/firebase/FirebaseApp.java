package com.google.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.UUID;

/**
 * Stand-in for Firebase's start (firebase-common, not served by the registry) as far as push
 * messaging goes: there is no messaging server behind it. On the first start of an install it
 * issues one id, kept in its own preferences, and hands it over as the real service does: it
 * starts the app's service declared for {@link FirebaseMessagingService#ACTION_MESSAGING_EVENT}
 * with the new id. Later starts keep that id and hand nothing over.
 */
public final class FirebaseApp {

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        if (prefs.getString(FirebaseMessagingService.EXTRA_TOKEN, null) == null) {
            String token = UUID.randomUUID().toString();
            prefs.edit().putString(FirebaseMessagingService.EXTRA_TOKEN, token).commit();
            Intent event = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
            for (ResolveInfo service : context.getPackageManager().queryIntentServices(event, 0)) {
                context.startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                        .setClassName(context, service.serviceInfo.name)
                        .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token));
            }
        }
        return new FirebaseApp();
    }
}
