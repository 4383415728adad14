/*
 * Each function resolves a tag and logs through Timber, so where lines go depends on which Timber
 * trees are planted.
 */
package com.velrotor.reader.base.utils

import timber.log.Timber

/** Logging from Kotlin, tagged by the caller (a tag string, or the object that logs). */
object Logging {

    /**
     * A String is used as the tag itself and null gives "Reader". An anonymous object, whose
     * simple name is empty, falls back to its full class name.
     */
    private fun tag(caller: Any?): String = when (caller) {
        is String -> caller
        null -> "Reader"
        else -> caller.javaClass.simpleName.ifEmpty { caller.javaClass.name }
    }

    @JvmStatic
    fun debug(caller: Any?, message: Any?) = Timber.tag(tag(caller)).d(message.toString())

    @JvmStatic
    fun info(caller: Any?, message: Any?) = Timber.tag(tag(caller)).i(message.toString())

    @JvmStatic
    fun error(caller: Any?, message: Any?, throwable: Throwable? = null) =
        Timber.tag(tag(caller)).e(throwable, message.toString())

    /**
     * Logged at warn level; the message falls back to the throwable's message, then to an empty
     * string.
     */
    @JvmStatic
    fun log(throwable: Throwable?, caller: Class<*>, message: String?) =
        Timber.tag(caller.simpleName).w(throwable, message ?: throwable?.message ?: "")
}
