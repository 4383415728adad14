/*
 * Feeds a RecyclerView from a list of PodcastKioskItem, handing each row's binding to the item's
 * own onBindView. The per-row state lives in the items, not in the adapter. submitList swaps the
 * whole list. getAllItems returns the current list, so callers can reach the items, for instance
 * to call updateProgress.
 */
package com.velrotor.reader.ui.kioskcontent.podcastmodule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R

class PodcastModuleListAdapter : RecyclerView.Adapter<PodcastModuleListAdapter.PodcastModuleItemViewHolder>() {

    private var kioskItems: List<PodcastKioskItem> = emptyList()

    fun submitList(newItems: List<PodcastKioskItem>) {
        kioskItems = newItems
        // Rebinds every visible row with no diffing, so each bound item resubscribes to the player
        // state.
        notifyDataSetChanged()
    }

    fun getAllItems(): List<PodcastKioskItem> {
        return kioskItems
    }

    override fun onBindViewHolder(holder: PodcastModuleItemViewHolder, position: Int) {
        kioskItems[position].onBindView(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastModuleItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.kiosk_podcast_audio_item, parent, false)

        return PodcastModuleItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return kioskItems.size
    }

    /**
     * The id comes from the episode's hashCode, so equal episodes share an id; RecyclerView only
     * consults it when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long {
        return kioskItems[position].podcastEpisode.hashCode().toLong()
    }

    inner class PodcastModuleItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup runs once when the holder is created and is null when the layout lacks that
         * id; the binding code skips null views.
         */
        val audioImageView: ImageView? = view.findViewById(R.id.audio_image)
        val playPauseButton: ImageView? = view.findViewById(R.id.audio_play_pause_button)
        val titleTextView: TextView? = view.findViewById(R.id.audio_title)
        val authorTextView: TextView? = view.findViewById(R.id.audio_author)
        val durationTextView: TextView? = view.findViewById(R.id.tv_podcast_module_duration)
        val podcastModuleItemContainer: ConstraintLayout? = view.findViewById(R.id.cl_podcast_module_container)
        val playingBuffer: ProgressBar? = view.findViewById(R.id.episode_buffer)
        val podcastNameTextView: TextView? = view.findViewById(R.id.tv_podcast_name)
    }
}
