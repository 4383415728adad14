/*
 * Screen that shows the listener's queue in AudioQueueFragment.
 */
package com.velrotor.reader.audio.universe.queue

import android.os.Bundle
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.di.DaggerAudioComponent
import com.velrotor.reader.audio.universe.showAudioScreen
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.di.CoreComponentWrapper

/** "My audio": the queue. */
class AudioQueueActivity : BaseKtActivity() {

    override fun injectDaggerComponent() {
        DaggerAudioComponent.builder().coreComponent(CoreComponentWrapper.getCoreComponent(application)).build().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Titled with the same string as the "My audio" row of AudioUniverseFragment. The fragment
        // needs no arguments because its view model loads the whole queue.
        showAudioScreen(getString(R.string.audio_my_audio), savedInstanceState) { AudioQueueFragment() }
    }
}
