package com.velrotor.reader;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.squareup.leakcanary.RefWatcher;

/**
 * The app's process: sets up what every screen reads before any activity starts, and serves it
 * through statics.
 */
public class Application extends android.app.Application {

    private static Application sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean isMobileEdition() {
        return sInstance.getResources().getBoolean(R.bool.mobile_edition);
    }

    /** No leak watching in this build. */
    public static RefWatcher getRefWatcher(FragmentActivity activity) {
        return RefWatcher.DISABLED;
    }
}
