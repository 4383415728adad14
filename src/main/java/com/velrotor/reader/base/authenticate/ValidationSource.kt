package com.velrotor.reader.base.authenticate

/** Which part of the app asks for a validation; [source] is sent as extra query. */
sealed class ValidationSource(val source: String) {
    /**
     * Passed as the alternative input of validateUser.
     */
    object Rss : ValidationSource("source=rss")
}
