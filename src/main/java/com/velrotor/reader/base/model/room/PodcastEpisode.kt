package com.velrotor.reader.base.model.room

import java.util.Date
import java.util.concurrent.TimeUnit

/** One episode of a podcast feed; [duration] is counted in [durationUnit]. */
class PodcastEpisode(
    mediaId: String,
    val podcastId: String,
    title: String,
    val author: String?,
    val date: Date,
    val duration: Long,
    audioUrl: String,
    imageUrl: String?,
    lastKnowPositionInMillis: Long = 0,
    downloadState: Int = DOWNLOAD_NONE
) : AudioItem(mediaId, title, audioUrl, imageUrl, lastKnowPositionInMillis, downloadState) {

    /**
     * Always seconds. For example, 90 000 ms heard of a 300-second episode gives 90000 * 100 /
     * 300000 = 30 percent; a zero or negative duration gives 0.
     */
    val durationUnit: TimeUnit get() = TimeUnit.SECONDS

    /** Percent of the episode heard. */
    val songProgress: Int
        get() = if (duration <= 0) 0 else (lastKnowPositionInMillis * 100 / durationUnit.toMillis(duration)).toInt()
}
