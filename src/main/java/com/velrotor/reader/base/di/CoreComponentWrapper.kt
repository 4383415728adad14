package com.velrotor.reader.base.di

import android.app.Application

/** Holds the app-wide graph, built once from the first caller's Application. */
class CoreComponentWrapper private constructor() {

    companion object {
        private var coreComponent: CoreComponent? = null

        /**
         * Synchronized so concurrent first calls build a single graph. Later calls ignore the app
         * argument and return the stored component.
         */
        @JvmStatic
        @Synchronized
        fun getCoreComponent(app: Application): CoreComponent =
            coreComponent ?: DaggerCoreComponent.builder().application(app).build().also { coreComponent = it }
    }
}
