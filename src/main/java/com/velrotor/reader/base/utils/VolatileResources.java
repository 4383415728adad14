/*
 * Wraps one context and asks it for its Resources on every call instead of caching them. Each
 * getter therefore returns values for the configuration that is current when it is called.
 */
package com.velrotor.reader.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The app's resources, read through the current context each time so that a configuration
 * change (orientation, locale) is seen at once.
 */
public class VolatileResources {

    private final Context context;

    public VolatileResources(Context context) {
        // Prefers the application context, so an instance built from an activity does not keep
        // that activity. The given context is used only when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getString(int id) {
        return context.getResources().getString(id);
    }

    public String getString(int id, Object... formatArgs) {
        return context.getResources().getString(id, formatArgs);
    }

    public CharSequence getText(int id) {
        return context.getResources().getText(id);
    }

    public boolean getBoolean(int id) {
        return context.getResources().getBoolean(id);
    }

    public int getInteger(int id) {
        return context.getResources().getInteger(id);
    }

    public int getColor(int id) {
        // Theme-aware lookup: colours that refer to theme attributes resolve against this
        // context's theme.
        return context.getResources().getColor(id, context.getTheme());
    }

    public int getDimensionPixelSize(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    public String getResourceEntryName(int id) {
        return context.getResources().getResourceEntryName(id);
    }
}
