package com.velrotor.reader.base.utils;

import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;

/** Values set on the debug settings screen. */
public final class DebugPrefsUtil {

    /**
     * The key in the default shared preferences; the debug settings screen must write the same
     * string.
     */
    public static final String CUSTOM_REGION = "debug_custom_region";

    private DebugPrefsUtil() {
    }

    /** A title to show as an extra region in the region picker, or null. */
    public static String getCustomRegion() {
        return ReaderPreferenceUtilities.getPreferencesString(CUSTOM_REGION);
    }
}
