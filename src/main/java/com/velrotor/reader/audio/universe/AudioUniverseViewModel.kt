/*
 * Supplies the podcast list to AudioUniverseFragment and turns its row taps into navigation. load
 * picks between a live stream of one feed's podcasts and a one-time read of all podcasts. Either
 * way the result lands in podcasts on the main thread, where the fragment observes it.
 */
package com.velrotor.reader.audio.universe

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.model.room.PodcastWithEpisodes
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The audio universe: the podcasts of a feed (or every stored podcast), each opening its overview. */
class AudioUniverseViewModel(
    private val audioRepository: AudioRepository,
    private val audioPreferences: AudioPreferences,
    private val appResources: AppResources,
    private val navigator: Navigator
) : BaseViewModel<List<PodcastWithEpisodes>>() {

    val podcasts = MutableLiveData<List<PodcastWithEpisodes>>()

    /** With a feed, its podcasts as they load; without, all podcasts in the database. */
    fun load(directory: String?, fileName: String?) {
        // Both values must be non-blank to use the feed; a directory with an empty file name, for
        // example, loads all podcasts instead.
        if (!directory.isNullOrBlank() && !fileName.isNullOrBlank()) {
            // Each emission replaces the whole list. An error is logged and ends the stream,
            // leaving the last list in place; the collection lasts until the view model is
            // cleared.
            audioRepository.getPodcasts(directory, fileName)
                .catch { Logging.error(this@AudioUniverseViewModel, "Could not load podcasts of $directory/$fileName", it) }
                .onEach { podcasts.value = it }
                .launchIn(viewModelScope)
        } else {
            // One read on the IO dispatcher; the assignment runs back on viewModelScope's main
            // dispatcher, so value can be set directly.
            viewModelScope.launch { podcasts.value = withContext(Dispatchers.IO) { audioRepository.getAllPodcasts() } }
        }
    }

    /**
     * Only the podcast's id is passed on; the overview screen reads the podcast again from it.
     */
    fun openPodcast(podcast: PodcastWithEpisodes) = navigator.startPodcastOverviewActivity(podcast.podcast.id)

    fun openQueue() = navigator.startAudioQueue()
}
