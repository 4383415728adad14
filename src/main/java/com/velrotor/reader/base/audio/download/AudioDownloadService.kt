/*
 * An ExoPlayer DownloadService that runs audio downloads as a foreground service. It gets the
 * DownloadManager by injection and builds a progress notification from the current download list.
 * getScheduler returns null, so no system scheduler is registered to restart the service.
 */
package com.velrotor.reader.base.audio.download

import android.app.Notification
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.velrotor.reader.R
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.di.CoreComponentWrapper
import javax.inject.Inject

/** Runs the audio downloads in the foreground, with a progress notification. */
class AudioDownloadService : DownloadService(
    FOREGROUND_NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, CHANNEL_ID, R.string.audio_download_channel, 0
) {

    @Inject lateinit var audioDownloadManager: DownloadManager
    @Inject lateinit var audioPlayerHelper: AudioPlayerHelper
    @Inject lateinit var audioRepository: AudioRepository

    override fun onCreate() {
        // Injection must run before super.onCreate, because DownloadService.onCreate calls
        // getDownloadManager. Called earlier than that, the lateinit field would throw.
        CoreComponentWrapper.getCoreComponent(application).inject(this)
        super.onCreate()
    }

    override fun getDownloadManager(): DownloadManager = audioDownloadManager

    override fun getScheduler(): Scheduler? = null

    /**
     * The notification is rebuilt on each update from the current downloads. notMetRequirements
     * lets it show why downloads are waiting.
     */
    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification =
        DownloadNotificationHelper(this, CHANNEL_ID)
            .buildProgressNotification(this, R.drawable.ic_play_audio_black, null, null, downloads, notMetRequirements)

    private companion object {
        // This id differs from 4712 in AudioStreamingService, so the two notifications never
        // replace each other.
        const val FOREGROUND_NOTIFICATION_ID = 4711
        const val CHANNEL_ID = "audio_downloads"
    }
}
