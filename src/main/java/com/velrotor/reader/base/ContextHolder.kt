package com.velrotor.reader.base

import android.content.Context
import com.velrotor.reader.base.utils.VolatileResources

/** The application context and its resources, for code that is handed neither. Set up by the Application. */
class ContextHolder(val context: Context, @JvmField val appResources: AppResources, val vlResources: VolatileResources) {

    companion object {
        /**
         * Reading the holder before init throws UninitializedPropertyAccessException. A second
         * init replaces the holder.
         */
        private lateinit var holder: ContextHolder

        /**
         * Renames the Java getter to instance(), so it does not clash with getInstance() below;
         * Java callers can use either.
         */
        @get:JvmName("instance")
        val instance: ContextHolder
            get() = holder

        @JvmStatic
        fun getInstance(): ContextHolder = holder

        @JvmStatic
        fun init(holder: ContextHolder) {
            this.holder = holder
        }
    }
}
