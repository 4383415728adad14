/*
 * Splits RSS entries into pager pages, one fragment per page built from a list of entries. In the
 * constructor the entries become either one page per non-empty category or a single page holding
 * everything. The two lists categoryNames and rssData grow together, so index i in one always
 * matches index i in the other, and page count, titles and fragments all read from them by
 * position.
 */
package com.velrotor.reader.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.adapters.RegisteringSupportFragmentPagerAdapter
import com.velrotor.reader.base.model.FullRSS

class RssFragmentAdapter(
    supportFragmentManager: FragmentManager,
    rssItems: List<FullRSS>?,
    private val categories: List<String>?
) :
    RegisteringSupportFragmentPagerAdapter(supportFragmentManager) {
    private val categoryNames: MutableList<String> = ArrayList<String>()
    private val rssData: MutableList<List<FullRSS>> = ArrayList<List<FullRSS>>()

    init {
        // A null or empty list leaves both lists empty, so the pager shows zero pages.
        if (rssItems != null && rssItems.isNotEmpty()) {
            if (shouldShowCategoryTabs()) {
                // Non-null is guaranteed here because shouldShowCategoryTabs checks it.
                groupRssByCategory(rssItems, categories!!)
            } else {
                // Placeholder keeps categoryNames aligned with rssData; the title comes from
                // getPageTitle instead.
                categoryNames.add("")
                rssData.add(rssItems)
            }
        }
    }

    // Group RSS entries according to categories list and new locate list elements
    private fun groupRssByCategory(rssItems: List<FullRSS>, categories: List<String>) {
        // Pages follow the order of the categories list, not the entries. Entries whose category
        // is not in the list are dropped. For example, categories [News, Sport, Tech] and entry
        // categories News, Tech, News, Other give the pages News (2 entries) and Tech (1).
        for (i in categories.indices) {
            val categoryGroup: MutableList<FullRSS> = ArrayList<FullRSS>()
            // Find all RSS entries in given category
            for (rss in rssItems) {
                if (categories[i] == rss.category) {
                    categoryGroup.add(rss)
                }
            }
            // If RSS items found for the specific category, add them to list
            if (!categoryGroup.isEmpty()) {
                categoryNames.add(categories[i])
                rssData.add(categoryGroup)
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Read even when tabs are hidden, so position must be below getCount.
        val categoryName = categoryNames.get(position)
        return if (!this.shouldShowCategoryTabs()) {
            Application.getVR().getString(R.string.rss)
        } else {
            categoryName
        }
    }

    private fun shouldShowCategoryTabs(): Boolean {
        // Tabs need the resource flag and more than one category; a single category falls back to
        // one untitled-by-category page.
        return Application.getVR().getBoolean(R.bool.show_rss_tab_with_categories)
                && categories != null && categories.size > 1
    }

    override fun getCount(): Int {
        return rssData.size
    }

    override fun getItem(position: Int): Fragment {
        return RssContentFragment.newInstance(rssData.get(position))
    }
}
