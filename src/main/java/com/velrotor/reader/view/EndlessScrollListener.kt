package com.velrotor.reader.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.ApiDateDirections
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.ui.kioskcontent.KioskFragment

/**
 * Date-based pagination: scrolling down asks for older items, scrolling up for newer ones, at most
 * once per boundary date and count of items loaded on that date.
 */
abstract class EndlessScrollListener internal constructor(
    private val layoutManager: LinearLayoutManager,
    private var provisionals: ArrayList<ProvisionalItem>,
    private val minDate: String,
    private val maxDate: String,
    private val startPosition: Int
) : RecyclerView.OnScrollListener() {

    private var scrolledListener: KioskFragment.OnScrolledListener? = null
    private var lastLoadedDate: String? = null
    private var lastLoadedOffset = -1
    abstract fun onLoadMore(newDate: String, direction: ApiDateDirections, offset: Int)
    abstract fun isLoading(): Boolean
    abstract fun allItemIsInTheList()

    // Number of already loaded items published on the given date, used as the load offset
    private fun countItemsByDate(published: String): Int {
        return provisionals.count { item ->
            published == item.publicationDate
        }
    }

    /**
     * Bigger screens show more items at once, so loading starts earlier.
     */
    private val visibleThreshold = if (Screen.isBigScreen()) 4 else 2

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val childCount = recyclerView.childCount
        val totalItemCount: Int = layoutManager.itemCount
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        // Fires only while scrolling down and when no more than the threshold of items remains
        // past the first visible one, e.g. 20 items, 6 children, first 12, threshold 2: 14 <= 14.
        if (totalItemCount - childCount <= (visibleThreshold + firstVisibleItem) && provisionals.size > 0 && dy > 0) {
            val date = provisionals.last().publicationDate
            val offset = countItemsByDate(date)
            // A second hit on the minimum date with no more items means that date was already
            // requested and nothing older exists.
            if (date == minDate && date == lastLoadedDate && offset == lastLoadedOffset) {
                allItemIsInTheList()
            } else if (date != lastLoadedDate || offset != lastLoadedOffset) {
                // The offset skips items already loaded for that date, so the next page continues
                // instead of repeating them.
                onLoadMore(date, ApiDateDirections.PAST, offset)
                // Recording the date and offset blocks duplicate requests while scroll events keep
                // arriving for the same edge, and lets a page that ends on that date ask again.
                lastLoadedDate = date
                lastLoadedOffset = offset
            }
        }

        // Mirrors the downward check for the top of the list, ending at maxDate.
        if (firstVisibleItem <= visibleThreshold && provisionals.size > 0 && dy < 0) {
            val date = provisionals.first().publicationDate
            val offset = countItemsByDate(date)
            if (date == maxDate && date == lastLoadedDate && offset == lastLoadedOffset) {
                allItemIsInTheList()
            } else if (date != lastLoadedDate || offset != lastLoadedOffset) {
                onLoadMore(date, ApiDateDirections.FUTURE, offset)
                lastLoadedDate = date
                lastLoadedOffset = offset
            }
        }

        // The scroll offset is reported only once a child is laid out.
        if (scrolledListener != null && recyclerView.getChildAt(0) != null) {
            val offset = recyclerView.computeVerticalScrollOffset()
            scrolledListener?.scrollContent(startPosition, offset, dy)
        }
    }


    fun setOnScrolledListener(scrolledListener: KioskFragment.OnScrolledListener?) {
        this.scrolledListener = scrolledListener
    }

    fun updateProvisionalList(provisionals: ArrayList<ProvisionalItem>) {
        this.provisionals = provisionals
    }
}
