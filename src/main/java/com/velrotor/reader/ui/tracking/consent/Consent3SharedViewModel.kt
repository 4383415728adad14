package com.velrotor.reader.ui.tracking.consent

import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/**
 * The consent flow, shared by the consent dialog and the screen that shows it: the groups the
 * dialog offers, and the user's choice, which is stored and which tracking follows.
 */
class Consent3SharedViewModel @Inject constructor(private val appResources: AppResources) :
    BaseViewModel<Consent3SharedViewModel.ViewModelEvents>() {

    sealed class ViewModelEvents {
        /** The user has chosen; tracking is allowed when the tracking group was chosen. */
        data class FinishedFlow(val allowTracking: Boolean) : ViewModelEvents()
    }

    class Group(val id: String, val name: String, val description: String)

    /**
     * A PublishSubject keeps nothing: an event sent before the screen subscribes is lost.
     */
    private val events = PublishSubject.create<ViewModelEvents>()

    val eventStream: Observable<ViewModelEvents> = events

    /** The groups offered; the necessary one can't be declined. */
    val groups: List<Group>
        get() = listOf(
            Group(NECESSARY, appResources.getString(R.string.consent_group_necessary_name),
                appResources.getString(R.string.consent_group_necessary_description)),
            Group(TRACKING, appResources.getString(R.string.consent_group_tracking_name),
                appResources.getString(R.string.consent_group_tracking_description)),
            Group(TARGETING, appResources.getString(R.string.consent_group_targeting_name),
                appResources.getString(R.string.consent_group_targeting_description)))

    /** Stores the chosen groups, turns tracking on or off to follow them, and ends the flow. */
    fun finishFlow(chosen: Collection<String>) {
        // The necessary group is always stored, even when nothing was chosen; the set drops
        // duplicates.
        val groups = chosen.toSet() + NECESSARY
        ConsentPreferences.instance().setCheckedGroups(groups)
        val allowTracking = TRACKING in groups
        // Only the tracking group decides trackingEnabled; targeting does not change it.
        AppPrefs.instance().trackingEnabled = allowTracking
        // Sent after the preferences are written, so listeners read the stored choice.
        events.onNext(ViewModelEvents.FinishedFlow(allowTracking))
    }

    companion object {
        /**
         * These ids are stored in the preferences and used as the dialog's box tags. Changing one
         * means stored choices no longer match it.
         */
        const val NECESSARY = "necessary"
        const val TRACKING = "tracking"
        const val TARGETING = "targeting"
    }
}
