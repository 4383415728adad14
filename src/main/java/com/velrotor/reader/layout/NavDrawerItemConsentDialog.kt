/*
 * Drawer item that reopens the consent dialog and, once the user finishes it, stores the choices
 * and restarts the main activity. A click loads the dialog class named in a string resource by
 * reflection. It shows the dialog unless one with the same tag is already attached, and marks the
 * visit as coming from the drawer. It then subscribes to the shared consent view model's events. A
 * FinishedFlow event sets tracking, saves the dialog text, config arrays and date, clears the
 * drawer flag, and relaunches the main activity before finishing the current one.
 */
package com.velrotor.reader.layout

import android.content.Context
import android.util.AttributeSet

import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel.ViewModelEvents
import com.velrotor.reader.ui.tracking.consent.GDPR3ConsentDialog
import com.velrotor.reader.utilities.ActivityUtility

import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class NavDrawerItemConsentDialog(context: Context, attrs: AttributeSet) : NavDrawerItemLayout(context, attrs) {
    private var consentSubscription: Disposable? = null

    override fun handleNavDrawerClick(activity: BaseActivity?) {
        if(activity != null) {
            val fragmentManager = activity.supportFragmentManager
            // The tag check stops repeated clicks from stacking a second dialog; the subscription
            // below is still renewed either way.
            if(fragmentManager.findFragmentByTag("GDPR3ConsentDialog") == null) {
                try {
                    val cl = activity.classLoader
                    val dialogclass = activity.appResources.getString(R.string.consent_dialog_class)

                    @Suppress("UNCHECKED_CAST")
                    val forClass = cl.loadClass(dialogclass) as Class<GDPR3ConsentDialog>
                    // The class named in resources must offer a no-argument newInstance; invoking
                    // with a null receiver works only when that method is static.
                    val method = forClass.getMethod("newInstance")
                    val dialog = method.invoke(null) as GDPR3ConsentDialog
                    dialog.show(fragmentManager, "GDPR3ConsentDialog")

                    ConsentPreferences.instance().fromNavdrawer = true

                } catch (e: Exception) {
                    // Any failure to load, create or show the dialog is only printed, leaving
                    // fromNavdrawer unchanged, while the subscription below still runs.
                    e.printStackTrace()
                }
            }

            // Each click replaces the earlier subscription, so a finished flow is handled once; the
            // subscription ends with the activity lifecycle.
            val consentViewModel = activity.getViewModel(Consent3SharedViewModel::class.java)
            consentSubscription?.dispose()
            // Each event is delivered 100 ms late; anything other than FinishedFlow is ignored by
            // handleFinishedFlow.
            consentSubscription = consentViewModel.eventStream
                    .compose(activity.bindToLifecycle())
                    .delay(100, TimeUnit.MILLISECONDS)
                    .subscribe { event ->
                        handleFinishedFlow(activity, event)
                    }
        }
    }

    companion object {
        private fun handleFinishedFlow(activity: BaseActivity, event: ViewModelEvents) {
            if(event is ViewModelEvents.FinishedFlow) {
                // Tracking follows the choice: switched on when allowed, off when refused.
                activity.appPrefs.trackingEnabled = event.allowTracking

                // Save preferences etc
                val preferences = ConsentPreferences.instance()
                val vr = Application.getVR()

                // Stores all the dialog's displayed strings joined with no separator.
                preferences.consentDialogText = vr.getString(R.string.consent_main_text) + vr.getString(R.string.consent_headline) + vr.getString(R.string.consent_necessary) +
                        vr.getString(R.string.consent_selected) + vr.getString(R.string.consent_all) + vr.getString(R.string.consent_group_necessary_name) +
                        vr.getString(R.string.consent_group_necessary_description) + vr.getString(R.string.consent_group_tracking_name) +
                        vr.getString(R.string.consent_group_tracking_description) + vr.getString(R.string.consent_group_targeting_name) +
                        vr.getString(R.string.consent_group_targeting_description)
                // Missing config arrays are saved as null, so data from an earlier save does not
                // linger.
                val consentGroupData = AppConfig.getConfig().settings.optJSONArray("consent_groups")
                if(consentGroupData != null) {
                    preferences.consentGroupData = consentGroupData.toString()
                }else{
                    preferences.consentGroupData = null
                }
                val consentLinkData = AppConfig.getConfig().settings.optJSONArray("consent_links")
                if(consentLinkData != null) {
                    preferences.consentLinkData = consentLinkData.toString()
                }else{
                    preferences.consentLinkData = null
                }

                activity.appPrefs.haveSeenGDPRDialog = true
                val date = Calendar.getInstance().time
                // The date is kept as a dd/MM/yyyy string rather than a timestamp, so reading it
                // back needs the same pattern.
                val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                ConsentPreferences.instance().consentDateShown = simpleDateFormat.format(date)
                ConsentPreferences.instance().fromNavdrawer = false

                // Relaunches the main activity, then closes the one that hosted the drawer.
                ActivityUtility.startMainActivity(activity)
                activity.finish()

            }
        }
    }
}
