/*
 * Tests that run the app under Robolectric against one stub HTTP server. The server is started
 * once before all tests in the class and stopped after the last. The consent tests open the GDPR
 * dialog on a version screen, press its buttons and read the stored tracking flag and consent
 * groups back. The ad test inflates the ad card on its own and checks that it is hidden. The push
 * test starts the app from its launch intent, runs the messaging service the kiosk starts, and
 * checks the registration the stub recorded.
 */
package com.velrotor.reader.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import com.velrotor.reader.R;
import com.velrotor.reader.SplashScreenActivity;
import com.velrotor.reader.VersionActivity;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.ConsentPreferences;
import com.velrotor.reader.base.utils.StringHelper;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.dfp.DfpKioskHelper;
import com.velrotor.reader.receivers.CloudMessagingService;
import com.velrotor.reader.receivers.CloudMessagingUtilities;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.kioskcontent.ViewHolder;
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel;
import com.velrotor.reader.ui.tracking.consent.GDPR3ConsentDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.MiscApi;
import stubserver.StubServer;

/** Consent, the ad card's no-fill path and push registration from the start. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    @BeforeClass
    public static void startStub() throws Exception {
        // Every test in the class shares this server, so anything it records, such as
        // registrations, adds up across tests.
        StubServer.start();
    }

    @AfterClass
    public static void stopStub() {
        StubServer.stop();
    }

    @Test
    public void consentChoiceTurnsTrackingOnAndOff() {
        // setup() runs the activity through its start-up lifecycle, and try-with-resources closes
        // the controller when the block ends.
        try (ActivityController<VersionActivity> controller = Robolectric.buildActivity(VersionActivity.class).setup()) {
            VersionActivity activity = controller.get();
            List<Consent3SharedViewModel.ViewModelEvents> events = new ArrayList<>();
            // Collects every event the shared view model emits during both dialog runs, so the
            // count can be checked at the end.
            activity.getViewModel(Consent3SharedViewModel.class).getEventStream().subscribe(events::add);

            // Each choose call shows a new dialog, so the negative choice below overwrites this
            // positive one in the same preferences.
            choose(activity, DialogInterface.BUTTON_POSITIVE);
            assertTrue(AppPrefs.instance().getTrackingEnabled());
            assertTrue(ConsentPreferences.instance().isConsentGroupChecked("targeting"));

            // Rejecting clears targeting but leaves the necessary group checked.
            choose(activity, DialogInterface.BUTTON_NEGATIVE);
            assertFalse(AppPrefs.instance().getTrackingEnabled());
            assertFalse(ConsentPreferences.instance().isConsentGroupChecked("targeting"));
            assertTrue(ConsentPreferences.instance().isConsentGroupChecked("necessary"));

            // One event per finished dialog. The second must be a FinishedFlow, or the cast fails,
            // and it carries the later negative choice.
            assertEquals(2, events.size());
            assertFalse(((Consent3SharedViewModel.ViewModelEvents.FinishedFlow) events.get(1)).getAllowTracking());
        }
    }

    @Test
    public void selectedGroupsFollowTheBoxesTheUserTicked() {
        try (ActivityController<VersionActivity> controller = Robolectric.buildActivity(VersionActivity.class).setup()) {
            GDPR3ConsentDialog dialog = show(controller.get());
            AlertDialog alert = (AlertDialog) dialog.getDialog();
            // The necessary box is found by its view tag and is disabled, so the user cannot
            // untick it.
            View necessary = alert.findViewById(android.R.id.content).findViewWithTag("necessary");
            assertFalse(necessary.isEnabled());
            ((android.widget.CheckBox) alert.findViewById(android.R.id.content).findViewWithTag("targeting")).setChecked(true);
            // Saving the ticked boxes with the neutral button stores targeting as checked while
            // the tracking flag stays off.
            alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(AppPrefs.instance().getTrackingEnabled());
            assertTrue(ConsentPreferences.instance().isConsentGroupChecked("targeting"));
        }
    }

    @Test
    public void adCardStaysHiddenOnNoFill() {
        UserConfig.saveSelectedKiosk("nav_drawer_item_start");
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View card = LayoutInflater.from(context).inflate(R.layout.kiosk_dfp_card, null);
        // The helper is built with a null first argument and false, as the code has it, and fills
        // the card through a ViewHolder around the inflated layout.
        new DfpKioskHelper(null, false).fillDfpCard(new ViewHolder(card));
        // Runs the work posted to the main looper, so the ad result has been handled before the
        // card is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, card.findViewById(R.id.dfp_card).getVisibility());
        // ShadowLog keeps the app's log calls, and the match is on a substring of the message.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("no ad was returned")));
    }

    @Test
    public void pushRegistrationFromTheStartReachesTheStub() throws Exception {
        // Registrations build up on the shared stub, so this count is the baseline and the new
        // entry is expected at index before.
        int before = MiscApi.registrations().size();
        Context app = RuntimeEnvironment.getApplication();
        // The splash screen gets the package's launch intent, as on a real start.
        Robolectric.buildActivity(SplashScreenActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        try (ActivityController<KioskActivity> kiosk = Robolectric.buildActivity(KioskActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            // After the kiosk has settled, the id is still empty, because it only arrives through
            // the service.
            assertEquals("", CloudMessagingUtilities.getRegistrationId());
            // The messaging service hands over the install's id after the kiosk has set the titles.
            Intent handOver = shadowOf((android.app.Application) app).getNextStartedService();
            // The service is built from the intent the app itself started and is sent one start
            // command with flags 0 and start id 1.
            CloudMessagingService service = Robolectric.buildService(CloudMessagingService.class, handOver).create().startCommand(0, 1).get();
            // Polls up to 10 seconds of wall time until the service stops itself. A timeout does
            // not fail the test here; the assertions below catch it.
            for (long end = System.currentTimeMillis() + 10_000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
        }
        List<Map<String, String>> registrations = MiscApi.registrations();
        assertEquals(before + 1, registrations.size());
        Map<String, String> last = registrations.get(before);
        assertFalse(CloudMessagingUtilities.getRegistrationId().isEmpty());
        assertEquals(CloudMessagingUtilities.getRegistrationId(), last.get("id"));
        // The stub receives the titles as one comma-joined string.
        assertEquals(StringHelper.join(UserConfig.getAllTitles(), ","), last.get("titles"));
    }

    /**
     * executePendingTransactions makes the fragment attach at once, so getDialog() is not null
     * when callers read it, and idling runs its posted work.
     */
    private static GDPR3ConsentDialog show(VersionActivity activity) {
        GDPR3ConsentDialog dialog = GDPR3ConsentDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "GDPR3ConsentDialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Opens a new dialog, presses the given button and lets the main looper handle the result.
     */
    private static void choose(VersionActivity activity, int button) {
        ((AlertDialog) show(activity).getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
