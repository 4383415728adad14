/*
 * Shows the queue as rows, each with a downloaded or downloading label and a remove button. It
 * observes AudioQueueViewModel.queue, rebuilds every row on each update, and only then calls load.
 * A row tap plays that item. Remove goes back to the view model, which reloads the queue and so
 * refreshes the list.
 */
package com.velrotor.reader.audio.universe.queue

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
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.di.CoreComponentWrapper
import com.velrotor.reader.base.model.room.AudioItem
import javax.inject.Inject

/** The queue in its order, with each item's download state. */
class AudioQueueFragment : BaseFragment() {

    /**
     * Set by AudioQueueFragment_MembersInjector when injectDaggerComponent runs from
     * BaseFragment.onAttach.
     */
    @Inject lateinit var audioRepository: AudioRepository
    @Inject lateinit var audioPlayerHelper: AudioPlayerHelper

    private val adapter = AudioListAdapter()

    override fun injectDaggerComponent() {
        DaggerAudioComponent.builder().coreComponent(CoreComponentWrapper.getCoreComponent(requireActivity().application))
            .build().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.audio_universe_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.audio_list).adapter = adapter
        val viewModel = ViewModelProvider(this, viewModelFactory)[AudioQueueViewModel::class.java]
        viewModel.queue.observe(viewLifecycleOwner) { queue ->
            adapter.rows = queue.map { item ->
                val state = getString(if (item.isDownloaded) R.string.audio_downloaded else R.string.audio_downloading)
                // The remove label is the same string the podcast overview uses for queued
                // episodes.
                AudioListRow(item.title, state, getString(R.string.audio_remove), { viewModel.remove(item) }) { viewModel.play(item) }
            }
        }
        viewModel.load()
    }
}
