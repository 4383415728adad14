/*
 * Holds one user's sign-on and purchase state and drives the C1 server through WebService. The
 * constructor wires everything in order: the settings get the application context, log trees are
 * planted, the model context is built and given a tracking id if it lacks one, then the web
 * service, the time provider (synced in the background when enabled) and the optional offer
 * provider are created. Sign-on is a chain in which each call sends what an earlier answer left in
 * the user model, so login ticket, global session, service ticket and service session must run in
 * that order. Each sign-on answer is written into the model by storing before the caller's
 * callback runs.
 */
package com.prirovan.connector.sdk;

import android.content.Context;

import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorGetLoginTicketResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorGetServiceTicketResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorPurchaseResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorSessionResponse;
import com.prirovan.connector.sdk.exception.PreferencesException;
import com.prirovan.connector.sdk.logging.ConsoleLoggingTree;
import com.prirovan.connector.sdk.logging.FileLoggingTree;
import com.prirovan.connector.sdk.model.C1ConnectorSettings;
import com.prirovan.connector.sdk.model.C1LogSettings;
import com.prirovan.connector.sdk.model.ModelContext;
import com.prirovan.connector.sdk.model.UserModel;
import com.prirovan.connector.sdk.model.product.C1ConnectorInAppOfferProvider;
import com.prirovan.connector.sdk.ntp.C1ConnectorTimeProvider;
import com.prirovan.connector.sdk.ntp.C1ConnectorTimeProviderImpl;
import com.prirovan.connector.sdk.remoting.ApiResponseStatus;
import com.prirovan.connector.sdk.remoting.WebService;
import com.prirovan.connector.sdk.remoting.WebServiceCallback;

import java.util.UUID;
import java.util.function.Consumer;

import timber.log.Timber;

/**
 * Entry point of the connector: single sign-on against the C1 server (login ticket, global
 * session, service ticket = entitlement, service session), purchase registration and assignment.
 * Owns the web service, the user state, the trusted time and, unless billing client features are
 * disabled, the in-app offer provider; plants the log trees of the settings.
 */
public class C1Connector {
    /**
     * The application context, not the caller's Activity, so the connector can outlive any screen
     * without keeping it alive.
     */
    private final Context context;
    private final C1ConnectorSettings settings;
    private final ModelContext modelContext;
    private final WebService webService;
    private final C1ConnectorTimeProvider timeProvider;
    private final C1ConnectorInAppOfferProvider inAppOfferProvider;

    public C1Connector(Context context, C1ConnectorSettings settings) {
        this.context = context.getApplicationContext();
        this.settings = settings;
        // The settings get the context before the log trees and ModelContext are built from them.
        settings.setContext(this.context);
        plantLogTrees(settings.getC1LogSettings());

        modelContext = new ModelContext(this.context, settings);
        // A tracking id is made only when the model has none, so a stored id is kept and
        // registerPurchase has one to fall back on.
        if (getTrackingId() == null) {
            getUserModel().setTrackingId(UUID.randomUUID().toString());
        }
        webService = new WebService(settings);

        timeProvider = new C1ConnectorTimeProviderImpl(this.context);
        timeProvider.setShouldSyncTime(settings.isNtpTimeSyncEnabled());
        if (settings.isNtpTimeSyncEnabled()) {
            // Sync runs on its own named thread so the constructor does not wait for it.
            new Thread(timeProvider::synchronizeTimeIfNeeded, "C1Connector-time").start();
        }

        inAppOfferProvider = settings.isDisableBillingClientFeatures()
                ? null : new C1ConnectorInAppOfferProvider(this.context, webService, settings);
    }

    /** Replaces the connector trees of an earlier connector (the trees compare equal by class). */
    private void plantLogTrees(C1LogSettings logSettings) {
        if (logSettings == null || !logSettings.isEnabled()) {
            return;
        }
        for (Timber.Tree tree : new Timber.Tree[]{new ConsoleLoggingTree(logSettings),
                new FileLoggingTree(context, logSettings)}) {
            // Uprooting the equal old tree first keeps one tree of each kind in the forest, so
            // lines are not logged twice and the tree built from the new settings is the one in
            // use.
            if (Timber.forest().contains(tree)) {
                Timber.uproot(tree);
            }
            Timber.plant(tree);
        }
    }

    public UserModel getUserModel() {
        return modelContext.getUserModel();
    }

    public String getUserId() {
        return getUserModel().getUserId();
    }

    public String getTrackingId() {
        return getUserModel().getTrackingId();
    }

    public String getJSONWebToken() {
        return getUserModel().getJwt();
    }

    /** Null when billing client features are disabled in the settings. */
    public C1ConnectorInAppOfferProvider getInAppOfferProvider() {
        return inAppOfferProvider;
    }

    public C1ConnectorTimeProvider getTimeProvider() {
        return timeProvider;
    }

    public void createLoginTicket(WebServiceCallback<C1ConnectorGetLoginTicketResponse> callback) {
        // On success the ticket goes to the model context; createGlobalSession sends the login
        // ticket the user model holds.
        webService.createLoginTicket(storing(callback, response -> modelContext.setLoginTicket(response.getTicket())));
    }

    public void createGlobalSession(String email, String password, boolean rememberMe,
            WebServiceCallback<C1ConnectorSessionResponse> callback) {
        // The login ticket is read from the model, so this call needs a successful
        // createLoginTicket first; on success the session and user ids are kept.
        webService.createGlobalSession(getUserModel().getLoginTicket(), email, password, rememberMe,
                storing(callback, response -> {
                    getUserModel().setSessionId(response.getSession().getId());
                    getUserModel().setUserId(response.getSession().getUser().getId());
                }));
    }

    public void createServiceTicket(String serviceId, WebServiceCallback<C1ConnectorGetServiceTicketResponse> callback) {
        // Sends the session id that createGlobalSession stored; the service id is kept only once
        // the server grants the ticket.
        webService.createServiceTicket(getUserModel().getSessionId(), serviceId, storing(callback, response -> {
            getUserModel().setServiceId(serviceId);
            modelContext.setServiceTicket(response.getTicket());
        }));
    }

    public void createServiceSession(String serviceId, WebServiceCallback<C1ConnectorSessionResponse> callback) {
        // On success the service session id and the JWT are kept, and getJSONWebToken returns that
        // JWT from then on.
        webService.createServiceSession(getUserModel().getServiceTicket(), serviceId, storing(callback, response -> {
            modelContext.setSessionServiceId(response.getSession().getId());
            getUserModel().setJwt(response.getJwt());
        }));
    }

    /** Ends a global session on the server; ending the connector's own session logs it out. */
    public void terminateSession(String sessionId, WebServiceCallback<Void> callback) {
        webService.terminateSession(sessionId, storing(callback, response -> {
            // sessionId must not be null, as equals is called on it; ending any other session
            // leaves the local state alone.
            if (sessionId.equals(getUserModel().getSessionId())) {
                logout();
            }
        }));
    }

    /** Forgets the user's sessions, tickets and token; the tracking id stays. */
    public void logout() {
        getUserModel().deleteExceptTrackingId();
        getUserModel().delete(UserModel.ModelKey.KEY_JWT);
    }

    /**
     * Registers a Play purchase with the server; a null tracking or user id means the connector's
     * own.
     */
    public void registerPurchase(String trackingId, String originalJson, String signature, String productId,
            String userId, WebServiceCallback<C1ConnectorPurchaseResponse> callback) throws PreferencesException {
        // Example: with trackingId null and a stored id, the stored id is sent; with neither, the
        // call throws before any request. A null userId with no stored user id is passed on as
        // null, and the request body then leaves user_id out.
        String tracking = trackingId != null ? trackingId : getTrackingId();
        if (tracking == null) {
            throw new PreferencesException("No tracking id stored");
        }
        webService.registerPurchase(tracking, originalJson, signature, productId,
                userId != null ? userId : getUserId(), callback);
    }

    /** Assigns a registered purchase to a user; a null user id means the logged-in user. */
    public void assignPurchasesToUser(String userId, CharSequence purchaseToken,
            WebServiceCallback<C1ConnectorPurchaseResponse> callback) throws PreferencesException {
        // The user id is checked before the request, so a missing one fails at once rather than in
        // the callback; purchaseToken must not be null.
        String user = userId != null ? userId : getUserId();
        if (user == null) {
            throw new PreferencesException("No user id stored");
        }
        webService.assignPurchase(user, purchaseToken.toString(), callback);
    }

    /** Stores what a successful answer carries before the caller hears of it. */
    private static <T> WebServiceCallback<T> storing(WebServiceCallback<T> callback, Consumer<T> store) {
        return new WebServiceCallback<T>() {
            @Override
            public void onSuccess(ApiResponseStatus status, T response) {
                // The store action runs first, on the answer thread, so the caller's onSuccess
                // already sees the new model state; if it throws, for example on a null response,
                // onSuccess is not reached.
                store.accept(response);
                callback.onSuccess(status, response);
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailure(exception);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
    }
}
