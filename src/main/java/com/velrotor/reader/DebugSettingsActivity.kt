/*
 * Hosts the debug settings fragment as the whole content of an activity that is injected from the
 * app component.
 */
package com.velrotor.reader

import android.os.Bundle
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.fragments.DebugSettingsFragment

/** Hosts the debug settings; the version screen opens it in debug builds. */
class DebugSettingsActivity : BaseKtActivity() {

    override fun injectDaggerComponent() = GenericComponentWrapper.getGenericComponent(application).inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment, so it is added only on the
        // first start; otherwise a second copy would be placed over it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, DebugSettingsFragment()).commit()
        }
    }
}
