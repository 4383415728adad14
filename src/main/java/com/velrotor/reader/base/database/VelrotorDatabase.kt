/*
 * Stores podcasts and playable audio items in SQLite, together with each item's listening
 * position, download state and queue place. Episodes and other items share the audio_item table; a
 * non-null podcast_id is what makes toItem build a PodcastEpisode instead of a plain AudioItem.
 * saveAudioItem writes only descriptive columns, and the small update methods each change one
 * state column, so refreshing an item's metadata never resets what the listener did.
 */
package com.velrotor.reader.base.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode
import java.util.Date

/**
 * The audio database: podcasts, and every playable item (episodes and narrated articles) with the
 * listener's position, download state and place in the queue.
 */
class VelrotorDatabase(context: Context) : SQLiteOpenHelper(context, "velrotor_audio.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // source names the feed a podcast came from; savePodcasts deletes and rewrites podcasts by
        // it.
        db.execSQL("CREATE TABLE podcast (id TEXT PRIMARY KEY, title TEXT NOT NULL, description TEXT, image_url TEXT, source TEXT NOT NULL)")
        // queue_position -1 means not queued; values from 0 up give the order of getQueue.
        db.execSQL(
            "CREATE TABLE audio_item (media_id TEXT PRIMARY KEY, podcast_id TEXT, title TEXT NOT NULL, author TEXT, date INTEGER," +
                " duration INTEGER, audio_url TEXT NOT NULL, image_url TEXT, last_position INTEGER NOT NULL DEFAULT 0," +
                " download_state INTEGER NOT NULL DEFAULT 0, queue_position INTEGER NOT NULL DEFAULT -1)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /** Adds or updates the item; the listener's position, download state and queue place are kept. */
    fun saveAudioItem(item: AudioItem) {
        // Only descriptive columns are set; last_position, download_state and queue_position stay
        // out of the values.
        val values = ContentValues().apply {
            put("media_id", item.mediaId)
            put("title", item.title)
            put("audio_url", item.audioUrl)
            put("image_url", item.imageUrl)
            if (item is PodcastEpisode) {
                put("podcast_id", item.podcastId)
                put("author", item.author)
                // Stored as milliseconds since the epoch and read back with Date(long).
                put("date", item.date.time)
                put("duration", item.duration)
            }
        }
        val db = writableDatabase
        // Update first and insert only when no row matched: an existing item keeps its state
        // columns, while a new one gets the defaults 0, 0 and -1; INSERT OR REPLACE would reset
        // them.
        if (db.update("audio_item", values, "media_id = ?", arrayOf(item.mediaId)) == 0) {
            db.insert("audio_item", null, values)
        }
    }

    fun getAudioItem(mediaId: String): AudioItem? =
        queryItems("SELECT * FROM audio_item WHERE media_id = ?", mediaId).firstOrNull()

    fun getEpisodes(podcastId: String): List<PodcastEpisode> =
        queryItems("SELECT * FROM audio_item WHERE podcast_id = ? ORDER BY date DESC", podcastId).filterIsInstance<PodcastEpisode>()

    fun getQueue(): List<AudioItem> = queryItems("SELECT * FROM audio_item WHERE queue_position >= 0 ORDER BY queue_position")

    /**
     * The state is bound as text because rawQuery takes string arguments; SQLite converts it for
     * the integer column.
     */
    fun getDownloaded(): List<AudioItem> =
        queryItems("SELECT * FROM audio_item WHERE download_state = ?", AudioItem.DOWNLOAD_DONE.toString())

    fun updatePosition(mediaId: String, positionInMillis: Long) =
        update(mediaId, ContentValues().apply { put("last_position", positionInMillis) })

    fun updateDownloadState(mediaId: String, state: Int) =
        update(mediaId, ContentValues().apply { put("download_state", state) })

    /** Puts the item last in the queue (or takes it out with -1). */
    fun updateQueuePosition(mediaId: String, position: Int) =
        update(mediaId, ContentValues().apply { put("queue_position", position) })

    /**
     * MAX also counts the -1 of unqueued items: with positions 0, 1, 2 the next is 3; an empty
     * table gives NULL and a table of only -1 gives -1, both ending in 0.
     */
    fun nextQueuePosition(): Int = readableDatabase.rawQuery("SELECT MAX(queue_position) FROM audio_item", null).use {
        if (it.moveToFirst() && !it.isNull(0)) it.getInt(0) + 1 else 0
    }

    private fun update(mediaId: String, values: ContentValues) {
        // Changes nothing when no row has that media id.
        writableDatabase.update("audio_item", values, "media_id = ?", arrayOf(mediaId))
    }

    private fun queryItems(sql: String, vararg args: String): List<AudioItem> =
        readableDatabase.rawQuery(sql, args).use { c -> generateSequence { if (c.moveToNext()) toItem(c) else null }.toList() }

    private fun toItem(c: Cursor): AudioItem {
        fun str(name: String) = c.getString(c.getColumnIndexOrThrow(name))
        fun long(name: String) = c.getLong(c.getColumnIndexOrThrow(name))
        val podcastId = str("podcast_id")
        // Date and duration are read only for episodes, so plain items never touch those columns.
        return if (podcastId == null) {
            AudioItem(str("media_id"), str("title"), str("audio_url"), str("image_url"), long("last_position"), long("download_state").toInt())
        } else {
            PodcastEpisode(
                str("media_id"), podcastId, str("title"), str("author"), Date(long("date")), long("duration"),
                str("audio_url"), str("image_url"), long("last_position"), long("download_state").toInt()
            )
        }
    }
}
