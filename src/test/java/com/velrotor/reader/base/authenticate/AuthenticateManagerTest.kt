/*
 * Checks AuthenticateManager through a Moshi-converting Retrofit API based at the url_authenticate
 * string while StubServer runs, with a KioskRepository built from nulls. Without a grant, login,
 * both forms of authenticateWithSavedCredentials and validation each throw AuthenticationException
 * with an empty message, and a refused login stores no credentials. After AuthApi.grant registers
 * a subscription number, logging in with it stores credentials and that number, and the later
 * calls return without throwing.
 */
package com.velrotor.reader.base.authenticate

import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.User
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import stubserver.AuthApi
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class AuthenticateManagerTest {

    private lateinit var manager: AuthenticateManager

    @Before
    fun startStub() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val api = Retrofit.Builder().baseUrl(app.getString(R.string.url_authenticate))
            .addConverterFactory(MoshiConverterFactory.create()).build().create(AuthenticateApi::class.java)
        manager = AuthenticateManager(api, KioskRepository(null, null, null, null), Navigator(app),
            UserPreferences(), ContextHolder.getInstance().appResources)
    }

    @After
    fun stopStub() {
        StubServer.stop()
    }

    /**
     * Passes only when the block throws AuthenticationException with an empty message. If the
     * block returns, the test fails, and any other exception propagates and fails it too.
     */
    private fun refused(block: suspend () -> Unit) {
        try {
            runBlocking { block() }
            fail("access was given")
        } catch (e: AuthenticationException) {
            assertEquals("", e.message)
        }
    }

    @Test
    fun everyoneIsRefusedAndRefusedCredentialsAreNotSaved() {
        refused { manager.login("reader@example.com", "secret", null, null, null) }
        assertFalse(User.hasCredentials())
        // Credentials are set directly, so the saved-credential calls have something to send even
        // though the login was refused.
        User.setCredentials("reader@example.com", "secret")
        refused { manager.authenticateWithSavedCredentials("velrotor", 1001) }
        refused { manager.authenticateWithSavedCredentials("velrotor", 1001, "&forcenew=true", true) }
        refused { manager.validateUserWithSavedCredentials(ValidationSource.Rss.source) }
    }

    @Test
    fun userGrantedByTheTestLogsInAndPassesTheGate() = runBlocking {
        // The grant has to come before login for this number to be accepted.
        AuthApi.grant("4711")
        manager.login(null, null, "4711", null, null)
        assertTrue(User.hasCredentials())
        assertEquals("4711", UserPreferences().subscriptionNumber)
        manager.authenticateWithSavedCredentials("velrotor", 1001)
        manager.validateUserWithSavedCredentials(null)
    }
}
