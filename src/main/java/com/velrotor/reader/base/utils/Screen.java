package com.velrotor.reader.base.utils;

import android.content.res.Configuration;

import com.velrotor.reader.Application;

/** The screen the app runs on, as its current configuration gives it. */
public final class Screen {

    private Screen() {
    }

    private static Configuration configuration() {
        // Read on each call, so the answer follows rotation and other configuration changes.
        return Application.getAppContext().getResources().getConfiguration();
    }

    /** A tablet: 600 dp or more at the smallest side. */
    public static boolean isBigScreen() {
        // smallestScreenWidthDp ignores orientation, so a tablet stays big when rotated.
        return configuration().smallestScreenWidthDp >= 600;
    }

    /** A large tablet (720 dp or more at the smallest side), wide enough for two panels. */
    public static boolean hasTwoPanels() {
        return configuration().smallestScreenWidthDp >= 720;
    }

    public static boolean isInLandscape() {
        return configuration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
