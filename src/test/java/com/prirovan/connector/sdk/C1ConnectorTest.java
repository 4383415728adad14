/*
 * Runs the connector SDK under Robolectric against a local HTTP stub server. The tests cover login
 * and service sessions, purchase sync and registration, the stored session mode, time sync, and
 * file logging. Before each test a fresh server starts on a free port, and the settings point the
 * API and CIP URLs at it; the stub billing client's test purchases are set before each test, and
 * one test then sets its own. await turns the SDK's callback calls into blocking ones that return
 * the response, the exception or a cancel marker. This lets the assertions check the HTTP status
 * carried by WebServiceException.
 */
package com.prirovan.connector.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.prirovan.connector.sdk.controller.InitInAppPurchasesListener2;
import com.prirovan.connector.sdk.controller.PurchaseController;
import com.prirovan.connector.sdk.controller.PurchaseHandler;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorInitializeInAppPurchasesResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorPurchaseResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorSessionResponse;
import com.prirovan.connector.sdk.logging.C1Logger;
import com.prirovan.connector.sdk.model.C1ConnectorSettings;
import com.prirovan.connector.sdk.model.C1LogSettings;
import com.prirovan.connector.sdk.model.C1LogTarget;
import com.prirovan.connector.sdk.ntp.C1ConnectorTimeProvider;
import com.prirovan.connector.sdk.remoting.ApiResponseStatus;
import com.prirovan.connector.sdk.remoting.WebServiceCallback;
import com.prirovan.connector.sdk.remoting.WebServiceException;
import com.prirovan.connector.sdk.util.FileUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubserver.C1Api;

@RunWith(RobolectricTestRunner.class)
public class C1ConnectorTest {
    /**
     * The product id used by the stubbed purchase and by the registration calls.
     */
    private static final String MONTH = "abo_digital_month";

    private HttpServer server;
    private C1ConnectorSettings settings;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The raw WebServiceCallback lets any connector method that takes a callback, whatever its
     * response type, fit as a lambda or method reference.
     */
    @SuppressWarnings("rawtypes")
    interface Call {
        void start(WebServiceCallback callback) throws Exception;
    }

    /** The answer (or the exception) of one connector call. */
    private static Object await(Call call) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        // All three outcomes complete the same future, so a failure comes back as a value rather
        // than being thrown; callers cast the result to the type they expect.
        call.start(new WebServiceCallback<Object>() {
            @Override
            public void onSuccess(ApiResponseStatus status, Object response) {
                result.complete(response);
            }

            @Override
            public void onFailure(Exception exception) {
                result.complete(exception);
            }

            @Override
            public void onCancel() {
                // Cancellation is returned as a string, so a caller expecting a response or an
                // exception gets a ClassCastException.
                result.complete("cancelled");
            }
        });
        // Waits at most ten seconds; if the callback is never called, the TimeoutException fails
        // the test.
        return result.get(10, TimeUnit.SECONDS);
    }

    private static int status(Object failure) {
        // If the call succeeded instead, the cast throws and the test fails just as it would on a
        // wrong status.
        return ((WebServiceException) failure).getStatus();
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The stub API answers from files under stubs/data, resolved against the working
        // directory.
        C1Api.register(server, Paths.get("stubs/data"));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/c1/";
        settings = new C1ConnectorSettings();
        settings.setApiBaseUrl(base + "api");
        settings.setCipBaseUrl(base + "cip");
        settings.setAppId("stub-app");
        settings.setStoreId("stub-store");
        settings.setClientKey("key");
        settings.setClientSecret("secret");
        settings.setEnableNetworkSecurityHeader(true);
        settings.setDisableBillingClientFeatures(true);
        // Called with no arguments before every test; the purchase test sets its own purchase
        // after this.
        BillingClient.setTestPurchases();
    }

    @After
    public void stopServer() {
        // A zero delay stops the server at once, before the next test creates its own.
        server.stop(0);
    }

    @Test
    public void serviceTicketIsRefusedUntilTheTestGrantsIt() throws Exception {
        // Registers the account with the stub server before the connector tries to log in.
        C1Api.addUser("reader@example.com", "pw");
        C1Connector connector = new C1Connector(context, settings);

        // A login ticket is fetched before each global session attempt; after the refused attempt
        // a new ticket is fetched for the second one.
        await(connector::createLoginTicket);
        // A wrong password is answered with 403.
        assertEquals(403, status(await(cb -> connector.createGlobalSession("reader@example.com", "wrong", false, cb))));
        await(connector::createLoginTicket);
        C1ConnectorSessionResponse global = (C1ConnectorSessionResponse)
                await(cb -> connector.createGlobalSession("reader@example.com", "pw", false, cb));
        // The global session id returned must be the one stored in the user model.
        assertEquals(global.getSession().getId(), connector.getUserModel().getSessionId());
        assertFalse(connector.getUserId().isEmpty());

        // Before the grant the account has no epaper access: the ticket request gets 403, and
        // without a ticket the session request gets 400.
        assertEquals(403, status(await(cb -> connector.createServiceTicket("epaper", cb))));
        assertEquals(400, status(await(cb -> connector.createServiceSession("epaper", cb))));

        C1Api.grant("reader@example.com");
        await(cb -> connector.createServiceTicket("epaper", cb));
        C1ConnectorSessionResponse service = (C1ConnectorSessionResponse)
                await(cb -> connector.createServiceSession("epaper", cb));
        // The service session id is stored in its own field, apart from the global session id.
        assertEquals(service.getSession().getId(), connector.getUserModel().getSessionServiceId());
        assertNotNull(connector.getJSONWebToken());
        assertNotNull(connector.getTrackingId());
    }

    @Test
    public void purchaseSetByTheTestRegistersWithTheServer() throws Exception {
        // The billing client holds one unacknowledged purchase of the monthly product with token
        // tok-1 before the connector is created.
        BillingClient.setTestPurchases(new Purchase("{\"productId\":\"" + MONTH + "\",\"purchaseToken\":\"tok-1\","
                + "\"orderId\":\"GPA.1\",\"acknowledged\":false}", "sig-1"));
        C1Connector connector = new C1Connector(context, settings);
        CompletableFuture<C1ConnectorInitializeInAppPurchasesResponse> synced = new CompletableFuture<>();
        // The listeners complete or fail the future, so the test can wait for the purchase sync
        // that init starts.
        PurchaseController controller = new PurchaseController(connector, context, new InitInAppPurchasesListener2() {
            @Override
            public void onPurchasesInitialized(C1ConnectorInitializeInAppPurchasesResponse response) {
                synced.complete(response);
            }

            @Override
            public void onPurchaseServiceConnected() {
            }

            @Override
            public void onFailure(Exception exception) {
                synced.completeExceptionally(exception);
            }
        }, new PurchaseHandler() {
            @Override
            public void onPurchaseSuccess() {
            }

            @Override
            public void onPurchaseFailure(int code, String message) {
            }
        });

        controller.init();
        // The sync must report the monthly product as new and leave its purchase acknowledged.
        C1ConnectorInitializeInAppPurchasesResponse response = synced.get(10, TimeUnit.SECONDS);
        assertTrue(response.getNewPurchases().contains(MONTH));
        assertTrue(controller.querySubscriptions().get(0).isAcknowledged());

        // The public overload sends the held purchase's receipt; one Play doesn't hold is refused.
        Object registered = await(cb -> controller.registerPurchase("c1u-1", MONTH, "tok-1", "GPA.1", null, cb));
        // A purchase id in the response shows the server accepted the receipt for tok-1.
        assertNotNull(((C1ConnectorPurchaseResponse) registered).getPurchase_id());
        // The yearly product with token tok-2 is not held by the billing client and gets 400.
        assertEquals(400, status(await(cb -> controller.registerPurchase("c1u-1", "abo_digital_year", "tok-2", "GPA.2", null, cb))));
    }

    @Test
    public void storedSessionModeLeavesTheDefaultModeAlone() {
        // Stores global as the session mode in the preferences file the connector settings use.
        context.getSharedPreferences(C1ConnectorSettings.C1_CONNECTOR_SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(C1ConnectorSettings.SETTING_SESSION_MODE, "global").commit();
        new C1Connector(context, settings);
        // A fresh settings object still reports undefined, so creating the connector with a stored
        // mode left the default untouched.
        assertEquals("undefined", new C1ConnectorSettings().getSessionMode().getValue());
    }

    @Test
    public void staleTimeIsSyncedAgainAfterAFailedSync() {
        // Automatic time sync is turned off, so the connector does not start a sync by itself; the
        // test asks for one directly.
        settings.setNtpTimeSync(false);
        C1ConnectorTimeProvider time = new C1Connector(context, settings).getTimeProvider();
        time.setShouldSyncTime(true);
        // No time server answers here, so every call that finds the stored sync stale runs one and fails.
        assertFalse(time.synchronizeTimeIfNeeded());
        // The second call fails too: the failed sync did not mark the stored time as fresh, so it
        // is tried again.
        assertFalse(time.synchronizeTimeIfNeeded());
    }

    @Test
    public void fileLogTreeWritesJsonEntries() throws Exception {
        C1LogSettings logSettings = new C1LogSettings();
        logSettings.setEnabled(true);
        C1LogTarget errors = new C1LogTarget(C1LogTarget.C1LogLevel.ERROR, C1LogTarget.C1LogType.FILE, true);
        logSettings.addTarget(errors);
        settings.setC1LogSettings(logSettings);
        // No time sync: its failure would log to the same file while the test reads it.
        settings.setNtpTimeSync(false);
        // The target names its file (to the millisecond) on first use: here, before the tree's thread asks too.
        File file = new File(FileUtil.createLogDirectory(context), errors.getFileName());
        // Creating the connector applies the log settings, which start the file logging read
        // below.
        new C1Connector(context, settings);

        C1Logger.error("registration refused");
        // Logging is written from another thread, so the file is polled every 50 ms for up to ten
        // seconds until it exists and holds the message.
        long deadline = System.currentTimeMillis() + 10_000;
        String text = "";
        // text keeps the last content read, which the JSON parse below uses; if the deadline
        // passes without the message, the assertions fail.
        while (!(file.exists() && (text = FileUtil.getStringFromFile(file)).contains("registration refused")) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        JSONArray entries = new JSONArray(text);
        // The newest entry is the last element of the array.
        JSONObject entry = entries.getJSONObject(entries.length() - 1);
        assertEquals("registration refused", entry.getString("message"));
        assertEquals("ERROR", entry.getString("level"));
        // The class recorded is the caller of C1Logger.error, which is this test class.
        assertEquals(C1ConnectorTest.class.getName(), entry.getString("class"));
        // Exactly one log file exists, so the name fetched early and the name the logger used are
        // the same.
        assertEquals(1, FileUtil.getLogFiles(context).length);
    }
}
