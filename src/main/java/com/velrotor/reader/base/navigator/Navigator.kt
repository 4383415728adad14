/*
 * Starts the three audio screens from whatever Context it was given. Each call goes through start,
 * which adds the new-task flag.
 */
package com.velrotor.reader.base.navigator

import android.content.Context
import android.content.Intent
import com.velrotor.reader.audio.universe.AudioUniverseActivity
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity

/** Opens the audio screens from anywhere (also from background threads), each as a new task. */
class Navigator(private val context: Context) {

    fun startAudioUniverse() = start(Intent(context, AudioUniverseActivity::class.java))

    fun startPodcastOverviewActivity(podcastId: String) =
        start(Intent(context, PodcastOverviewActivity::class.java).putExtra(PodcastOverviewActivity.EXTRA_PODCAST_ID, podcastId))

    fun startAudioQueue() = start(Intent(context, AudioQueueActivity::class.java))

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
     * context, such as the application or a service. Without it the call throws.
     */
    private fun start(intent: Intent) = context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
