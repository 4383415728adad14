package com.velrotor.reader.utilities.android;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;

import java.io.IOException;
import java.io.InputStream;

public final class ResourcesUtilities {

    private static final String ASSET_URL_PREFIX = "file:///android_asset/";

    private ResourcesUtilities() {
    }

    private static Context context() {
        return Application.getAppContext();
    }

    /** A resource string whose one argument is the term for an edition ("publication"). */
    public static String getStringWithDefaultPublicationTerm(int id) {
        // The term is itself a resource. It is resolved first and then passed as the outer
        // string's format argument.
        return Application.getVR().getString(id, Application.getVR().getString(R.string.defaultPublicationTerm));
    }

    /** A resource string whose one argument is the term for editions ("publications"). */
    public static String getStringWithDefaultPublicationsTerm(int id) {
        return Application.getVR().getString(id, Application.getVR().getString(R.string.defaultPublicationsTerm));
    }

    /** A float value resource (a dimen item of format float). */
    public static float getFloatValue(int id) {
        TypedValue value = new TypedValue();
        // resolveRefs follows references to the final value. getFloat only gives a meaningful
        // result for a float-typed resource.
        context().getResources().getValue(id, value, true);
        return value.getFloat();
    }

    /** The theme's action bar height, in pixels. */
    public static int getActionBarHeight() {
        TypedValue value = new TypedValue();
        // A theme without actionBarSize gives a height of 0 rather than an error.
        if (context().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context().getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getStatusBarHeight() {
        Resources res = context().getResources();
        // The platform's own dimen is looked up by name. getIdentifier answers 0 when it is
        // absent, and the height is then 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** True when the URL is a file:///android_asset/ URL of an asset the app ships. */
    public static boolean existsAssetFile(String url) {
        if (url == null || !url.startsWith(ASSET_URL_PREFIX)) {
            return false;
        }
        try (InputStream ignored = context().getAssets().open(url.substring(ASSET_URL_PREFIX.length()))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
