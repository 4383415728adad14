package com.velrotor.reader.base.audio.utils

import com.google.android.exoplayer2.offline.Download
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * What the screens ask of the audio: play an item (narrated articles only for users with access),
 * and the listener's queue, whose items are downloaded for offline listening.
 */
class AudioPlayerManager(
    private val authenticateManager: AuthenticateManager,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val kioskRepository: KioskRepository,
    private val database: VelrotorDatabase,
    private val podcastDao: PodcastDaoHelper,
    private val audioPreferences: AudioPreferences,
    private val audioDownloadTracker: AudioDownloadTracker
) {

    init {
        // Every download change is mirrored into the database. Completed becomes DOWNLOAD_DONE.
        // Failed or removed becomes DOWNLOAD_NONE. Every other state counts as DOWNLOAD_QUEUED.
        audioDownloadTracker.addListener { mediaId, state ->
            database.updateDownloadState(
                mediaId, when (state) {
                    Download.STATE_COMPLETED -> AudioItem.DOWNLOAD_DONE
                    Download.STATE_FAILED, Download.STATE_REMOVING -> AudioItem.DOWNLOAD_NONE
                    else -> AudioItem.DOWNLOAD_QUEUED
                }
            )
        }
    }

    /**
     * Plays the item; with [togglePlayPause] a tap on the item that is playing pauses it. Narrated
     * articles are edition content: they play only after the user's access is validated.
     */
    suspend fun playAudioItem(item: AudioItem, source: AudioTrackingSource, dialogHelper: Any?, togglePlayPause: Boolean) {
        // This is an equality check against Playing(mediaId), so only the item that is playing
        // gets paused. A paused or buffering item is played again.
        if (togglePlayPause && audioPlayerHelper.currentState == AudioPlayerHelper.AudioPlayerState.Playing(item.mediaId)) {
            audioPlayerHelper.pause()
            return
        }
        // Only podcast episodes skip the access check.
        if (item !is PodcastEpisode) {
            try {
                authenticateManager.validateUserWithSavedCredentials(source.source)
            } catch (e: Exception) {
                Logging.error(this, "No access to narrated article ${item.mediaId}", e)
                // Without access the failure is only logged. Nothing plays, and the caller gets no
                // error.
                return
            }
        }
        // The item is stored before play(), and the database write runs on the IO dispatcher.
        withContext(Dispatchers.IO) { database.saveAudioItem(item) }
        Logging.info(this, "Playing ${item.mediaId} from ${source.source}")
        audioPlayerHelper.play(item)
    }

    /** Puts the episode last in the queue and downloads it. */
    suspend fun queueAudioItem(episode: PodcastEpisode, source: AudioTrackingSource, dialogHelper: Any?) {
        withContext(Dispatchers.IO) {
            database.saveAudioItem(episode)
            // An episode already in the queue keeps its position. Queuing it again only re-saves
            // it and restarts the download.
            if (database.getQueue().none { it.mediaId == episode.mediaId }) {
                database.updateQueuePosition(episode.mediaId, database.nextQueuePosition())
            }
            // The state is marked queued before the download starts, and the listener above
            // updates it from then on.
            database.updateDownloadState(episode.mediaId, AudioItem.DOWNLOAD_QUEUED)
        }
        Logging.info(this, "Queued ${episode.mediaId} from ${source.source}")
        audioDownloadTracker.download(episode)
    }

    /** Takes the episode out of the queue, stopping or deleting its download. */
    fun removeAudioItemFromQueue(episode: AudioItem) {
        // Position -1 takes the item out of the queue.
        database.updateQueuePosition(episode.mediaId, -1)
        // Removal is reported as STATE_REMOVING, which the listener turns into DOWNLOAD_NONE.
        audioDownloadTracker.remove(episode.mediaId)
        podcastDao.removeDownload(episode)
    }
}
