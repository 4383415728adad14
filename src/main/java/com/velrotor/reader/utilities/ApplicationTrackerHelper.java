/*
 * Sends the app's lifecycle moments to TrackingUtilities as events of category "Application",
 * through one shared instance.
 */
package com.velrotor.reader.utilities;

import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;

/** Reports the app's start, stop and end to the trackers. */
public final class ApplicationTrackerHelper {

    private static final ApplicationTrackerHelper INSTANCE = new ApplicationTrackerHelper();

    private ApplicationTrackerHelper() {
    }

    public static ApplicationTrackerHelper getInstance() {
        return INSTANCE;
    }

    public void applicationStarted(AbstractTracker.StartingMethods method) {
        // The label is the enum constant's name, so renaming a constant changes what the trackers
        // record.
        TrackingUtilities.trackEvent("Application", "Started", method.name());
    }

    public void applicationStopped() {
        // Stop and destroy events carry no label.
        TrackingUtilities.trackEvent("Application", "Stopped", null);
    }

    public void applicationDestroyed() {
        TrackingUtilities.trackEvent("Application", "Destroyed", null);
    }
}
