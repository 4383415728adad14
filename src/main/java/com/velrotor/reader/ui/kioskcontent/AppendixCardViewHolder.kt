/*
 * Holds the views of a card with an optional title and a horizontal list. A GravitySnapHelper
 * attached once at construction makes scrolling settle with an item aligned to the start edge.
 */
package com.velrotor.reader.ui.kioskcontent

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.velrotor.reader.R

class AppendixCardViewHolder(
    itemView: View
) : ViewHolder(itemView) {
    val titleView: TextView? = mView.findViewById(R.id.kiosk_appendix_card_title)
    val appendixRecyclerView: RecyclerView = mView.findViewById(R.id.appendix_recycler_view)

    init {
        GravitySnapHelper(Gravity.START).attachToRecyclerView(appendixRecyclerView)
    }
}
