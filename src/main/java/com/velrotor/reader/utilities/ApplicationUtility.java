package com.velrotor.reader.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class ApplicationUtility {

    private ApplicationUtility() {
    }

    /** Opens the installed app with that package name, or its store page when it is not installed. */
    public static void openExternalApplication(Activity activity, String applicationId) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(applicationId);
        if (intent == null) {
            // A market: URI opens the store's page for the package; with no app to handle it,
            // startActivity throws.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId));
        }
        // The other app starts in its own task rather than on top of this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
