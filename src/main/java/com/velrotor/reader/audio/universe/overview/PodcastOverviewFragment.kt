/*
 * Lists one podcast's episodes, each with its date, its download state and a download or remove
 * button. The fragment observes PodcastOverviewViewModel.podcast, rebuilds every row on each
 * update, and then asks the view model to load the podcast named by EXTRA_PODCAST_ID. Button and
 * row taps go back to the view model, whose queue and remove reload the podcast and so trigger a
 * new round of rows.
 */
package com.velrotor.reader.audio.universe.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.AudioListAdapter
import com.velrotor.reader.audio.universe.AudioListRow
import com.velrotor.reader.audio.universe.di.DaggerAudioComponent
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.di.CoreComponentWrapper
import com.velrotor.reader.base.model.room.AudioItem

/** The episodes of the podcast named in the arguments, newest first. */
class PodcastOverviewFragment : BaseFragment() {

    private val adapter = AudioListAdapter()

    override fun injectDaggerComponent() {
        DaggerAudioComponent.builder().coreComponent(CoreComponentWrapper.getCoreComponent(requireActivity().application))
            .build().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.audio_universe_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.audio_list).adapter = adapter
        val viewModel = ViewModelProvider(this, viewModelFactory)[PodcastOverviewViewModel::class.java]
        // A null podcast clears the title and leaves an empty list.
        viewModel.podcast.observe(viewLifecycleOwner) { podcast ->
            activity?.title = podcast?.podcast?.title
            adapter.rows = podcast?.episodes.orEmpty().map { episode ->
                val state = when (episode.downloadState) {
                    AudioItem.DOWNLOAD_DONE -> getString(R.string.audio_downloaded)
                    AudioItem.DOWNLOAD_QUEUED -> getString(R.string.audio_downloading)
                    else -> null
                }
                // Subtitle example: a queued episode shows its formatted date, then " · ", then
                // the downloading label. The button reads download only for DOWNLOAD_NONE, so a
                // queued but unfinished episode already offers remove. Tapping the row plays.
                AudioListRow(
                    episode.title, listOfNotNull(formatterPattern.format(episode.date), state).joinToString(" · "),
                    getString(if (episode.downloadState == AudioItem.DOWNLOAD_NONE) R.string.audio_download else R.string.audio_remove),
                    { if (episode.downloadState == AudioItem.DOWNLOAD_NONE) viewModel.queue(episode) else viewModel.remove(episode) }
                ) { viewModel.play(episode) }
            }
        }
        // A missing id becomes an empty string rather than null.
        viewModel.load(requireArguments().getString(PodcastOverviewActivity.EXTRA_PODCAST_ID).orEmpty())
    }
}
