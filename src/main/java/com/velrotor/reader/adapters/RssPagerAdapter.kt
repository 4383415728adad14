/*
 * Supplies one detail page per RSS entry to a pager, building each page's fragment from the entry
 * at that position and titling its tab with that entry's category; all three methods index the
 * same constructor list.
 */
package com.velrotor.reader.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.fragments.RssDetailFragment

class RssPagerAdapter(fm: FragmentManager,
                      private val rssList: List<FullRSS>) : RegisteringFragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return rssList.size
    }

    override fun getItem(position: Int): Fragment {
        return RssDetailFragment.newInstance(rssList[position])
    }

    override fun getPageTitle(position: Int): CharSequence {
        return rssList[position].category
    }

}
