package com.velrotor.reader.audio.universe.queue

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The listener's queue ("My audio"): play an item, or take it out (deleting its download). */
class AudioQueueViewModel(
    private val appResources: AppResources,
    private val audioPreferences: AudioPreferences,
    private val audioRepository: AudioRepository,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val audioPlayerManager: AudioPlayerManager
) : BaseViewModel<List<AudioItem>>() {

    /**
     * Set on the main thread once the IO read returns.
     */
    val queue = MutableLiveData<List<AudioItem>>()

    fun load() {
        // A one-off read: queue changes made elsewhere show only on the next load.
        viewModelScope.launch { queue.value = withContext(Dispatchers.IO) { audioRepository.getQueue() } }
    }

    /**
     * Played with the queue as its tracking source.
     */
    fun play(item: AudioItem) = viewModelScope.launch {
        audioPlayerManager.playAudioItem(item, AudioTrackingSource.Queue, null, true)
    }

    /**
     * The reload runs right after removeAudioItemFromQueue returns, on the same thread.
     */
    fun remove(item: AudioItem) {
        audioPlayerManager.removeAudioItemFromQueue(item)
        load()
    }
}
