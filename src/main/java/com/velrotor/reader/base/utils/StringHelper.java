/*
 * Static string helpers built on the app's resources and the JDK. The class holds only static
 * methods and cannot be instantiated.
 */
package com.velrotor.reader.base.utils;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;

import java.util.Locale;

public final class StringHelper {

    private StringHelper() {
    }

    /** The language the archive is searched in: the first of the app's content languages. */
    public static String getSearchLanguage() {
        // A value of "da, en" gives "da". A value without commas is returned whole, trimmed.
        return Application.getVR().getString(R.string.languages).split(",")[0].trim();
    }

    public static String join(String[] parts, String separator) {
        return String.join(separator, parts);
    }

    public static String upperCaseFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Only the first character changes, and it is upper-cased by the device locale.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }
}
