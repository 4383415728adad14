/*
 * Logs in through the app's own AuthenticateApi. authenticate and validateUser pass the form
 * fields straight through and add the alternative input as extra query parameters, which
 * extraQuery parses. Logout clears the stored user and reports the change to tracking. The buy
 * screen's fragment is built by reflection from its class name.
 */
package com.velrotor.reader.login

import android.app.Activity
import androidx.fragment.app.Fragment
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.authenticate.AuthenticateResponse
import com.velrotor.reader.base.authenticate.AuthenticationProvider
import com.velrotor.reader.base.authenticate.ValidateUserResponse
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.User
import java.net.URLDecoder

/** Logs in against the app's own authentication API only. */
open class StandardAuthenticationProvider : AuthenticationProvider {

    object Standard : AuthenticationProvider.ProviderName()

    override fun providerName(): AuthenticationProvider.ProviderName = Standard

    override suspend fun authenticate(
        authenticateApi: AuthenticateApi, customer: String?, catalog: Int?, email: String?, password: String?,
        subscriptionsNumber: String?, voucher: String?, alternativeInput: String?
    ): AuthenticateResponse = authenticateApi.authenticate(
        customer, catalog, email, password, subscriptionsNumber, voucher, extraQuery(composeExtra(alternativeInput))
    )

    /** The alternative input is already a query fragment ("source=rss", "&forcenew=true"). */
    override fun composeExtra(alternativeInput: String?): String = alternativeInput.orEmpty()

    override suspend fun validateUser(
        authenticateApi: AuthenticateApi, email: String?, password: String?,
        subscriptionNumber: String?, voucher: String?, alternativeInput: String?
    ): ValidateUserResponse? = authenticateApi.validateUser(
        email, password, subscriptionNumber, voucher, extraQuery(composeExtra(alternativeInput))
    )

    /**
     * The named class must exist and have a no-argument constructor, and it must be a Fragment, or
     * this call throws.
     */
    override fun getBuyFragment(): Fragment =
        Class.forName("com.velrotor.reader.ui.BuyFragment").getDeclaredConstructor().newInstance() as Fragment

    override fun onLogout(activity: Activity) {
        User.clear()
        TrackingUtilities.trackLogout()
        TrackingUtilities.userLoginChanged()
    }

    /**
     * Splits on '&', drops empty pieces such as the one before a leading '&', and URL-decodes each
     * name and value. A piece without '=' gets an empty value, and a repeated name keeps its last
     * value. For example, "&forcenew=true&a%20b=c" gives forcenew to true and "a b" to c.
     */
    private fun extraQuery(extra: String): Map<String, String> = extra.split('&').filter { it.isNotEmpty() }.associate {
        val name = it.substringBefore('=')
        URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }
}
