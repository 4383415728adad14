/*
 * Holds the display state of one podcast episode row in the kiosk list and binds it onto a
 * PodcastModuleItemViewHolder. onBindView fills in the artwork, podcast name, author and date,
 * title and duration from the episode. It then subscribes to the audio player's state stream, so
 * the play/pause button and buffering spinner follow playback. The update helpers write the
 * visibility and drawable fields, so a later bind restores the state last seen. Callers drive
 * updateProgress with a playback position to refresh the percentage and time-left label. A
 * container tap hands the episode to the callback.
 */
package com.velrotor.reader.ui.kioskcontent.podcastmodule

import android.view.View
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.overview.formatterPattern
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.utils.extensions.loadImage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class PodcastKioskItem(
    val podcastEpisode: PodcastEpisode,
    private val podcast: Podcast?,
    private val appResources: AppResources,
    val audioPlayerHelper: AudioPlayerHelper,
    private val callback: KioskPodcastCardCallback
    ) {

    /**
     * These three cached view states are written by updateBufferState and updatePlayPauseState and
     * applied again by onBindView, so a recycled holder shows the last known state before the
     * stream emits.
     */
    var playPauseVisibility: Int = View.VISIBLE
    var bufferVisibility: Int = View.GONE
    @DrawableRes var playPauseDrawable: Int = R.drawable.ic_play_audio_black
    /**
     * Holds the state-stream subscription; each bind replaces it after disposing the old one.
     */
    var disposable: CompositeDisposable? = null
    /**
     * Initial label in the episode's durationUnit; episodes under one minute (e.g. 45 seconds) show
     * seconds, 90 seconds shows "1 minute" since toMinutes truncates.
     */
    var durationLeft = when (podcastEpisode.durationUnit.toMinutes(podcastEpisode.duration)) {
        in 1..Long.MAX_VALUE -> {
            appResources.getQuantityString(R.plurals.minutes, podcastEpisode.durationUnit.toMinutes(podcastEpisode.duration))
        }
        else -> {
            appResources.getQuantityString(R.plurals.seconds, podcastEpisode.durationUnit.toSeconds(podcastEpisode.duration))
        }
    }
    /**
     * Starts from the episode's stored value and is recomputed as a 0 to 100 percentage by
     * updateProgress.
     */
    var songProgress = podcastEpisode.songProgress

    fun onBindView(viewHolder: PodcastModuleListAdapter.PodcastModuleItemViewHolder) {
        // A null podcast leaves the name text empty.
        viewHolder.podcastNameTextView?.text = podcast?.title

        viewHolder.audioImageView?.apply {
            // A null or blank URL falls through to the fallback drawable; otherwise Glide loads
            // the URL, with the episode's local image path passed alongside.
            podcastEpisode.imageUrl?.takeIf {
                it.isNotBlank()
            }?.run {
                Glide.with(viewHolder.view).loadImage(
                    imageView = this@apply,
                    url = this,
                    localPath = podcastEpisode.absolutePathToLocaleImage(),
                    transparentBackground = true
                )
            } ?: run {
                setImageResource(R.drawable.podcast_fallback_image)
            }
        }
        val author = podcastEpisode.author
        val date = formatterPattern.format(podcastEpisode.date)
        // Example: author "Host" gives "Host - " followed by the formatted date; a null or blank
        // author shows the date alone.
        val authorDate = if (author.isNullOrBlank()) {
            date
        } else {
            "$author - $date"
        }

        viewHolder.authorTextView?.text = authorDate
        viewHolder.titleTextView?.text = podcastEpisode.title

        viewHolder.playPauseButton?.apply {
            visibility = playPauseVisibility
            setImageResource(playPauseDrawable)
        }

        // The listener is set again on every bind and forwards the tapped view so onContainerClick
        // can check its id.
        viewHolder.podcastModuleItemContainer?.setOnClickListener {
            onContainerClick(it)
        }

        viewHolder.playingBuffer?.visibility = bufferVisibility
        viewHolder.durationTextView?.text = durationLeft

        // Follow the player state to keep this item's play/pause and buffer views in sync
        disposable?.dispose()
        // Disposing first keeps a rebound item from being driven by two subscriptions; events are
        // handled on the main thread because they touch views.
        disposable = CompositeDisposable().apply {
            add(
                audioPlayerHelper.stateStream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { state ->
                        when (state) {
                            // Idle and Pause always show the play icon; Buffering and Playing only
                            // affect this row when the state's mediaId matches the episode's, and
                            // otherwise reset it.
                            AudioPlayerHelper.AudioPlayerState.Idle -> {
                                updatePlayPauseState(viewHolder, false)
                            }
                            is AudioPlayerHelper.AudioPlayerState.Buffering -> {
                                // Buffering of another episode hides this row's spinner but leaves
                                // the play/pause button's visibility as it was.
                                updateBufferState(viewHolder, state.mediaId == podcastEpisode.mediaId)
                            }
                            is AudioPlayerHelper.AudioPlayerState.Playing -> {
                                updatePlayPauseState(viewHolder, state.mediaId == podcastEpisode.mediaId)
                            }
                            is AudioPlayerHelper.AudioPlayerState.Pause -> {
                                updatePlayPauseState(viewHolder, false)
                            }
                        }
                    }
            )
        }
    }

    /**
     * lastKnowPosition is in milliseconds, matching songDuration below.
     */
    fun updateProgress(viewHolder: PodcastModuleListAdapter.PodcastModuleItemViewHolder, lastKnowPosition: Long) {
        val songDuration = podcastEpisode.durationUnit.toMillis(podcastEpisode.duration)

        // Example: 30000 ms of a 120000 ms episode gives 25. A zero or unknown duration gives 0.
        songProgress = if (songDuration > 0) ((lastKnowPosition.toDouble() / songDuration) * 100).roundToInt() else 0

        // Example: a 120000 ms episode at 30000 ms leaves 90000 ms, which truncates to 1 minute
        // and is wrapped in the "left" string; at 110000 ms, 0 minutes remain, so 10 seconds are
        // shown. A position of 0 restores the plain total duration, as in the initial label.
        durationLeft = if (lastKnowPosition > 0) {
            val timeLeft = songDuration - lastKnowPosition
            val durationTime = when (TimeUnit.MILLISECONDS.toMinutes(timeLeft)) {
                in 1..Long.MAX_VALUE -> appResources.getQuantityString(
                    R.plurals.minutes,
                    TimeUnit.MILLISECONDS.toMinutes(timeLeft)
                )
                else -> {
                    appResources.getQuantityString(
                        R.plurals.seconds,
                        TimeUnit.MILLISECONDS.toSeconds(timeLeft)
                    )
                }
            }
            appResources.getString(R.string.audio_duration_left, durationTime)
        } else {
            when (podcastEpisode.durationUnit.toMinutes(podcastEpisode.duration)) {
                in 1..Long.MAX_VALUE -> {
                    appResources.getQuantityString(
                        R.plurals.minutes,
                        podcastEpisode.durationUnit.toMinutes(podcastEpisode.duration)
                    )
                }
                else -> {
                    appResources.getQuantityString(
                        R.plurals.seconds,
                        podcastEpisode.durationUnit.toSeconds(podcastEpisode.duration)
                    )
                }
            }
        }
        viewHolder.durationTextView?.text = durationLeft
    }

    private fun onContainerClick(view: View) {
        // Only the container's id starts playback through the callback; any other view id is
        // ignored.
        when (view.id) {
            R.id.cl_podcast_module_container -> {
                callback.onPlayClick(podcastEpisode)
            }
        }
    }

    /**
     * The button is made INVISIBLE rather than GONE, so it keeps its layout space; clearing
     * buffering does not show it again, which is left to updatePlayPauseState.
     */
    private fun updateBufferState(viewHolder: PodcastModuleListAdapter.PodcastModuleItemViewHolder, isBuffering: Boolean) {
        bufferVisibility = if (isBuffering) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewHolder.playingBuffer?.visibility = bufferVisibility
        if (bufferVisibility == View.VISIBLE) {
            playPauseVisibility = View.INVISIBLE
            viewHolder.playPauseButton?.visibility = playPauseVisibility
        }
    }

    /**
     * Any play/pause update hides the spinner and shows the button; the chosen drawable is only
     * recorded when the button view exists.
     */
    private fun updatePlayPauseState(viewHolder: PodcastModuleListAdapter.PodcastModuleItemViewHolder, isPlaying: Boolean) {
        bufferVisibility = View.GONE
        playPauseVisibility = View.VISIBLE
        viewHolder.playPauseButton?.let {
            it.visibility = playPauseVisibility
            playPauseDrawable = if (isPlaying) {
                R.drawable.ic_pause_audio_black
            } else {
                R.drawable.ic_play_audio_black
            }
            it.setImageResource(playPauseDrawable)
        }

        viewHolder.playingBuffer?.visibility = bufferVisibility
    }
}
