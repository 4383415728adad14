/*
 * Shows a horizontal strip of provisional items inside a kiosk card, each with a front-page image,
 * a title and a date. setupCardView wires a card's RecyclerView with this helper's layout manager,
 * a divider and an AppendixAdapter that reads the shared provisionals list. Tapping an image looks
 * the catalog up in the database off the main thread. It then starts SpreadActivity when all of
 * the catalog's files exist, or hands the item to the activity's open method otherwise.
 */
package com.velrotor.reader.ui.kioskcontent

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalItem
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.load
import com.velrotor.reader.base.utils.android.SystemUtil
import com.velrotor.reader.base.utils.extensions.inflate
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.view.DividerItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the activity, used for context, the spinner and navigation, plus the items to show; the
 * list may be null.
 */
class AppendixCardHelper(
    private val activity: BaseActivity,
    private val provisionals: List<ProvisionalItem>?
) {
    /**
     * One horizontal, non-reversed layout manager is created per helper and handed to the card in
     * setupCardView.
     */
    private val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

    /**
     * Each call adds another divider decoration to the given RecyclerView.
     */
    fun setupCardView(holder: AppendixCardViewHolder) {
        holder.appendixRecyclerView.layoutManager = layoutManager
        holder.appendixRecyclerView.addItemDecoration(DividerItemDecoration(Application.getAppContext(), RecyclerView.HORIZONTAL))
        holder.appendixRecyclerView.adapter = AppendixAdapter()
    }

    inner class AppendixAdapter : RecyclerView.Adapter<AppendixAdapter.ViewHolder>() {

        init {
            // Ids come from getItemId, a hash of customer and catalog.
            setHasStableIds(true)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: AspectImageView = itemView.findViewById(R.id.front_page_image)
            val titleTextView: TextView = itemView.findViewById(R.id.appendix_text)
            val dateTextView: TextView = itemView.findViewById(R.id.appendix_date)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.appendix_item_layout, false))
        }

        /**
         * The list is non-null here because getItemCount returns 0 for a null list, so no position
         * gets bound.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
             (provisionals!![position]).apply provisional@{
                // An item without a largest front page shows no image and gets no click listener,
                // also in a recycled holder; its title and date are shown either way.
                this.largestFrontPage?.apply {
                    holder.imageView.load(
                        this.url,
                        this.width,
                        this.height
                    )
                    holder.imageView.setOnClickListener(createClickListener(this@provisional))
                } ?: holder.imageView.apply {
                    // Clearing the Glide request keeps a recycled holder from showing the previous
                    // item's image.
                    Glide.with(this).clear(this)
                    setOnClickListener(null)
                }
                holder.titleTextView.text = titleWithNoDate
                holder.dateTextView.text = DateHelper.convertYYYYMMDD2Format(
                    publicationDate,
                    Application.getVR().getString(R.string.cover_card_date)
                )
            }
        }

        override fun getItemId(position: Int): Long {
            // Customer and catalog are joined with a separator, so ("12", "3") and ("1", "23")
            // give different ids.
            return provisionals!![position].let { "${it.customer}/${it.catalog}" }.hashCode().toLong()
        }

        /**
         * The listener captures the bound item, so each bind sets a fresh listener for the
         * holder's current item.
         */
        private fun createClickListener(provisional: ProvisionalItem): View.OnClickListener {
            return View.OnClickListener { onItemClick(provisional, this@AppendixCardHelper, it) }
        }

        private fun onItemClick(provisional: ProvisionalItem?, appendixHelper: AppendixCardHelper, view: View) {
            if (provisional == null) {
                return
            }

            // The spinner is switched on before the database lookup starts.
            appendixHelper.activity.setSpinnerState(true)
            // The coroutine runs on the main thread, so the intent and activity calls below happen
            // there.
            GlobalScope.launch(Dispatchers.Main) {

                // The query and file check run on Dispatchers.Default. A missing catalog yields
                // (false, null), which takes the else branch.
                val (hasDownloadedCatalog, catalogItem) = withContext(Dispatchers.Default) {
                    val catalog = DatabaseHelper.getDatabaseHelper().getCatalog(provisional.customer, provisional.catalog)

                    (catalog?.checkAllFilesExist() ?: false) to catalog
                }

                // Open the catalog directly when all its files are already stored, otherwise let the activity open it
                if (hasDownloadedCatalog) {
                    val intent = Intent(appendixHelper.activity, SpreadActivity::class.java).apply {
                        // REORDER_TO_FRONT brings an existing SpreadActivity to the front instead
                        // of stacking a new one.
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        putExtra("com.velrotor.reader.catalog", catalogItem)
                        putExtra("com.velrotor.reader.provisional", provisional)
                    }
                    appendixHelper.activity.startActivity(intent)
                    // When SystemUtil.isBelowLargeHeap is true, the calling activity is finished
                    // after SpreadActivity is started.
                    if (SystemUtil.isBelowLargeHeap) {
                        appendixHelper.activity.finish()
                    }
                } else {
                    appendixHelper.activity.open(provisional, null, false, 0)
                }
            }
        }

        /**
         * A null list counts as empty, so the strip shows no items.
         */
        override fun getItemCount(): Int {
           return provisionals?.size ?: 0
        }
    }

}
