package com.velrotor.reader.base.authenticate

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * How the app logs users in: the standard provider talks to [AuthenticateApi] alone, others
 * (the C1 connector) add their own login first. The app's setting `authentication_provider`
 * names the class.
 */
interface AuthenticationProvider {

    /** Tells the providers apart. */
    open class ProviderName

    /**
     * The returned name tells the providers apart.
     */
    fun providerName(): ProviderName

    /**
     * customer and catalog are null when asking for access to the app rather than one edition.
     * Callers throw AuthenticationException when access is false.
     */
    suspend fun authenticate(
        authenticateApi: AuthenticateApi, customer: String?, catalog: Int?, email: String?, password: String?,
        subscriptionsNumber: String?, voucher: String?, alternativeInput: String?
    ): AuthenticateResponse

    /** The extra query of a request ("a=1&b=2"), composed from the alternative input. */
    fun composeExtra(alternativeInput: String?): String

    /**
     * May return null; AuthenticateManager treats null as a refusal.
     */
    suspend fun validateUser(
        authenticateApi: AuthenticateApi, email: String?, password: String?,
        subscriptionNumber: String?, voucher: String?, alternativeInput: String?
    ): ValidateUserResponse?

    /** The buy tab of the login/buy screen. */
    fun getBuyFragment(): Fragment

    /**
     * Called from Settings' logout to forget the saved credentials.
     */
    fun onLogout(activity: Activity)
}
