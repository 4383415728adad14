/*
 * Exposes the views of a kiosk podcast module (the inner episode list, the module title, the
 * show-all button and the wrapping card and container) to whatever code fills the module.
 */
package com.velrotor.reader.ui.kioskcontent.podcastmodule

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.velrotor.reader.R
import com.velrotor.reader.ui.kioskcontent.ViewHolder

/**
 * Lookups run on every call rather than being cached; each returns null if the view is absent.
 */
class PodcastModuleViewHolder(val view: View) : ViewHolder(view) {
    /**
     * The return type picks findViewById's generic type, so a view of another class under this id
     * fails with a cast error.
     */
    fun getPodcastModuleRecyclerView(): RecyclerView? = view.findViewById(R.id.kiosk_podcast_card)
    fun getModuleTitleTextView(): TextView? = view.findViewById(R.id.podcast_module_title)
    fun getShowAllButton(): Button? = view.findViewById(R.id.podcast_card_show_all)
    fun getPodcastModuleCard(): MaterialCardView? = view.findViewById(R.id.kiosk_podcast_module_card)
    fun getPodcastModuleContainer(): ConstraintLayout? = view.findViewById(R.id.kiosk_podcast_module_container)
}
