/*
 * Builds the dialog's content in code: a vertical LinearLayout in a ScrollView, with one CheckBox
 * for each group the shared view model offers. Each button reports through finishFlow. The dialog
 * can't be cancelled, so back presses and outside taps don't close it.
 */
package com.velrotor.reader.ui.tracking.consent

import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.preferences.ConsentPreferences

/**
 * The consent dialog: the consent text and one box per group (each box's tag is its group id);
 * accept only the necessary group, the selected ones, or all. The choice goes to the screen's
 * [Consent3SharedViewModel]. Apps name their dialog class in R.string.consent_dialog_class.
 */
open class GDPR3ConsentDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast needs the host activity to be a BaseKtActivity; any other host throws
        // ClassCastException.
        val viewModel = (requireActivity() as BaseKtActivity).getViewModel(Consent3SharedViewModel::class.java)
        val context = requireContext()
        // 16dp in pixels: at density 2.0 this is 32.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
            addView(TextView(context).apply { setText(R.string.consent_main_text) })
        }
        val preferences = ConsentPreferences.instance()
        val boxes = viewModel.groups.map { group ->
            CheckBox(context).apply {
                text = group.name + "\n" + group.description
                tag = group.id
                // Boxes start from the stored consent, while the necessary box is always checked
                // and disabled; finishFlow adds that group back in any case.
                isChecked = group.id == Consent3SharedViewModel.NECESSARY || preferences.isConsentGroupChecked(group.id)
                isEnabled = group.id != Consent3SharedViewModel.NECESSARY
                content.addView(this)
            }
        }
        isCancelable = false
        // The negative button sends an empty list, which finishFlow turns into just the necessary
        // group. The neutral button sends the checked boxes' tags, and the positive button sends
        // every tag whatever its box shows.
        return AlertDialog.Builder(context)
            .setTitle(R.string.consent_headline)
            .setView(ScrollView(context).apply { addView(content) })
            .setNegativeButton(R.string.consent_necessary) { _, _ -> viewModel.finishFlow(emptyList()) }
            .setNeutralButton(R.string.consent_selected) { _, _ ->
                viewModel.finishFlow(boxes.filter { it.isChecked }.map { it.tag as String })
            }
            .setPositiveButton(R.string.consent_all) { _, _ -> viewModel.finishFlow(boxes.map { it.tag as String }) }
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(): GDPR3ConsentDialog = GDPR3ConsentDialog()
    }
}
