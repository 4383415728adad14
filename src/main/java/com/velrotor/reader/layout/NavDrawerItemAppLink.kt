/*
 * Drawer item that, when started, passes its applicationId to
 * ApplicationUtility.openExternalApplication and then records a screen opening; with no
 * applicationId set it does nothing.
 */
package com.velrotor.reader.layout

import android.content.Context
import android.util.AttributeSet

import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.utilities.ApplicationUtility

open class NavDrawerItemAppLink(context: Context, attrs: AttributeSet) : NavDrawerItemLayout(context, attrs) {

    var applicationId: String? = null
    var tracking: String? = null
    public override fun startActivity() {
            applicationId?.let {
                ApplicationUtility.openExternalApplication(mActivity, it)
                trackScreen()
            }
    }

    fun trackScreen() {
        // The property is copied to a local so it can be smart-cast; tracking takes precedence
        // over mTitle, and a null or empty title records nothing.
        val tracking = tracking
        if (tracking != null) {
            TrackingUtilities.trackScreenOpening(tracking)
        } else if (mTitle != null && mTitle.isNotEmpty()) {
            TrackingUtilities.trackScreenOpening(mTitle)
        }
    }

}
