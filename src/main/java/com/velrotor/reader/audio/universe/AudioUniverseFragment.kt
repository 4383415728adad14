/*
 * Shows a list of podcasts, optionally led by a "My audio" row that opens the queue. The fragment
 * attaches its adapter, gets AudioUniverseViewModel from the injected factory, and observes its
 * podcasts, turning each update into rows. Only then does it ask the view model to load from the
 * directory and file name arguments. injectDaggerComponent has to have run first, since
 * viewModelFactory comes from it.
 */
package com.velrotor.reader.audio.universe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.di.DaggerAudioComponent
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.di.CoreComponentWrapper

/** Lists the podcasts (arguments: a feed's directory and file name, and whether "My audio" leads the list). */
open class AudioUniverseFragment : BaseFragment() {

    private val adapter = AudioListAdapter()

    override fun injectDaggerComponent() {
        DaggerAudioComponent.builder().coreComponent(CoreComponentWrapper.getCoreComponent(requireActivity().application))
            .build().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.audio_universe_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.audio_list).adapter = adapter
        val viewModel = ViewModelProvider(this, viewModelFactory)[AudioUniverseViewModel::class.java]
        // A missing argument bundle or key counts as false, so the row appears only when the flag
        // is set to true.
        val showMyAudio = arguments?.getBoolean("audio_universe_show_my_audio_in_list") == true
        viewModel.podcasts.observe(viewLifecycleOwner) { podcasts ->
            val myAudio = listOfNotNull(
                if (showMyAudio) AudioListRow(getString(R.string.audio_my_audio), null) { viewModel.openQueue() } else null
            )
            // Example: with the flag on and two podcasts the list has three rows, with "My audio"
            // first and without a subtitle.
            adapter.rows = myAudio + podcasts.map { podcast ->
                AudioListRow(podcast.podcast.title, resources.getQuantityString(R.plurals.episodes, podcast.episodes.size, podcast.episodes.size)) {
                    viewModel.openPodcast(podcast)
                }
            }
        }
        // Called after observe is registered. When either argument is missing, the view model
        // falls back to every stored podcast.
        viewModel.load(arguments?.getString("audio_universe_directory_key"), arguments?.getString("audio_universe_file_name_key"))
    }
}
