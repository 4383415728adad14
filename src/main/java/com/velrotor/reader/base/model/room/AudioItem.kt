package com.velrotor.reader.base.model.room

import com.velrotor.reader.base.utils.storage.Storage

/**
 * Anything the player plays (a podcast episode, a narrated article), one row of the audio_item
 * table, keyed by [mediaId]. The position is where the listener left off.
 */
open class AudioItem(
    val mediaId: String,
    val title: String,
    val audioUrl: String,
    val imageUrl: String?,
    var lastKnowPositionInMillis: Long = 0,
    var downloadState: Int = DOWNLOAD_NONE
) {
    /**
     * A queued item still reports false; only DOWNLOAD_DONE counts as downloaded.
     */
    val isDownloaded: Boolean get() = downloadState == DOWNLOAD_DONE

    /** Where the item's image is kept once fetched (the file may not exist yet). */
    fun absolutePathToLocaleImage(): String =
        Storage.getInstance().getFile("audio/images/" + mediaId.hashCode()).absolutePath

    /**
     * Equality and hash use only mediaId, so two items with the same id but different position or
     * download state are equal, and a set or map keeps only one of them.
     */
    override fun equals(other: Any?) = other is AudioItem && other.mediaId == mediaId

    override fun hashCode() = mediaId.hashCode()

    companion object {
        const val DOWNLOAD_NONE = 0
        const val DOWNLOAD_QUEUED = 1
        const val DOWNLOAD_DONE = 2
    }
}
