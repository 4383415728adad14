package com.velrotor.reader.base.tracking;

import android.util.Log;

/** A tracker the app reports screens and events to; this one writes them to the log. */
public abstract class AbstractTracker {

    /**
     * The constant names are reported as event actions, so renaming one changes the reported
     * values.
     */
    public enum Action { Archive, Local }

    public enum StartingMethods { User }

    private final String name;

    /**
     * The name is used as the log tag.
     */
    protected AbstractTracker(String name) {
        this.name = name;
    }

    public void trackScreen(String screen) {
        Log.i(name, "screen " + screen);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(name, "event " + category + " / " + action + " / " + label);
    }

    /** Starts over with no user identity, after a login change. */
    public void reinitialize() {
        Log.i(name, "reinitialized");
    }
}
