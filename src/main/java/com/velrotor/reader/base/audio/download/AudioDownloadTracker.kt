package com.velrotor.reader.base.audio.download

import android.net.Uri
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.room.AudioItem
import java.util.concurrent.CopyOnWriteArraySet

/** Downloads audio items (by media id, into the player's cache) and tells its listeners how they go. Main thread. */
class AudioDownloadTracker(private val downloadManager: DownloadManager) {

    fun interface Listener {
        /** [state] is one of ExoPlayer's Download.STATE_* values. */
        fun onDownloadChanged(mediaId: String, state: Int)
    }

    /**
     * Copy-on-write keeps a listener added during delivery from breaking the iteration. Adding the
     * same listener twice keeps one copy.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    init {
        downloadManager.addListener(object : DownloadManager.Listener {
            override fun onDownloadChanged(manager: DownloadManager, download: Download, finalException: Exception?) =
                listeners.forEach { it.onDownloadChanged(download.request.id, download.state) }

            // A removed download is reported as STATE_REMOVING, and listeners treat it the same as
            // removal in progress.
            override fun onDownloadRemoved(manager: DownloadManager, download: Download) =
                listeners.forEach { it.onDownloadChanged(download.request.id, Download.STATE_REMOVING) }
        })
    }

    fun addListener(listener: Listener) = listeners.add(listener)

    fun download(item: AudioItem) {
        // The media id is both the download id and the cache key, so cached audio is found by
        // media id whatever the URL. Adding the same id again updates that download.
        downloadManager.addDownload(
            DownloadRequest.Builder(item.mediaId, Uri.parse(item.audioUrl)).setCustomCacheKey(item.mediaId).build()
        )
        // Downloads may be paused as a whole. Resuming lets the new one start.
        downloadManager.resumeDownloads()
        // The service keeps the process alive and shows the progress while downloads run.
        DownloadService.start(ContextHolder.instance.context, AudioDownloadService::class.java)
    }

    fun remove(mediaId: String) = downloadManager.removeDownload(mediaId)
}
