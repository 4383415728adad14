/*
 * Keeps session, tracking and login values as string preferences in one named store, and each
 * value defaults to an empty string. instance() builds a new object from the shared application
 * context on every call instead of reusing one.
 */
package com.velrotor.reader.ui.c1

import android.content.Context
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.Preferences

class C1Preferences private constructor(context: Context) : Preferences(context, "c1_preferences_shard_pred") {

    var c1SsoId: String? by key("c1_sso_id", "")
    var c1GlobalSessionId: String? by key("c1_globalSessionId", "")
    var c1SessionServiceId: String? by key("c1_sessionServiceId", "")
    var c1TrackingId: String? by key("c1_tracking_id", "")
    var c1TempGlobalSessionId: String? by key("tempGlobalSession", "")
    var c1Email: String? by key("c1_email", "")
    var c1Pw: String? by key("c1_pw", "")

    companion object {
        fun instance(): C1Preferences {
            return C1Preferences(ContextHolder.getInstance().context)
        }
    }
}
