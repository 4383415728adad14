/*
 * Drawer item that, on a background IO coroutine, picks its destination from the podcast count
 * returned by podcastDao. A count of exactly one opens that podcast's overview, and any other
 * count opens the audio universe. If podcastDao is unset, the count is null and the universe
 * opens.
 */
package com.velrotor.reader.layout

import android.content.Context
import android.util.AttributeSet

import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.Logging

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NavDrawerItemAudioUniverse(context: Context, attrs: AttributeSet) : NavDrawerItemLayout(context, attrs) {

    /**
     * Controllers
     */

    var navigator: Navigator? = null

    var podcastDao: PodcastDaoHelper? = null

    override fun startActivity() {
        GlobalScope.launch(Dispatchers.IO) {
            Logging.info(this, "Trying to get all podcasts to start universe")
            val podcastCount: Int? = podcastDao?.getCountOfPodcasts()
            Logging.info(this, "Found podcasts, opening universe")

            // Only 1 podcast - open in Podcast Overview..
            if (podcastCount == 1) {
                // A second query fetches the id; an empty string is passed when the list, podcast
                // or id comes back null.
                navigator?.startPodcastOverviewActivity(podcastDao?.getAllPodcasts()?.first()?.podcast?.id ?: "")
            } else {
                navigator?.startAudioUniverse()
            }
        }
    }
}
