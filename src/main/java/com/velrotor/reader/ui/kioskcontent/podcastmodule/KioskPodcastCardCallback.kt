package com.velrotor.reader.ui.kioskcontent.podcastmodule

import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode

/** What a podcast card's rows ask of the card. */
interface KioskPodcastCardCallback {
    /**
     * Play takes the audio item; the download actions take the episode.
     */
    fun onPlayClick(audioItem: AudioItem)
    fun onDownloadClicked(episode: PodcastEpisode)
    fun onRemoveDownloadClicked(episode: PodcastEpisode)
    fun onStopDownloadClicked(episode: PodcastEpisode)
}
