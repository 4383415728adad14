/*
 * Builds one shared C1Connector the first time instance is read. It first sets up logging, then
 * fills connection settings from string resources, and then constructs the connector with the
 * application context. Later reads return the same object, because the lazy block runs at most
 * once.
 */
package com.velrotor.reader.ui.c1

import com.prirovan.connector.sdk.C1Connector
import com.prirovan.connector.sdk.model.C1ConnectorSettings
import com.prirovan.connector.sdk.model.C1LogSettings
import com.prirovan.connector.sdk.model.C1LogTarget
import com.prirovan.connector.sdk.remoting.C1ConnectorSessionMode
import com.velrotor.reader.Application
import se.bohuslaningen.areader.R

class CustomC1Connector private constructor() {
    companion object {
        val instance: C1Connector
            get() = c1Instance

        /**
         * The default lazy mode is synchronized, so concurrent first reads still build only one
         * connector.
         */
        private val c1Instance: C1Connector by lazy {
            val applicationContext = Application.getAppContext()
            val volatileContext = Application.getVR()
            val logSettings = C1LogSettings()
            logSettings.isEnabled = true
            logSettings.setMaximumLogFileCount(3)
            // Verbose output goes to the console and only errors go to log files, with at most
            // three files kept.
            logSettings.addTarget(C1LogTarget(C1LogTarget.C1LogLevel.VERBOSE, C1LogTarget.C1LogType.CONSOLE, true))
            logSettings.addTarget(C1LogTarget(C1LogTarget.C1LogLevel.ERROR, C1LogTarget.C1LogType.FILE, true))
            // The log session starts here with the application context, before the connector that
            // uses these log settings is created.
            logSettings.startSession(applicationContext)

            val settings = C1ConnectorSettings()
            // Both endpoints use the same base URL resource and differ only by the appended
            // suffix. No separator is added here, so the resource value must supply it.
            settings.apiBaseUrl = volatileContext.getString(R.string.celera_one_base_url) + "api"
            settings.cipBaseUrl = volatileContext.getString(R.string.celera_one_base_url) + "cip"
            settings.appId = volatileContext.getString(R.string.celera_one_app_id)
            settings.storeId = volatileContext.getString(R.string.celera_one_store_id)
            settings.origin = "app"
            settings.setEnableNetworkSecurityHeader(true)
            settings.setNtpTimeSync(true)
            settings.clientKey = volatileContext.getString(R.string.celera_one_client_key)
            settings.clientSecret = volatileContext.getString(R.string.celera_one_client_secret)
            settings.trackingFlushLimit = 10
            settings.isDisableBillingClientFeatures = true
            settings.isDisableBillingClientFeatures = true
            settings.setC1LogSettings(logSettings)
            settings.setSessionMode(C1ConnectorSessionMode.UNDEFINED)

            C1Connector(Application.getAppContext(), settings)
        }
    }
}
