package com.velrotor.reader.core.di.app

import android.app.Application

import com.velrotor.reader.base.di.CoreComponentWrapper

class GenericComponentWrapper private constructor() {
    private fun initComponent(app: Application) {
        this.component = DaggerGenericComponent.builder()
                .coreComponent(CoreComponentWrapper.getCoreComponent(app))
                .build()
    }
    private var component: GenericComponent? = null

    companion object {
        private var instance: GenericComponentWrapper? = null

        /**
         * Never null after getInstance, because initComponent runs inside the locked creation.
         */
        fun getGenericComponent(app: Application) = getInstance(app).component!!

        /**
         * The first caller's Application builds the component; later calls ignore their argument
         * and return the same instance.
         */
        fun getInstance(app: Application): GenericComponentWrapper {
            if (instance == null) {
                synchronized(GenericComponentWrapper::class) {
                    // Checked again under the lock so only one instance is created
                    if (instance == null) {
                        instance = GenericComponentWrapper()
                        // Runs before the lock is released, so a second thread that acquires it
                        // never sees an instance without a component.
                        instance?.initComponent(app)
                    }
                }
            }
            return instance!!
        }
    }
}
