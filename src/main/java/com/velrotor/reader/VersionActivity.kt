/*
 * Shows the app name and version, counts taps on the version to show an easter egg dialog, and
 * shows a debug settings button only in debug builds.
 */
package com.velrotor.reader

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.fragments.dialogs.EasterEggDialog

/**
 * The app's name and version. Tapping the version [EASTER_EGG_TAPS] times shows the easter egg;
 * debug builds also lead to the debug settings.
 */
class VersionActivity : BaseKtActivity() {

    /**
     * Taps since the activity was created; not saved, so it starts from 0 again after recreation.
     */
    private var versionTaps = 0

    override fun injectDaggerComponent() = GenericComponentWrapper.getGenericComponent(application).inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version)
        val version = findViewById<TextView>(R.id.version_text)
        version.text = getString(R.string.version_text, getString(R.string.app_name), BuildConfig.VERSION_NAME)
        version.setOnClickListener {
            // Increment comes before the modulo, so the dialog opens on taps 7, 14, 21 and so on,
            // not only once.
            if (++versionTaps % EASTER_EGG_TAPS == 0) {
                @Suppress("DEPRECATION")
                EasterEggDialog().show(fragmentManager, "EasterEggDialog")
            }
        }
        val debugSettings = findViewById<View>(R.id.debug_settings_button)
        // Outside debug builds the button is only hidden; its click listener is still set.
        debugSettings.visibility = if (Application.isDebug()) View.VISIBLE else View.GONE
        debugSettings.setOnClickListener { startActivity(Intent(this, DebugSettingsActivity::class.java)) }
    }

    companion object {
        const val EASTER_EGG_TAPS = 7
    }
}
