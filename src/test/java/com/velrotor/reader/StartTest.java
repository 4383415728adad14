/*
 * Drives the app's start-up in Robolectric while StubServer runs, which is started before and
 * stopped after each test. The launcher intent must reach the splash screen, which finishes and
 * starts the kiosk. The kiosk must come up with its injected fields, and its drawer rows must
 * start their screens. Losing the network must send the kiosk to the library, which then shows a
 * no-network dialog, and a drawer row that needs validation must show a no-access dialog whose
 * negative button starts login. Each test reads results through shadows: the next started activity
 * and the latest alert dialog.
 */
package com.velrotor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.velrotor.reader.layout.NavDrawerItemLayout;
import com.velrotor.reader.ui.BookmarksActivity;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.LoginBuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The start: the Application, the launcher's hand-over, the graph that injects the screens, the drawer, the offline library. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // With checkActivities on, starting an activity that the manifest does not declare makes
        // Robolectric throw, so every started-activity check here also checks the manifest.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void launcherHandsOverToTheKiosk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Application);
        // The launch intent comes from the manifest's launcher entry; if there is none it is null
        // and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so by the next line the splash has already
        // finished and queued its next intent.
        try (ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup()) {
            assertTrue(splash.get().isFinishing());
            assertNotNull(splash.get().appResources);
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            assertEquals(KioskActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theGraphInjectsTheKioskAndTheDrawerStartsItsScreens() {
        try (ActivityController<KioskActivity> controller = Robolectric.buildActivity(KioskActivity.class).setup()) {
            KioskActivity kiosk = controller.get();
            // Runs the work that was posted to the main looper during setup before the injected
            // fields are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(kiosk.kioskRepository);
            assertNotNull(kiosk.authenticateManager);
            assertNotNull(kiosk.appPrefs);

            NavDrawerItemLayout library = kiosk.findViewById(R.id.nav_drawer_item_library);
            library.performClick();
            // getNextStartedActivity removes the intent it returns, so the check after the second
            // click sees only the bookmarks intent.
            Intent next = shadowOf(kiosk).getNextStartedActivity();
            assertEquals(LibraryActivity.class.getName(), next.getComponent().getClassName());
            // The extra carries the id name of the clicked drawer row.
            assertEquals("nav_drawer_item_library", next.getStringExtra(NavDrawerItemLayout.EXTRA_NAV_DRAWER_ITEM_ID));

            kiosk.findViewById(R.id.nav_drawer_item_bookmarks).performClick();
            assertEquals(BookmarksActivity.class.getName(), shadowOf(kiosk).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void losingTheNetworkSendsTheKioskToTheLibraryWithAMessage() {
        try (ActivityController<KioskActivity> controller = Robolectric.buildActivity(KioskActivity.class).setup()) {
            KioskActivity kiosk = controller.get();
            // A null active network makes the device look offline. The broadcast reaches any
            // receiver the kiosk registered for CONNECTIVITY_ACTION, and idling the looper lets
            // that receiver run.
            shadowOf((ConnectivityManager) kiosk.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            kiosk.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(kiosk.isFinishing());
            Intent next = shadowOf(kiosk).getNextStartedActivity();
            assertEquals(LibraryActivity.class.getName(), next.getComponent().getClassName());

            // The library is built from the intent the kiosk sent, and its no-network dialog is
            // already showing once setup returns.
            Robolectric.buildActivity(LibraryActivity.class, next).setup();
            AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(kiosk.getString(R.string.no_network), shadowOf(info).getMessage().toString());
        }
    }

    @Test
    public void aValidatedDrawerItemWithoutAccessShowsTheNoAccessDialogThatLeadsToLogin() throws InterruptedException {
        try (ActivityController<KioskActivity> controller = Robolectric.buildActivity(KioskActivity.class).setup()) {
            KioskActivity kiosk = controller.get();
            NavDrawerItemLayout rss = kiosk.findViewById(R.id.nav_drawer_item_rss);
            // As the rss_should_validate setting switches it on.
            rss.setValidate(true);
            rss.performClick();
            String title = kiosk.getString(R.string.login_message_title);
            // The no-access dialog appears only after work off the main thread, and another dialog
            // may be the latest before it. The loop therefore idles the main looper and sleeps 50
            // ms until the latest dialog has the login title, or until 15 s pass; on a timeout the
            // assertion below fails.
            for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end
                    && (ShadowAlertDialog.getLatestAlertDialog() == null
                        || !title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())); Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog noAccess = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(title, shadowOf(noAccess).getTitle().toString());
            // The negative button starts login, and its intent carries the rss row's id.
            noAccess.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent login = shadowOf(kiosk).getNextStartedActivity();
            assertEquals(LoginBuyActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("nav_drawer_item_rss", login.getStringExtra(NavDrawerItemLayout.EXTRA_NAV_DRAWER_ITEM_ID));
        }
    }
}
