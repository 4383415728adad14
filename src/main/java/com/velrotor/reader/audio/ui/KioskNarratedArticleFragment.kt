/*
 * Lists an edition's narrated articles. The fragment gets a KioskNarratedArticleViewModel and
 * turns each published article into an AudioListRow whose tap asks the view model to play that
 * item. It then asks the view model to load the articles for the customer and catalog number in
 * its arguments. The arguments must be set, as newInstance does, because requireArguments throws
 * without them.
 */
package com.velrotor.reader.audio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.AudioListAdapter
import com.velrotor.reader.audio.universe.AudioListRow
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import javax.inject.Inject

/** The kiosk tab of an edition's narrated articles. */
class KioskNarratedArticleFragment : BaseFragment() {

    @Inject lateinit var audioPlayerHelper: AudioPlayerHelper

    private val adapter = AudioListAdapter()

    override fun injectDaggerComponent() {
        GenericComponentWrapper.getGenericComponent(requireActivity().application).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.audio_universe_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.audio_list).adapter = adapter
        // Scoped to the fragment and built with the inherited viewModelFactory, so the view model
        // outlives a view being recreated.
        val viewModel = ViewModelProvider(this, viewModelFactory)[KioskNarratedArticleViewModel::class.java]
        // Observing through viewLifecycleOwner stops updates when the view is destroyed. Each new
        // list replaces all rows, each with no subtitle.
        viewModel.articles.observe(viewLifecycleOwner) { articles ->
            adapter.rows = articles.map { AudioListRow(it.title, null) { viewModel.play(it) } }
        }
        // Runs on every view creation, so each new view asks again. A missing customer becomes an
        // empty string, and a missing catalog becomes 0.
        viewModel.load(requireArguments().getString(ARG_CUSTOMER).orEmpty(), requireArguments().getInt(ARG_CATALOG))
    }

    companion object {
        private const val ARG_CUSTOMER = "narrated_customer"
        private const val ARG_CATALOG = "narrated_catalog"

        @JvmStatic
        fun newInstance(customer: String, catalog: Int) =
            KioskNarratedArticleFragment().apply { arguments = bundleOf(ARG_CUSTOMER to customer, ARG_CATALOG to catalog) }
    }
}
