package com.velrotor.reader.base.utils.android

import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.UserConfig
import org.json.JSONArray
import org.json.JSONObject

val JSONObject.id: String get() = optString("id")
val JSONObject.regions: JSONArray? get() = optJSONArray("regions")
/**
 * Defaults to -1, the same value getSelectedRegion gives when nothing is chosen. So while no
 * region is chosen, a region without an id matches.
 */
val JSONObject.regionId: Int get() = optInt("id", -1)
/**
 * An empty or missing key gives null rather than an empty string.
 */
val JSONObject.audioFileName: String? get() = optString("file_name").ifEmpty { null }
val JSONObject.audioDirectory: String? get() = optString("directory").ifEmpty { null }

/** The podcast feed of the selected kiosk (its chosen region's, else its own), or null when it has none. */
fun AppConfig.getAudioConfiguration(): JSONObject? {
    val kiosk = navigation.selectedKiosk ?: return null
    val regionId = UserConfig.getSelectedRegion(kiosk.id)
    // A chosen region without an "audio" object falls back to the kiosk's own.
    return JSONHelper.iterator(kiosk.regions).firstOrNull { it.regionId == regionId }?.optJSONObject("audio")
        ?: kiosk.optJSONObject("audio")
}

// The same keys as functions, for callers that import them by their getter names.
@JvmName("idOf") fun JSONObject.getId(): String = id
@JvmName("regionsOf") fun JSONObject.getRegions(): JSONArray? = regions
@JvmName("regionIdOf") fun JSONObject.getRegionId(): Int = regionId
@JvmName("audioFileNameOf") fun JSONObject.getAudioFileName(): String? = audioFileName
@JvmName("audioDirectoryOf") fun JSONObject.getAudioDirectory(): String? = audioDirectory
