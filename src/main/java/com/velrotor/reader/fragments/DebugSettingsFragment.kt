/*
 * A debug screen with one text field holding a custom region. The field is filled from
 * DebugPrefsUtil when the view is created, and every edit is saved at once, trimmed, under
 * DebugPrefsUtil.CUSTOM_REGION.
 */
package com.velrotor.reader.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.VolatileResources
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import javax.inject.Inject

/** Settings for debug builds: a custom region (a title) that the region picker offers as well. */
class DebugSettingsFragment : Fragment() {

    @Inject
    lateinit var res: VolatileResources

    @Inject
    lateinit var appPrefs: AppPrefs

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs in onAttach, so the lateinit fields are set before onCreateView or any
        // later callback reads them.
        GenericComponentWrapper.getGenericComponent(requireActivity().application).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.debug_settings_fragment, container, false)
        val customRegion = view.findViewById<EditText>(R.id.debug_custom_region)
        customRegion.setText(DebugPrefsUtil.getCustomRegion())
        // The listener is added after setText, so filling in the stored value does not write it
        // back. Each keystroke saves, so typing " nord " stores "nord".
        customRegion.doAfterTextChanged {
            ReaderPreferenceUtilities.setPreferenceValue(DebugPrefsUtil.CUSTOM_REGION, it.toString().trim())
        }
        return view
    }
}
