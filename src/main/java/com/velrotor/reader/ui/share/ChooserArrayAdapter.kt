/*
 * Fills each row of a share chooser list with one ShareProvider's icon and label, inflating the
 * given layout only when no recycled row is offered and keeping its two child views in a
 * ViewHolder stored as the row's tag.
 */
package com.velrotor.reader.ui.share

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.velrotor.reader.R
import com.velrotor.reader.base.utils.extensions.inflate

internal class ChooserArrayAdapter(
    context: Context,
    private val layoutResource: Int,
    private var shareProviders: List<ShareDialog.ShareProvider>
) : ArrayAdapter<ShareDialog.ShareProvider>(context, layoutResource, shareProviders) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val shareProvider = shareProviders[position]
        val (view, holder) = if (convertView == null) {
            // The layout must contain share_dialog_imageview and share_dialog_textview for the
            // lookups below.
            val inflatedView = context.inflate(layoutResource)
            val viewHolder = ViewHolder(
                imageView = inflatedView.findViewById(R.id.share_dialog_imageview),
                textView = inflatedView.findViewById(R.id.share_dialog_textview)
            )
            inflatedView.tag = viewHolder
            inflatedView to viewHolder
        } else {
            // Recycled rows were built by the branch above, so their tag holds the ViewHolder and
            // the findViewById lookups are skipped.
            convertView to convertView.tag as ViewHolder
        }

        holder.imageView.setImageDrawable(shareProvider.icon)
        holder.textView.text = shareProvider.label

        return view
    }

    data class ViewHolder(var imageView: ImageView, var textView: TextView)

    fun getResource(): Int {
        return layoutResource
    }
}
