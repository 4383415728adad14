/*
 * Each function turns one screen or event into a report and passes it to track. track reads
 * AppPrefs on every call, so turning tracking off stops reports at once. The list holds a single
 * tracker that writes to the log.
 */
package com.velrotor.reader.base.tracking

import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.preferences.AppPrefs

/** Reports to every tracker, only while the user has tracking on (AppPrefs). */
object TrackingUtilities {

    /**
     * An anonymous subclass, since AbstractTracker is abstract; it logs under the tag LogTracker.
     */
    private val trackers: List<AbstractTracker> = listOf(object : AbstractTracker("LogTracker") {})

    @JvmStatic
    fun getTrackers(): List<AbstractTracker> = trackers

    private fun track(report: (AbstractTracker) -> Unit) {
        if (AppPrefs.instance().trackingEnabled) trackers.forEach(report)
    }

    @JvmStatic
    fun trackScreenOpening(screen: String?) = track { it.trackScreen(screen ?: "") }

    /**
     * For example, query "storm" with 3 results in title "Local" gives the label "storm (3) in
     * Local"; a null query prints "null".
     */
    @JvmStatic
    fun trackSearch(title: String?, query: String?, action: AbstractTracker.Action, results: Int) =
        track { it.trackEvent("Search", action.name, "$query ($results)" + (title?.let { t -> " in $t" } ?: "")) }

    @JvmStatic
    fun trackRSS(rss: FullRSS) = track { it.trackEvent("RSS", "Open", rss.title) }

    /**
     * The label is customer/catalog, and the action is AutoDelete when automatic is true.
     */
    @JvmStatic
    fun trackDeletePublication(catalog: Catalog, automatic: Boolean) =
        track { it.trackEvent("Library", if (automatic) "AutoDelete" else "Delete", "${catalog.customer}/${catalog.catalog}") }

    @JvmStatic
    fun userLoginChanged() = track { it.trackEvent("User", "LoginChanged", null) }

    @JvmStatic
    fun trackLogout() = track { it.trackEvent("User", "Logout", null) }

    @JvmStatic
    fun trackEvent(category: String, action: String, label: String?) = track { it.trackEvent(category, action, label) }
}
