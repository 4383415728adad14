/*
 * Tests the C1 authentication provider and the buy tab against stub servers. The provider's
 * authenticate is called directly with a Retrofit client whose base URL comes from the app's
 * resources. The first test covers a wrong password, a missing grant, a granted login that stores
 * the C1 ids, and a logout that clears them. The second checks that a service session without a
 * user id fails the login, and the third lists the offers in BuyFragment and checks that an unpaid
 * purchase ends with a failure toast.
 */
package com.velrotor.reader.ui.c1

import android.app.Activity
import android.os.Looper
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.ui.BuyFragment
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import stubserver.AuthApi
import stubserver.C1Api
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class C1LoginTest {

    /**
     * A fresh client is built before each test, because the stub server, and so the authenticate
     * endpoint, is restarted each time.
     */
    private lateinit var api: AuthenticateApi

    @Before
    fun startStubs() {
        StubServer.start()
        // Moshi converts the JSON bodies, and the base URL is the authenticate URL from the app's
        // string resources.
        api = Retrofit.Builder().baseUrl(Application.vr.getString(R.string.url_authenticate))
            .addConverterFactory(MoshiConverterFactory.create()).build().create(AuthenticateApi::class.java)
        BillingClient.setTestPurchases()
    }

    @After
    fun stopStubs() {
        StubServer.stop()
    }

    /**
     * Returns the message of the exception authenticate throws. If authenticate returns instead,
     * fail() throws an AssertionError, which is not an Exception, so it escapes the catch and
     * fails the test.
     */
    private fun loginError(provider: C1AuthenticationProvider, password: String): String? = try {
        runBlocking { provider.authenticate(api, null, null, EMAIL, password, null, null, null) }
        fail("connector login passed")
        null
    } catch (e: Exception) {
        e.message
    }

    /** Waits until the connector has ended the temporary session of a failed login. */
    private fun awaitNoSession() {
        val end = System.currentTimeMillis() + 10_000
        // Waits for up to 10 seconds for the connector's session id to become null or empty; the
        // failed logins above are awaited this way before a later login starts.
        while (!CustomC1Connector.instance.userModel.sessionId.isNullOrEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun connectorLoginNeedsTheServiceGrantAndLogoutClearsTheC1Ids() {
        val vr = Application.vr
        val prefs = C1Preferences.instance()
        val provider = C1AuthenticationProvider()
        // The user exists with password "pw" but has no grant yet, so the first two logins fail
        // for different reasons.
        C1Api.addUser(EMAIL, "pw")

        // A wrong password gives the generic login error; the right password without a grant gives
        // the no-access message.
        assertEquals(vr.getString(R.string.error_logging_in), loginError(provider, "wrong"))
        assertEquals(vr.getString(R.string.user_no_access), loginError(provider, "pw"))
        // A failed login stores no SSO id, so composeExtra adds only the version parameter.
        assertEquals("", prefs.c1SsoId)
        assertEquals("&prirovan_version=true", provider.composeExtra(null))
        awaitNoSession()

        // Both grants, one from the C1 stub and one from the auth stub, are made before the login
        // that is expected to succeed.
        C1Api.grant(EMAIL)
        AuthApi.grant(EMAIL)
        assertTrue(runBlocking { provider.authenticate(api, null, null, EMAIL, "pw", null, null, null) }.access)
        val ssoId = prefs.c1SsoId!!
        assertTrue(ssoId.startsWith("c1u-"))
        assertTrue(!prefs.c1GlobalSessionId.isNullOrEmpty() && !prefs.c1SessionServiceId.isNullOrEmpty())
        // Once logged in, composeExtra puts the SSO id and the store id before the version
        // parameter.
        assertEquals("&userid=$ssoId&storeid=stub-store&prirovan_version=true", provider.composeExtra(null))

        // onLogout only needs some activity, so a bare Activity is created for it.
        provider.onLogout(Robolectric.buildActivity(Activity::class.java).setup().get())
        // All four stored C1 ids must be reset to the empty string, and the connector's user id
        // becomes null.
        for (id in listOf(prefs.c1SsoId, prefs.c1GlobalSessionId, prefs.c1SessionServiceId, prefs.c1TrackingId)) assertEquals("", id)
        assertEquals(null, CustomC1Connector.instance.userId)
        assertEquals("&prirovan_version=true", provider.composeExtra(null))
    }

    @Test
    fun aServiceSessionWithoutAUserIdFailsTheLogin() {
        // The third argument gives this user an empty user id, so the service session has no user
        // id even though access is granted.
        C1Api.addUser(EMAIL, "pw", "")
        C1Api.grant(EMAIL)
        var error: String? = null
        // The login runs on a daemon thread and join waits for up to 10 seconds. If it times out,
        // error stays null and the assertion below fails.
        thread(isDaemon = true) { error = loginError(C1AuthenticationProvider(), "pw") }.join(10_000)
        assertEquals(Application.vr.getString(R.string.user_no_access), error)
        assertEquals("", C1Preferences.instance().c1SsoId)
    }

    @Test
    fun buyTabListsTheOffersAndAnUnpaidPurchaseEndsUnbought() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, and idling the looper lets its offers load
        // into the list.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, BuyFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.buy_list)
        // The list is measured and then laid out at 480 by 800, so it creates item views that
        // getChildAt can return.
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)

        // Two offers are expected. The first row is a Button whose text combines the offer
        // description and its price.
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.getChildAt(0) as Button
        assertEquals("E-paper and all articles for one month, 129,00 kr", first.text.toString())

        // Tapping the offer starts a purchase. With no payment made, the purchase ends without a
        // sale and the failure toast is shown.
        first.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast())
    }

    companion object {
        /**
         * One address is used for every stub user, grant and login in these tests.
         */
        private const val EMAIL = "reader@example.com"
    }
}
