/*
 * Base for the app's activities. Subclasses supply injectDaggerComponent, which onCreate calls,
 * and can then use the injected fields and getViewModel.
 */
package com.velrotor.reader.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.di.factory.ViewModelFactory
import com.velrotor.reader.base.preferences.AppPrefs
import javax.inject.Inject

/** The base of every screen: its graph is injected before the screen is created. */
abstract class BaseKtActivity : AppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var appResources: AppResources

    @Inject
    lateinit var appPrefs: AppPrefs

    @Inject
    lateinit var audioPlayerHelper: AudioPlayerHelper

    @Inject
    lateinit var audioRepository: AudioRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so the fields are set for anything that runs
        // during it or after it.
        injectDaggerComponent()
        super.onCreate(savedInstanceState)
    }

    /** Injects this screen from its graph. */
    abstract fun injectDaggerComponent()

    /**
     * Repeated calls with the same class return the view model already held for this activity.
     */
    fun <T : ViewModel> getViewModel(cls: Class<T>): T = ViewModelProvider(this, viewModelFactory).get(cls)
}
