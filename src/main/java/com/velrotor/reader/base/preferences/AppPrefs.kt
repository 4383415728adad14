package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.ContextHolder

/** The app's own state: whether the consent dialog was seen and whether tracking is on. */
class AppPrefs private constructor(context: Context) : Preferences(context, "app_prefs") {

    var haveSeenGDPRDialog: Boolean by key("have_seen_gdpr_dialog", false)
    var trackingEnabled: Boolean by key("tracking_enabled", false)

    companion object {
        // Each call builds a new object over the same "app_prefs" file, so every instance sees the
        // same values.
        @JvmStatic
        fun instance(): AppPrefs = AppPrefs(ContextHolder.getInstance().context)
    }
}
