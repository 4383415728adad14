/*
 * Opens the screen of all podcasts through showAudioScreen, which sets up the toolbar and places
 * the fragment. The activity's own Dagger component is built on top of the core component.
 */
package com.velrotor.reader.audio.universe

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.di.DaggerAudioComponent
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.di.CoreComponentWrapper
import com.velrotor.reader.base.navigator.Navigator
import javax.inject.Inject

/** All podcasts, with "My audio" (the queue) first. */
class AudioUniverseActivity : BaseKtActivity() {

    @Inject lateinit var navigator: Navigator

    override fun injectDaggerComponent() {
        DaggerAudioComponent.builder().coreComponent(CoreComponentWrapper.getCoreComponent(application)).build().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showAudioScreen(getString(R.string.audio_universe_title), savedInstanceState) {
            // The argument flag asks the fragment to include "My audio" in its list.
            AudioUniverseFragment().apply { arguments = Bundle().apply { putBoolean("audio_universe_show_my_audio_in_list", true) } }
        }
    }
}

/** Sets up an audio screen: its toolbar with [title], and the fragment (made once). */
internal fun BaseKtActivity.showAudioScreen(title: String, savedInstanceState: Bundle?, fragment: () -> Fragment) {
    setContentView(R.layout.audio_activity)
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_actionbar))
    supportActionBar?.title = title
    // On recreation the fragment manager restores the earlier fragment. A new one is made and
    // added only on first creation, and the lambda is not called otherwise.
    if (savedInstanceState == null) {
        supportFragmentManager.beginTransaction().replace(R.id.audio_fragment_container, fragment()).commit()
    }
}
