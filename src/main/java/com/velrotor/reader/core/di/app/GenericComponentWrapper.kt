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
        @Volatile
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
                        val wrapper = GenericComponentWrapper()
                        // Runs before the instance is published, so no thread, inside the lock or
                        // outside it, sees an instance without a component.
                        wrapper.initComponent(app)
                        instance = wrapper
                    }
                }
            }
            return instance!!
        }
    }
}
