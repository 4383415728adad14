/*
 * Binds AudioListRow values to audio_list_item views. Assigning rows replaces the whole list and
 * refreshes the view. Each bind writes a row's texts, hides the empty parts and wires its two tap
 * handlers.
 */
package com.velrotor.reader.audio.universe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R

/** One row of an audio screen's list: a tap does [onClick], the button (shown when [action] is set) [onAction]. */
class AudioListRow(
    val title: String,
    val subtitle: String?,
    val action: String? = null,
    val onAction: () -> Unit = {},
    val onClick: () -> Unit
)

/** The list of the audio screens (podcasts, episodes, queue, narrated articles). */
class AudioListAdapter : RecyclerView.Adapter<AudioListAdapter.RowHolder>() {

    var rows: List<AudioListRow> = emptyList()
        set(value) {
            field = value
            // A full refresh on every assignment, with no item diffing, so callers pass a new list
            // instead of changing the old one.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.audio_list_item, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        holder.title.text = row.title
        holder.subtitle.text = row.subtitle
        // A null or blank subtitle hides the view, so a recycled holder never keeps space from an
        // earlier row.
        holder.subtitle.visibility = if (row.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
        holder.action.text = row.action
        // Only null hides the button; an empty string still shows it.
        holder.action.visibility = if (row.action == null) View.GONE else View.VISIBLE
        // Both listeners are set again on every bind, so a recycled holder runs the current row's
        // handlers.
        holder.action.setOnClickListener { row.onAction() }
        holder.itemView.setOnClickListener { row.onClick() }
    }

    override fun getItemCount() = rows.size

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.audio_list_title)
        val subtitle: TextView = view.findViewById(R.id.audio_list_subtitle)
        val action: Button = view.findViewById(R.id.audio_list_action)
    }
}
