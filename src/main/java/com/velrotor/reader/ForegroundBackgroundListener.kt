package com.velrotor.reader

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.velrotor.reader.utilities.ApplicationTrackerHelper
import com.velrotor.reader.base.tracking.AbstractTracker

/** Follows the whole process coming to the foreground and going to the background, for the trackers. */
class ForegroundBackgroundListener : LifecycleObserver {

    /**
     * Every start this observer receives is reported with the User starting method; no other
     * starting method is passed from here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() = ApplicationTrackerHelper.getInstance().applicationStarted(AbstractTracker.StartingMethods.User)

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() = ApplicationTrackerHelper.getInstance().applicationStopped()
}
