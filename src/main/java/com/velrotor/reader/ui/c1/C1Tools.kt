package com.velrotor.reader.ui.c1

import android.util.Log
import com.prirovan.connector.sdk.remoting.ApiResponseStatus
import com.prirovan.connector.sdk.remoting.WebServiceCallback

/** Ends C1 sessions on the server and forgets the C1 user on logout. */
class C1Tools {

    /**
     * Ends the global session [sessionId] on the C1 server (the server answers 404 for one that is
     * no longer valid); [callback], when given, hears the answer. Does not wait for it.
     */
    fun validateAndTerminateSerssion(sessionId: String, callback: WebServiceCallback<Void>?) {
        // Without a caller's callback the outcome is only logged, and a cancel does nothing.
        CustomC1Connector.instance.terminateSession(sessionId, callback ?: object : WebServiceCallback<Void> {
            override fun onSuccess(status: ApiResponseStatus, response: Void?) {
                Log.d("C1Tools", "session ended")
            }

            override fun onFailure(exception: Exception) {
                Log.d("C1Tools", "session not ended: ${exception.message}")
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Ends the user's global session, forgets the connector's user state and clears the C1 ids, so
     * that the next login goes through the connector again and no other user inherits them.
     */
    fun c1Logout() {
        val c1Pref = C1Preferences.instance()
        val conn = CustomC1Connector.instance
        // The connector's session id is preferred; the stored global id is the fallback when the
        // connector has none.
        val sessionId = conn.userModel.sessionId ?: c1Pref.c1GlobalSessionId
        if (!sessionId.isNullOrBlank()) {
            // The terminate request is only started here, so its answer may arrive after the ids
            // below are already cleared.
            validateAndTerminateSerssion(sessionId, null)
        }
        conn.logout()
        // Cleared ids are stored as empty strings, which the blank check above treats like null.
        c1Pref.c1SsoId = ""
        c1Pref.c1GlobalSessionId = ""
        c1Pref.c1SessionServiceId = ""
        c1Pref.c1TrackingId = ""
        c1Pref.c1TempGlobalSessionId = ""
        c1Pref.c1Email = ""
    }
}
