/*
 * Loads one podcast with its episodes and carries out the overview's actions. load remembers the
 * id and reads the podcast off the main thread. play hands an episode to AudioPlayerManager, while
 * queue and remove change the queue through it and then call load again so the fragment sees the
 * new download states. formatterPattern, declared at file level, formats the row dates in the
 * default locale taken when it is created.
 */
package com.velrotor.reader.audio.universe.overview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastWithEpisodes
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

/** How episode dates are shown. */
val formatterPattern = SimpleDateFormat("d MMM yyyy", Locale.getDefault())

/** One podcast's episodes: play one, or queue it (which downloads it) and take it out again. */
class PodcastOverviewViewModel(
    private val appResources: AppResources,
    private val audioPlayerManager: AudioPlayerManager,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val podcastDao: PodcastDaoHelper,
    private val navigator: Navigator,
    private val audioPreferences: AudioPreferences
) : BaseViewModel<PodcastWithEpisodes>() {

    val podcast = MutableLiveData<PodcastWithEpisodes?>()
    // Set by load. Until then it is null, and queue and remove do not reload.
    private var podcastId: String? = null

    fun load(id: String) {
        podcastId = id
        // If getPodcast returns null, podcast becomes null and the fragment shows an empty list.
        viewModelScope.launch { podcast.value = withContext(Dispatchers.IO) { podcastDao.getPodcast(id) } }
    }

    // Runs in viewModelScope, so it is cancelled if the view model is cleared first.
    fun play(episode: PodcastEpisode) = viewModelScope.launch {
        audioPlayerManager.playAudioItem(episode, AudioTrackingSource.PodcastOverview, null, true)
    }

    fun queue(episode: PodcastEpisode) = viewModelScope.launch {
        audioPlayerManager.queueAudioItem(episode, AudioTrackingSource.PodcastOverview, null)
        // Reloads only after queueAudioItem has returned inside this coroutine, so the read sees
        // the new state.
        podcastId?.let { load(it) }
    }

    fun remove(episode: PodcastEpisode) {
        // Runs directly on the caller's thread; the reload is launched right after it returns.
        audioPlayerManager.removeAudioItemFromQueue(episode)
        podcastId?.let { load(it) }
    }
}
