/*
 * Reads and writes podcasts in a VelrotorDatabase and passes audio item calls through to it. Each
 * podcast query reads the podcast rows first, closes the cursor, then loads each podcast's
 * episodes with one more query. savePodcasts rewrites one source's podcasts in a transaction, and
 * removeDownload drops an item's audio from the ExoPlayer cache and its image from storage before
 * marking it not downloaded.
 */
package com.velrotor.reader.base.database.dao

import android.database.Cursor
import com.google.android.exoplayer2.upstream.cache.Cache
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastWithEpisodes
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.storage.Storage

/** The podcasts of the audio database, by feed ("directory/file") or id, and their downloads. */
class PodcastDaoHelper(
    private val database: VelrotorDatabase,
    private val audioPreferences: AudioPreferences,
    private val storage: Storage,
    private val cache: Cache
) {

    fun getAllPodcasts(): List<PodcastWithEpisodes> = queryPodcasts("SELECT * FROM podcast ORDER BY title")

    /**
     * COUNT(*) yields one row; the fallback 0 covers an empty cursor.
     */
    fun getCountOfPodcasts(): Int = database.readableDatabase.rawQuery("SELECT COUNT(*) FROM podcast", null).use {
        if (it.moveToFirst()) it.getInt(0) else 0
    }

    fun getPodcastsFromSource(source: String): List<PodcastWithEpisodes> =
        queryPodcasts("SELECT * FROM podcast WHERE source = ? ORDER BY title", source)

    fun getPodcast(id: String): PodcastWithEpisodes? = queryPodcasts("SELECT * FROM podcast WHERE id = ?", id).firstOrNull()

    fun getAudioItem(mediaId: String): AudioItem? = database.getAudioItem(mediaId)

    fun saveAudioItem(item: AudioItem) = database.saveAudioItem(item)

    fun getQueue(): List<AudioItem> = database.getQueue()

    /** Stores a fresh copy of the feed: its podcasts replace the ones it had, episodes keep their listening state. */
    fun savePodcasts(source: String, podcasts: List<PodcastWithEpisodes>) {
        val db = database.writableDatabase
        db.beginTransaction()
        try {
            // Removes every podcast of this source first, so podcasts missing from the new list
            // disappear; their audio_item rows are not deleted.
            db.delete("podcast", "source = ?", arrayOf(source))
            podcasts.forEach { (podcast, episodes) ->
                db.execSQL(
                    "INSERT OR REPLACE INTO podcast (id, title, description, image_url, source) VALUES (?, ?, ?, ?, ?)",
                    arrayOf(podcast.id, podcast.title, podcast.description, podcast.imageUrl, source)
                )
                // saveAudioItem uses the same helper's writable database, so these writes join
                // this transaction and keep each episode's listening state.
                episodes.forEach { database.saveAudioItem(it) }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Forgets the downloaded copy: the cached audio and the episode's image. */
    fun removeDownload(item: AudioItem) {
        cache.removeResource(item.mediaId)
        // The image file is named by the hash code of the media id.
        storage.deleteFile("audio/images/" + item.mediaId.hashCode())
        database.updateDownloadState(item.mediaId, AudioItem.DOWNLOAD_NONE)
    }

    /**
     * These two let savePodcasts destructure each PodcastWithEpisodes into podcast and episodes.
     */
    private operator fun PodcastWithEpisodes.component1() = podcast
    private operator fun PodcastWithEpisodes.component2() = episodes

    /**
     * The cursor is closed before map runs, so the per-podcast episode queries never overlap it.
     */
    private fun queryPodcasts(sql: String, vararg args: String): List<PodcastWithEpisodes> =
        database.readableDatabase.rawQuery(sql, args).use { c ->
            generateSequence { if (c.moveToNext()) toPodcast(c) else null }.toList()
        }.map { PodcastWithEpisodes(it, database.getEpisodes(it.id)) }

    private fun toPodcast(c: Cursor): Podcast {
        fun str(name: String) = c.getString(c.getColumnIndexOrThrow(name))
        return Podcast(str("id"), str("title"), str("description"), str("image_url"), str("source"))
    }
}
