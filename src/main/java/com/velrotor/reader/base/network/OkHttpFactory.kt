package com.velrotor.reader.base.network

import com.velrotor.reader.base.ContextHolder
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

/** The app's one HTTP client, with a 10 MB response cache in the app's cache folder. */
object OkHttpFactory {
    /**
     * Built on first use, so ContextHolder must hold a context before anything touches the client.
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .cache(Cache(File(ContextHolder.instance.context.cacheDir, "http"), 10L * 1024 * 1024))
            .build()
    }
}
