package com.velrotor.reader.ui.kioskcontent.podcastmodule

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.utils.android.getAudioDirectory
import com.velrotor.reader.base.utils.android.getAudioFileName
import com.velrotor.reader.base.utils.android.getId
import com.velrotor.reader.base.utils.android.getRegionId
import com.velrotor.reader.base.utils.android.getRegions
import org.json.JSONObject

// The card reads the view holder's views and the kiosk config's keys as properties.

internal val PodcastModuleViewHolder.podcastModuleRecyclerView get() = getPodcastModuleRecyclerView()
/**
 * These are getters, not stored properties: every access calls the view holder's method again.
 */
internal val PodcastModuleViewHolder.moduleTitleTextView get() = getModuleTitleTextView()
internal val PodcastModuleViewHolder.showAllButton get() = getShowAllButton()
internal val PodcastModuleViewHolder.podcastModuleCard get() = getPodcastModuleCard()
internal val PodcastModuleViewHolder.podcastModuleContainer get() = getPodcastModuleContainer()

/**
 * Each access reads the JSONObject again, so a change to the config shows up on the next read.
 */
internal val JSONObject.id get() = getId()
internal val JSONObject.regions get() = getRegions()
internal val JSONObject.regionId get() = getRegionId()
internal val JSONObject.audioFileName get() = getAudioFileName()
internal val JSONObject.audioDirectory get() = getAudioDirectory()

/** A count as the rows have it (a Long), with the count as the plural's argument. */
internal fun AppResources.getQuantityString(id: Int, quantity: Long): String = getQuantityString(id, quantity.toInt())
