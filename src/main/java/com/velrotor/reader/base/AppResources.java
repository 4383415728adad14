/*
 * Hands out resource values to code that holds no Context, as a thin wrapper over two sources.
 * Strings, booleans, integers, colors and pixel sizes go through VolatileResources. Dimensions,
 * quantity strings, raw values and the configuration come straight from the Application's
 * Resources.
 */
package com.velrotor.reader.base;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;

import com.velrotor.reader.base.utils.VolatileResources;

/** The app's resources for code that has no context at hand (repositories, helpers, view models). */
public class AppResources {

    private final Application application;
    private final VolatileResources volatileResources;

    public AppResources(Application application, VolatileResources volatileResources) {
        this.application = application;
        this.volatileResources = volatileResources;
    }

    /**
     * Fetched on every use, so it follows the application's current Resources.
     */
    private Resources res() {
        return application.getResources();
    }

    public String getString(int id) {
        return volatileResources.getString(id);
    }

    public String getString(int id, Object... formatArgs) {
        return volatileResources.getString(id, formatArgs);
    }

    public boolean getBoolean(int id) {
        return volatileResources.getBoolean(id);
    }

    public int getInteger(int id) {
        return volatileResources.getInteger(id);
    }

    public int getColor(int id) {
        return volatileResources.getColor(id);
    }

    public float getDimension(int id) {
        return res().getDimension(id);
    }

    public int getDimensionPixelSize(int id) {
        return volatileResources.getDimensionPixelSize(id);
    }

    public String getQuantityString(int id, int quantity) {
        // The quantity is also the only format argument: with 3 it picks the plural form for 3 and
        // fills its placeholder with 3.
        return res().getQuantityString(id, quantity, quantity);
    }

    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        // Here quantity only picks the form; the placeholders are filled from formatArgs.
        return res().getQuantityString(id, quantity, formatArgs);
    }

    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        res().getValue(id, outValue, resolveRefs);
    }

    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /** A tablet is a screen of 600 dp or more at its smallest side. */
    public boolean isTablet() {
        // Either test suffices: a smallestScreenWidthDp of 600 or more, or a screen layout size of
        // large or above, which includes xlarge. A phone with a smallest width of 411 dp and
        // normal size returns false.
        return res().getConfiguration().smallestScreenWidthDp >= 600
                || (res().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
