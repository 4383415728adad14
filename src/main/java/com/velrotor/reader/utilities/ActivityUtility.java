package com.velrotor.reader.utilities;

import android.app.Activity;
import android.content.Intent;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.utils.L;

public final class ActivityUtility {

    private static final String TAG = "ActivityUtility";
    /** The main screen; named, not referenced, so this layer does not depend on it. */
    private static final String MAIN_ACTIVITY = "com.velrotor.reader.ui.KioskActivity";

    private ActivityUtility() {
    }

    /** Starts the main screen (the kiosk) from the activity. */
    public static void startMainActivity(Activity activity) {
        // The class is named by string, so this layer needs no compile-time link to the kiosk. If
        // no activity answers to that name, startActivity throws.
        activity.startActivity(new Intent().setClassName(activity, MAIN_ACTIVITY));
    }

    /** An intent for the activity class of that name, or null when there is no such class. */
    public static Intent getIntentForClass(String className) {
        try {
            // An unknown name yields null, so callers must check it before starting anything.
            return new Intent(Application.getAppContext(), Class.forName(className));
        } catch (ClassNotFoundException e) {
            L.e(TAG, "No activity class " + className, e);
            return null;
        }
    }

    public static boolean isDestroyed(Activity activity) {
        return activity.isDestroyed();
    }
}
