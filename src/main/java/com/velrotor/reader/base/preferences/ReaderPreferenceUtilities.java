/*
 * Static reads and writes of the app's default shared preferences, which are fetched from
 * ContextHolder's context on each call. Getters return the given default, or false or null, while
 * a key is absent. Setters and removal go through commit, and the apply methods go through apply.
 */
package com.velrotor.reader.base.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velrotor.reader.base.ContextHolder;

/**
 * The app's settings, in the default shared preferences that the settings screen writes too.
 * {@code set...} writes at once, {@code apply...} in the background.
 */
public final class ReaderPreferenceUtilities {

    private ReaderPreferenceUtilities() {
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(ContextHolder.getInstance().getContext());
    }

    public static boolean getPreferenceBoolean(String key) {
        return getPreferenceBoolean(key, false);
    }

    public static boolean getPreferenceBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    /**
     * A value stored under the key as another type makes the read throw ClassCastException.
     */
    public static int getPreferencesInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static String getPreferencesString(String key) {
        return getPreferencesString(key, null);
    }

    public static String getPreferencesString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    /**
     * commit writes to disk before returning, so it blocks the calling thread.
     */
    public static void setPreferenceValue(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    public static void setPreferenceValue(String key, int value) {
        preferences().edit().putInt(key, value).commit();
    }

    public static void setPreferenceValue(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }

    /**
     * apply updates the in-memory values at once, so reads right after already see them, and
     * writes to disk later.
     */
    public static void applyPreferenceValue(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void applyPreferenceValue(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void applyPreferenceValue(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * After removal, the getters return their defaults again.
     */
    public static void removePreferenceKey(String key) {
        preferences().edit().remove(key).commit();
    }
}
