/*
 * Wraps a single ExoPlayer for the whole app and keeps the database in step with it. play loads an
 * item at its stored position and starts the streaming service. The player's listener calls
 * updateState on every batch of events. That call starts or stops the once-a-second position
 * saves, moves on in the queue when an item ends, and pushes a new AudioPlayerState. Callers read
 * this through stateStream or currentState. Methods that touch the player belong on the main
 * thread, the looper the player is built on.
 */
package com.velrotor.reader.base.audio

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.velrotor.reader.base.audio.utils.AudioStreamingService
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.preferences.AudioPreferences
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The app's one audio player (ExoPlayer on the main thread). Plays an item from where the listener
 * left off (downloaded copies come from the cache), keeps the position in the database every
 * second while playing, goes on with the queue when an item ends, and reports its state.
 */
class AudioPlayerHelper(
    private val cache: Cache,
    private val application: Application,
    private val audioPreferences: AudioPreferences,
    private val audioRepository: AudioRepository,
    private val database: VelrotorDatabase
) {

    sealed class AudioPlayerState {
        object Idle : AudioPlayerState()
        data class Buffering(val mediaId: String) : AudioPlayerState()
        data class Playing(val mediaId: String) : AudioPlayerState()
        data class Pause(val mediaId: String) : AudioPlayerState()
    }

    /**
     * Starts as Idle, so currentState's !! always finds a value; onError and onComplete are never
     * called here.
     */
    private val state = BehaviorSubject.createDefault<AudioPlayerState>(AudioPlayerState.Idle)
    /**
     * Data-class equality drops repeats: two Playing states with the same media id in a row reach
     * subscribers once.
     */
    val stateStream: Observable<AudioPlayerState> = state.distinctUntilChanged()
    val currentState: AudioPlayerState get() = state.value!!

    private var currentItem: AudioItem? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Saves, then reschedules itself 1000 ms later only while the player is still playing, so the
     * chain stops by itself on pause or end.
     */
    private val savePosition = object : Runnable {
        override fun run() {
            saveCurrentPosition()
            if (player.isPlaying) handler.postDelayed(this, 1000L)
        }
    }

    val player: ExoPlayer by lazy {
        // Reads through the cache first and falls back to the default upstream source on a miss.
        val dataSource = CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(DefaultDataSource.Factory(application))
        ExoPlayer.Builder(application).setLooper(Looper.getMainLooper())
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSource)).build().apply {
                addListener(object : Player.Listener {
                    // Every batch of player events re-derives the state.
                    override fun onEvents(player: Player, events: Player.Events) = updateState()
                })
            }
    }

    fun currentPlayingSong(): AudioItem? = currentItem

    /** Plays the item (from its last position), or goes on with it if it is the current one. Main thread. */
    fun play(item: AudioItem) {
        if (item != currentItem) {
            // Must run before currentItem changes, so the old item's position is saved under its
            // own media id.
            saveCurrentPosition()
            currentItem = item
            audioPreferences.lastPlayedMediaId = item.mediaId
            // The database position wins over the item's own field. If the stored row says 90000
            // and the item says 0, playback starts at 90 s; with no stored row the item's value is
            // used.
            val start = database.getAudioItem(item.mediaId)?.lastKnowPositionInMillis ?: item.lastKnowPositionInMillis
            // Using the media id as cache key lets a downloaded copy be found even if the URL
            // changes.
            player.setMediaItem(
                MediaItem.Builder().setUri(item.audioUrl).setMediaId(item.mediaId).setCustomCacheKey(item.mediaId).build(), start
            )
            player.prepare()
        }
        // Also reached for the current item, which is how a paused item resumes.
        player.play()
        // The service is started on every play call.
        ContextCompat.startForegroundService(application, Intent(application, AudioStreamingService::class.java))
    }

    fun pause() = player.pause()

    /**
     * With no current item and the player not playing, this does nothing.
     */
    fun togglePlayPause() = if (player.isPlaying) pause() else currentItem?.let { play(it) }

    fun seekTo(positionInMillis: Long) = player.seekTo(positionInMillis)

    private fun saveCurrentPosition() {
        currentItem?.let { database.updatePosition(it.mediaId, player.currentPosition) }
    }

    private fun updateState() {
        val item = currentItem
        // Order matters: isPlaying wins over buffering, and buffering counts only while playback
        // is wanted. Any other state of a held item is Pause.
        val next = when {
            item == null -> AudioPlayerState.Idle
            player.isPlaying -> AudioPlayerState.Playing(item.mediaId)
            player.playbackState == Player.STATE_BUFFERING && player.playWhenReady -> AudioPlayerState.Buffering(item.mediaId)
            else -> AudioPlayerState.Pause(item.mediaId)
        }
        if (next is AudioPlayerState.Playing) {
            // Removing first keeps a single save chain; otherwise every event while playing would
            // start another one.
            handler.removeCallbacks(savePosition)
            handler.post(savePosition)
        } else {
            saveCurrentPosition()
        }
        // When an item ends, its position goes back to 0 so it restarts next time, and its queue
        // position is set to -1. The first queued item, if any, is then played. The early return
        // leaves the state to the events that item's playback raises.
        if (item != null && player.playbackState == Player.STATE_ENDED) {
            database.updatePosition(item.mediaId, 0)
            database.updateQueuePosition(item.mediaId, -1)
            database.getQueue().firstOrNull()?.let {
                play(it)
                return
            }
        }
        state.onNext(next)
    }
}
