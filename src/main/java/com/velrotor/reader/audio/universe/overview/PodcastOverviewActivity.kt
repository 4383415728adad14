/*
 * Hosts PodcastOverviewFragment for one podcast, handing it the launching intent's extras as
 * arguments.
 */
package com.velrotor.reader.audio.universe.overview

import android.os.Bundle
import com.velrotor.reader.audio.universe.di.DaggerAudioComponent
import com.velrotor.reader.audio.universe.showAudioScreen
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.di.CoreComponentWrapper

/** One podcast (extra [EXTRA_PODCAST_ID]) and its episodes. */
class PodcastOverviewActivity : BaseKtActivity() {

    override fun injectDaggerComponent() {
        DaggerAudioComponent.builder().coreComponent(CoreComponentWrapper.getCoreComponent(application)).build().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title starts empty until the fragment sets it to the podcast's title. The intent
        // must carry extras, since the fragment reads them with requireArguments.
        showAudioScreen("", savedInstanceState) { PodcastOverviewFragment().apply { arguments = intent.extras } }
    }

    companion object {
        /**
         * Key that PodcastOverviewFragment reads to get the id it loads.
         */
        const val EXTRA_PODCAST_ID = "podcast_id"
    }
}
