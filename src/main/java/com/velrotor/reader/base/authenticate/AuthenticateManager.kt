package com.velrotor.reader.base.authenticate

import android.app.Activity
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.login.StandardAuthenticationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The gate in front of downloads and validated parts of the app: asks the authentication API,
 * through the configured [AuthenticationProvider], whether the saved (or given) credentials give
 * access. Every refusal throws [AuthenticationException]; an empty message means "no access".
 */
@Singleton
class AuthenticateManager @Inject constructor(
    private val api: AuthenticateApi,
    private val kioskRepository: KioskRepository,
    private val navigator: Navigator,
    private val userPreferences: UserPreferences,
    private val appResources: AppResources
) {

    /** The provider the app's setting `authentication_provider` names (class name). */
    val provider: AuthenticationProvider by lazy {
        // The setting holds a class name; an empty or absent setting selects the standard
        // provider.
        val name = AppConfig.getConfig()?.settings?.optString("authentication_provider", "").orEmpty()
        // A named class needs a public no-argument constructor and must implement
        // AuthenticationProvider, or the first use of provider throws.
        if (name.isEmpty()) StandardAuthenticationProvider()
        else Class.forName(name).getDeclaredConstructor().newInstance() as AuthenticationProvider
    }

    /**
     * Access to the edition with the saved credentials. [forceNew] is an extra query fragment
     * ("&forcenew=true") asking the server for a new session; with [retry] a failed connection is
     * tried once more.
     */
    suspend fun authenticateWithSavedCredentials(customer: String?, catalog: Int?, forceNew: String = "", retry: Boolean = false) {
        // Runs on the IO dispatcher, so callers may use this from the main thread.
        withContext(Dispatchers.IO) {
            val response = try {
                authenticate(customer, catalog, forceNew)
            } catch (e: IOException) {
                // Only an IOException is retried, and only once; a refusal or any other error
                // propagates at once.
                if (!retry) throw e
                authenticate(customer, catalog, forceNew)
            }
            // A null message becomes empty, which callers read as "no access" rather than as an
            // error to show.
            if (!response.access) throw AuthenticationException(response.message.orEmpty(), null)
        }
    }

    /**
     * Always reads the credentials from the preferences at call time, so a retry sees the same
     * values as the first try.
     */
    private suspend fun authenticate(customer: String?, catalog: Int?, forceNew: String) = provider.authenticate(
        api, customer, catalog, userPreferences.email, userPreferences.password,
        userPreferences.subscriptionNumber, userPreferences.voucher, alternativeInput = forceNew
    )

    /** Whether the saved credentials may use a validated part of the app ([source]: a [ValidationSource.source]). */
    suspend fun validateUserWithSavedCredentials(source: String?) {
        withContext(Dispatchers.IO) {
            val response = provider.validateUser(
                api, userPreferences.email, userPreferences.password,
                subscriptionNumber = userPreferences.subscriptionNumber, voucher = userPreferences.voucher,
                alternativeInput = source
            )
            // A provider may answer null; that counts as a refusal with an empty message.
            if (response == null || !response.access) throw AuthenticationException(response?.message.orEmpty(), null)
        }
    }

    /**
     * Logs in with the credentials of the login screen (one of email+password, subscription
     * number or voucher); they are saved only when they give access.
     */
    suspend fun login(email: String?, password: String?, subscriptionNumber: String?, voucher: String?, alternativeInput: String?) {
        withContext(Dispatchers.IO) {
            // customer and catalog are null, so this asks for access to the app, not to one
            // edition.
            val response = provider.authenticate(api, null, null, email, password, subscriptionNumber, voucher, alternativeInput = alternativeInput)
            // Nothing is saved on refusal, so the saved credentials stay as they were.
            if (!response.access) throw AuthenticationException(response.message.orEmpty(), null)
            // Email wins over subscription number, and subscription number over voucher; only one
            // kind is stored.
            when {
                !email.isNullOrEmpty() -> User.setCredentials(email, password)
                !subscriptionNumber.isNullOrEmpty() -> User.setSubscription(subscriptionNumber)
                else -> User.setVoucher(voucher)
            }
            // Reached only after access was granted and the credentials were stored.
            TrackingUtilities.userLoginChanged()
        }
    }

    /** Forgets the saved credentials (Settings' logout). */
    fun logout(activity: Activity) {
        // Which data is forgotten is up to the provider.
        provider.onLogout(activity)
    }
}
