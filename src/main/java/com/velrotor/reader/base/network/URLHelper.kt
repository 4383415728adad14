@file:JvmName("URLHelper")

package com.velrotor.reader.base.network

import com.velrotor.reader.BuildConfig
import com.velrotor.reader.base.utils.Replace
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** Values every URL of the app may carry: {PLATFORM} and {APP_VERSION}. */
private val commonValues = mapOf("PLATFORM" to "android", "APP_VERSION" to BuildConfig.VERSION_NAME)

/** Fills the app-wide placeholders of a URL. */
fun enrichUrl(url: String): String =
    commonValues.entries.fold(url) { result, (key, value) -> result.replace("{$key}", value) }

/** Fills the app-wide placeholders; the URL's own ones are left to the caller. Java: URLHelper.enrichUrl(replace). */
fun Replace.enrichUrl(): Replace =
    commonValues.entries.fold(this) { replace, (key, value) -> replace.replaceOptional(key, value) }

/** GETs the URL with the app's client; the caller closes the response. */
@Throws(IOException::class)
fun getHttpResponse(url: String): Response =
    OkHttpFactory.client.newCall(Request.Builder().url(url).build()).execute()

/**
 * False for null and for anything OkHttp cannot parse as an http or https URL, such as a relative
 * path.
 */
fun isValidHttpUrl(url: String?): Boolean = url != null && url.toHttpUrlOrNull() != null
