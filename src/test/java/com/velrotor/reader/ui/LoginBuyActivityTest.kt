/*
 * Robolectric tests of the login tab of LoginBuyActivity against the stub server. start() opens
 * the screen with only login enabled plus any caller extras. login() types the credentials, taps
 * the button and polls until a new dialog appears or the activity finishes. The tests cover a
 * refused login and backing out, a granted login that returns the caller's extras, and a granted
 * login started from a drawer item that opens that item's screen.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.layout.NavDrawerItemLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginBuyActivityTest {

    /**
     * The stub runs for each test only; stopStub shuts it down afterwards, so grants made in one
     * test do not carry into another.
     */
    @Before
    fun startStub() = StubServer.start()

    @After
    fun stopStub() = StubServer.stop()

    /** The login tab alone (the buy tab switched off), with the extras a caller puts. */
    private fun start(vararg extras: Pair<String, String>): LoginBuyActivity {
        // The three false extras switch off subscription number, buy and voucher, so the activity
        // shows only the login tab.
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginBuyActivity::class.java)
            .putExtra(BaseActivity.EXTRA_SUPPORTS_LOGIN, true).putExtra(BaseActivity.EXTRA_SUPPORTS_SUBSCRIPTION_NUMBER, false)
            .putExtra(BaseActivity.EXTRA_SUPPORTS_BUY, false).putExtra(BaseActivity.EXTRA_SUPPORTS_VOUCHER, false)
        // Caller extras are added as plain strings after the feature flags, so a test can pass
        // through any key, including a drawer item id.
        extras.forEach { intent.putExtra(it.first, it.second) }
        // setup() runs the activity through resume, so any dialog it shows on start is already
        // present when the test gets the activity.
        return Robolectric.buildActivity(LoginBuyActivity::class.java, intent).setup().get()
    }

    /**
     * Null when no dialog has been shown or when it has no standard message view.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Types the credentials, taps login and waits for the answer (a dialog, or the screen finishing). */
    private fun login(activity: LoginBuyActivity, email: String) {
        // The last dialog before the click is kept so the loop can tell a new dialog from the old
        // one by identity.
        val before = ShadowDialog.getLatestDialog()
        activity.findViewById<EditText>(R.id.login_email).setText(email)
        activity.findViewById<EditText>(R.id.login_password).setText("secret")
        activity.findViewById<TextView>(R.id.login_button).performClick()
        val end = System.currentTimeMillis() + 10_000
        // The loop stops at the first of three events: the activity finishes, a different dialog
        // appears, or 10 seconds pass. A timeout does not fail here; the caller's assertions catch
        // it.
        while (!activity.isFinishing && ShadowDialog.getLatestDialog() === before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun refusedLoginShowsTheRefusalAndBackCancels() {
        // The error message extra makes the screen open with that text in a dialog. It has to be
        // dismissed first, or it would stay the latest dialog.
        val activity = start(BaseActivity.EXTRA_ERROR_MESSAGE to "Your session has ended")
        assertEquals("Your session has ended", dialogMessage())
        ShadowDialog.getLatestDialog().dismiss()
        login(activity, "reader@example.com")
        assertEquals(activity.getString(R.string.login_no_access), dialogMessage())
        // A refused login must leave no saved credentials behind.
        assertFalse(User.hasCredentials())
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // Backing out finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun grantedLoginSavesTheUserAndGivesTheCallersExtrasBack() {
        // The stub grants access for this address only after this call; without it the login is
        // refused, as in the test above.
        StubServer.grant("reader@example.com")
        val activity = start("refid" to "article-7", "extra_rss_guid" to "guid-1")
        login(activity, "reader@example.com")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("article-7", result.getStringExtra("refid"))
        // The result intent returns the caller's own extras, such as the article ref id and the
        // RSS guid, unchanged.
        assertEquals("guid-1", result.getStringExtra("extra_rss_guid"))
        assertTrue(User.hasCredentials())
    }

    @Test
    fun grantedLoginFromTheDrawerOpensTheDrawerItemsScreen() {
        StubServer.grant("reader@example.com")
        val activity = start(NavDrawerItemLayout.EXTRA_NAV_DRAWER_ITEM_ID to "nav_drawer_item_library")
        login(activity, "reader@example.com")
        assertTrue(activity.isFinishing)
        // With a drawer item id in the intent, a successful login starts that item's screen, here
        // the library, and finishes the login screen.
        assertEquals(LibraryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
