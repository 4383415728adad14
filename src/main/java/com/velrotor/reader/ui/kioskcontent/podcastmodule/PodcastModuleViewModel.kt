/*
 * Drives a kiosk podcast card: setupPodcastModule works out an audio directory and file name from
 * its arguments, the selected region's audio object or the kiosk's own audio object. It then
 * collects that feed from audioRepository and passes the newest episodes to updateUI. updateUI
 * fills the adapter on the main thread, or clears and hides the card on an error or an empty
 * result. After a non-empty list is shown, a polling coroutine refreshes the progress of the
 * playing episode. audioDirectory and audioFileName are shared state: setup writes them and the
 * show-all click reads them, so setup must run first.
 */
package com.velrotor.reader.ui.kioskcontent.podcastmodule

import android.view.View
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.exception.InvalidConfigurationException
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.utils.android.getAudioDirectory
import com.velrotor.reader.base.utils.android.getAudioFileName
import com.velrotor.reader.base.utils.android.getId
import com.velrotor.reader.base.utils.android.getRegionId
import com.velrotor.reader.base.utils.android.getRegions
import com.velrotor.reader.base.utils.extensions.setMargin
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PodcastModuleViewModel @Inject constructor(
    val appResources: AppResources,
    internal val podcastDao: PodcastDaoHelper,
    internal val audioRepository: AudioRepository,
    internal val audioPlayerHelper: AudioPlayerHelper,
    private val audioPlayerManager: AudioPlayerManager,
    internal val navigator: Navigator
) : BaseViewModel<Any>(), KioskPodcastCardCallback {

    /**
     * Stable ids let the progress loop find a row with findViewHolderForItemId, which it calls
     * with the episode's hashCode as the id.
     */
    val adapter = PodcastModuleListAdapter().apply {
        setHasStableIds(true)
    }

    /**
     * Holds the single polling loop; it is cancelled and replaced each time updateUI shows a
     * non-empty list.
     */
    private var progressJob: Job? = null
    var audioDirectory: String? = null
    var audioFileName: String? = null

    /**
     * Reacts only to the show-all button. The boolean resource picks the source: this card's own
     * feed path, or every stored podcast. Exactly one podcast opens its overview, while zero or
     * several open the audio universe, so first() is reached only on a one-element list.
     */
    private fun handleShowAllClick(view: View) {
        when (view.id) {
            R.id.podcast_card_show_all -> {
                if (appResources.getBoolean(R.bool.show_single_feed_in_audio_universe)) {
                    viewModelScope.launch(Dispatchers.IO) {
                        val path = "$audioDirectory/$audioFileName"
                        val podcastsFromSource = podcastDao.getPodcastsFromSource(path)
                        if (podcastsFromSource.size == 1) {
                            navigator.startPodcastOverviewActivity(podcastsFromSource.first().podcast.id)
                        } else {
                            navigator.startAudioUniverse()
                        }
                    }
                } else {
                    viewModelScope.launch(Dispatchers.IO) {
                        val podcastsFromSource = podcastDao.getAllPodcasts()
                        if (podcastsFromSource.size == 1) {
                            navigator.startPodcastOverviewActivity(podcastsFromSource.first().podcast.id)
                        } else {
                            navigator.startAudioUniverse()
                        }
                    }
                }
            }
            else -> {
                //NO-OP
            }
        }
    }

    /**
     * One listener instance is reused for every setup call.
     */
    private val clickListener = View.OnClickListener { view ->
        handleShowAllClick(view)
    }

    private fun setupObserverForProgress(
        kioskItems: List<PodcastKioskItem>,
        viewHolder: PodcastModuleViewHolder
    ) {
        // Cancelling first keeps two loops from updating the same rows after the card is set up
        // again.
        progressJob?.cancel()
        progressJob = viewModelScope.launch {
            var currentAudioItem = audioPlayerHelper.currentPlayingSong()
            // Poll the playing item once a second and refresh its progress in the list
            while (true) {
                // Matches the playing item to a card entry by mediaId; tracks not shown in this
                // card leave the loop idle for that tick.
                val currentPlaying =
                    kioskItems.firstOrNull { it.podcastEpisode.mediaId == currentAudioItem?.mediaId }
                if (currentPlaying != null) {
                    withContext(Dispatchers.Main) {
                        val viewHolderAtPosition =
                            viewHolder.podcastModuleRecyclerView?.findViewHolderForItemId(
                                currentPlaying.podcastEpisode.hashCode().toLong()
                            )
                        val audioItem =
                            audioRepository.getAudioItemForMediaId(currentPlaying.podcastEpisode.mediaId)
                        // A row scrolled off screen has no view holder and a track without a
                        // stored audio item has no position, so either case skips this tick
                        // without error.
                        if (audioItem != null && viewHolderAtPosition is PodcastModuleListAdapter.PodcastModuleItemViewHolder) {
                            currentPlaying.updateProgress(
                                viewHolderAtPosition,
                                audioItem.lastKnowPositionInMillis
                            )
                        }
                    }
                }
                delay(1000L)
                // The playing song is read again after each delay, so a track change shows up
                // within about one second.
                currentAudioItem = audioPlayerHelper.currentPlayingSong()
            }
        }
    }

    /**
     * Directory and file name passed in take priority; the region and kiosk lookups run only when
     * the passed directory is null or blank.
     */
    fun setupPodcastModule(
        tempAudioFileName: String?,
        tempAudioDirectory: String?,
        moduleTitle: String?,
        viewHolder: PodcastModuleViewHolder
    ) {
        // Only a null title falls back to the resource string; an empty title is kept as is.
        val titleText =
            moduleTitle ?: appResources.getString(R.string.kiosk_podcast_card_title)

        viewHolder.moduleTitleTextView?.text = titleText
        viewHolder.showAllButton?.text =
            appResources.getString(R.string.kiosk_podcast_card_show_all)
        viewHolder.showAllButton?.setOnClickListener(clickListener)
        viewHolder.podcastModuleRecyclerView?.adapter = adapter
        // Both fields are overwritten on every call, so the show-all click always uses the most
        // recent configuration.
        audioDirectory = tempAudioDirectory
        audioFileName = tempAudioFileName

        val kiosk = AppConfig.config.navigation.selectedKiosk

        if (audioDirectory.isNullOrBlank()) {
            // A region id of -1 skips the region search and goes straight to the kiosk's audio
            // object.
            val regionId = UserConfig.getSelectedRegion(kiosk.id)

            if (regionId != -1) {
                JSONHelper.iterator(kiosk.regions).forEach { region ->
                    val id = region.regionId
                    // Every region with the matching id assigns its audio values, so if several
                    // match, the last one wins.
                    if (id == regionId) {
                        (region.opt("audio") as JSONObject?)?.let { audio ->
                            audioFileName = audio.audioFileName
                            audioDirectory = audio.audioDirectory
                        }
                    }
                }
            }

            // Fall back to the kiosk's own audio feed when no region feed was found
            if (regionId == -1 || (audioDirectory.isNullOrBlank() && audioFileName.isNullOrBlank())) {
                (kiosk.opt("audio") as JSONObject?)?.let { audio ->
                    audioFileName = audio.audioFileName
                    audioDirectory = audio.audioDirectory
                }
            }
        }

        // Both values must be non-blank. If a region supplies only one of them, the kiosk fallback
        // above does not run, so this check fails and a debug build throws.
        if (!audioDirectory.isNullOrBlank() && audioFileName.isNullOrBlank().not()) {
            // The flow stays collected in viewModelScope, and each new emission renders the card
            // again.
            audioRepository.getPodcasts(audioDirectory!!, audioFileName!!)
                .catch { exception ->
                    Logging.error(
                        this,
                        "Failed to setup podcast card in kiosk with configuration $audioDirectory/$audioFileName",
                        exception
                    )
                    // Exceptions from the feed are logged, and updateUI then clears the list and
                    // hides the card.
                    updateUI(viewHolder = viewHolder, error = exception)
                }.onEach { podcastFeed ->
                    Logging.info(
                        this,
                        "Setting podcasts feed for $audioDirectory/$audioFileName. Found ${podcastFeed.map { it.podcast.title }}"
                    )

                    // Merges the episodes of all podcasts, sorts them newest first and caps the
                    // count. For example, podcasts with 3 and 4 episodes and a cap of 5 give the
                    // five newest of the seven. An empty feed gives an empty list, which hides the
                    // card.
                    val latestEpisodes =
                        podcastFeed.flatMap { it.episodes }.sortedByDescending { it.date }.take(
                            appResources.getInteger(R.integer.amount_of_podcast_episodes_in_kiosk_card)
                        )

                    updateUI(viewHolder = viewHolder, latestEpisodes)
                }.launchIn(viewModelScope)
            return
        } else if (appResources.isDebug) {
            throw InvalidConfigurationException(
                "Podcast module for kiosk with id '${kiosk.id}' is invalid. Maybe you have setup a module which tries to use the general AudioObject, but the kiosk doesn't contain one? See the README (Use the kiosk/region feed) in the audio feature module for help."
            )
        }
    }

    /**
     * Runs on the main thread because it changes views and the adapter. The card is shown only
     * with episodes and no error; otherwise the list is emptied, the container is hidden and the
     * margin is set to zero.
     */
    private suspend fun updateUI(
        viewHolder: PodcastModuleViewHolder,
        podcastEpisodes: List<PodcastEpisode> = listOf(),
        error: Throwable? = null
    ) {

        withContext(Dispatchers.Main) {
            if (podcastEpisodes.isNotEmpty() && error == null) {
                viewHolder.podcastModuleContainer?.visibility = View.VISIBLE

                val margin = appResources.getDimensionPixelSize(R.dimen.card_margin)
                viewHolder.podcastModuleCard?.setMargin(margin)

                Logging.info(this, "Found these episodes to show ${podcastEpisodes.map { it.title }}")
                // Each item looks up its parent podcast by podcastId, which may be null, and gets
                // this view model as its card callback.
                val kioskItems = podcastEpisodes
                    .map { podcastEpisode ->
                        PodcastKioskItem(
                            podcastEpisode,
                            audioRepository.getPodcastForId(podcastEpisode.podcastId)?.podcast,
                            appResources,
                            audioPlayerHelper,
                            this@PodcastModuleViewModel
                        )
                    }

                adapter.submitList(kioskItems)
                // Starts polling only after the new list is submitted, so the loop searches the
                // same items the adapter holds.
                setupObserverForProgress(kioskItems, viewHolder)
            } else {
                adapter.submitList(listOf())
                viewHolder.podcastModuleContainer?.visibility = View.GONE
                viewHolder.podcastModuleCard?.setMargin(0)
            }
        }
    }

    /**
     * Queues the episode with the AudioUniverse tracking source.
     */
    override fun onDownloadClicked(episode: PodcastEpisode) {
        viewModelScope.launch {
            audioPlayerManager.queueAudioItem(
                episode,
                AudioTrackingSource.AudioUniverse,
                dialogHelper
            )
        }
    }

    /**
     * Plays the item with the AudioUniverse tracking source, passing true as the final argument.
     */
    override fun onPlayClick(audioItem: AudioItem) {
        viewModelScope.launch {
            audioPlayerManager.playAudioItem(
                audioItem,
                AudioTrackingSource.AudioUniverse,
                dialogHelper,
                true
            )
        }
    }

    /**
     * Removing a finished download and stopping a running one both take the episode out of the
     * player manager's queue through the same call.
     */
    override fun onRemoveDownloadClicked(episode: PodcastEpisode) {
        audioPlayerManager.removeAudioItemFromQueue(episode)
    }

    override fun onStopDownloadClicked(episode: PodcastEpisode) {
        audioPlayerManager.removeAudioItemFromQueue(episode)
    }
}
