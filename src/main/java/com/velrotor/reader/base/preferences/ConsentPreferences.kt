package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.ContextHolder

/**
 * What the user chose in the consent dialog (the groups), what was shown (texts, groups, links,
 * date), and whether the consent flow is under way.
 */
class ConsentPreferences private constructor(context: Context) : Preferences(context, "consent_prefs") {

    /**
     * The consent flow is under way: the main screen shows the dialog when it resumes. Nothing
     * stored means the flow has never finished, so the first start shows it.
     */
    var fromNavdrawer: Boolean by key("from_navdrawer", true)
    var consentDialogText: String? by key("consent_dialog_text", null)
    var consentGroupData: String? by key("consent_group_data", null)
    var consentLinkData: String? by key("consent_link_data", null)
    var consentDateShown: String? by key("consent_date_shown", null)

    /**
     * Held as one comma-joined string: {"tracking", "targeting"} is stored as
     * "tracking,targeting".
     */
    private var checkedGroups: String? by key("consent_checked_groups", null)

    /** Whether the user consented to the group (e.g. "tracking", "targeting"). */
    fun isConsentGroupChecked(group: String): Boolean = checkedGroups?.split(",")?.contains(group) ?: false

    /**
     * Replaces the earlier set. Group names must not contain commas, because commas separate them
     * on reading.
     */
    fun setCheckedGroups(groups: Collection<String>) {
        checkedGroups = groups.joinToString(",")
    }

    companion object {
        /**
         * Each call creates a new object over the same "consent_prefs" file.
         */
        @JvmStatic
        fun instance(): ConsentPreferences = ConsentPreferences(ContextHolder.getInstance().context)
    }
}
