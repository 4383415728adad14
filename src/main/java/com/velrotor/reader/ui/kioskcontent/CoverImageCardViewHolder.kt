/*
 * Holds the views of a cover-image card: a title, a date, a headline, an image and an
 * AspectImageView for the front page. Each child is looked up once per holder, inside the
 * cover_image_card layout rather than the whole item view.
 */
package com.velrotor.reader.ui.kioskcontent

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.R
import com.velrotor.reader.base.view.AspectImageView

class CoverImageCardViewHolder(
    itemView: View
) : ViewHolder(itemView) {
    val rootLayout: ViewGroup = itemView.findViewById(R.id.cover_image_card)

    val title: TextView = rootLayout.findViewById(R.id.title)
    val date: TextView = rootLayout.findViewById(R.id.date)
    val imageView: ImageView = rootLayout.findViewById(R.id.image)
    val headline: TextView = rootLayout.findViewById(R.id.headline)
    val coverImageView: AspectImageView = rootLayout.findViewById(R.id.front_page_image)
}
