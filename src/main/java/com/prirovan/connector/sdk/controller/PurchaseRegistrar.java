package com.prirovan.connector.sdk.controller;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.prirovan.connector.sdk.C1Connector;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorAssignPurchasesResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorPurchaseResponse;
import com.prirovan.connector.sdk.exception.PreferencesException;
import com.prirovan.connector.sdk.logging.C1Logger;
import com.prirovan.connector.sdk.model.PurchaseIdentity;
import com.prirovan.connector.sdk.remoting.ApiResponseStatus;
import com.prirovan.connector.sdk.remoting.WebServiceCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles registration and assignment of purchases and keeps local records of
 * registered and assigned purchases.
 */
class PurchaseRegistrar {
    private C1Connector connector;
    private BillingManager acknowledger;
    private PurchaseStore identityStore;
    private InitInAppPurchasesListener listener;
    private PurchaseHandler handler;

    private InitProgressTracker initTracker;
    private boolean initializing;
    private AssignedPurchasesCallbackHelper assignedCallbackHelper;
    private int pendingAssignments = 0;

    PurchaseRegistrar(C1Connector connector, BillingManager acknowledger, PurchaseStore identityStore,
                      InitInAppPurchasesListener listener, PurchaseHandler handler) {
        this.connector = connector;
        this.acknowledger = acknowledger;
        this.identityStore = identityStore;
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Acknowledges (if necessary) and registers a Purchase object, then updates local record
     *
     * @param purchase      the Purchase to register
     * @param registered    the set of registered purchase identities
     * @param assigned      the set of assigned purchase identities
     * @param assignedToUid userId that purchase is to be assigned to
     */
    private void acknowledgeAndRegister(final Purchase purchase, final Set<PurchaseIdentity> registered,
                                        final Set<PurchaseIdentity> assigned, final String assignedToUid) {

        // WebServiceCallback to update the assigned and registered purchase sets
        final WebServiceCallback<C1ConnectorPurchaseResponse> callback
                = new WebServiceCallback<C1ConnectorPurchaseResponse>() {
            @Override
            public void onSuccess(ApiResponseStatus apiResponseStatus, C1ConnectorPurchaseResponse response) {
                C1Logger.verbose("#INIT registered purchase: " + purchase.getSku() + " as: " + response.getPurchase_id());
                if (apiResponseStatus == ApiResponseStatus.OK) {
                    // The sets are shared with the other callbacks of the same run, so the add and
                    // the save are done together under the registrar's lock.
                    synchronized (PurchaseRegistrar.this) {
                        // Update the list of registered purchases
                        registered.add(new PurchaseIdentity(purchase));
                        identityStore.saveIdentities(PurchaseController.REGISTERED_PURCHASES, registered);

                        // The assignment is recorded locally when either a target user id or a web
                        // token exists, since the registration then counts as bound to a user.
                        if (!TextUtils.isEmpty(assignedToUid) || !TextUtils.isEmpty(connector.getJSONWebToken())) {
                            assigned.add(new PurchaseIdentity(purchase));
                            // Update the list of assigned purchases
                            identityStore.saveIdentities(PurchaseController.ASSIGNED_PURCHASES, assigned);
                        }
                    }
                }
                // Every success, OK or not, is recorded as new. If neither a user id nor a web
                // token is present, no assignment is recorded, so the purchase is counted as an
                // error to keep the tracker's totals complete.
                initTracker.recordNew(purchase);
                if (!TextUtils.isEmpty(assignedToUid) || !TextUtils.isEmpty(connector.getJSONWebToken())) {
                    initTracker.recordPending(purchase);
                } else {
                    initTracker.recordError(purchase);
                }
            }

            @Override
            public void onCancel() {
                // A cancel is counted both as failed and as error, matching onFailure.
                initTracker.recordFailed(purchase);
                initTracker.recordError(purchase);
            }

            @Override
            public void onFailure(Exception exception) {
                C1Logger.error("#INIT register Error");
                initTracker.recordFailed(purchase);
                initTracker.recordError(purchase);
            }
        };
        // Only unacknowledged purchases go through the billing acknowledge step; registration
        // starts only after it reports OK with a non-null purchase.
        if (!purchase.isAcknowledged()) {
            // Acknowledge and register the purchase if it is unacknowledged
            C1Logger.verbose("#INIT acknowledge: " + purchase.getOriginalJson());
            acknowledger.acknowledgePurchase(
                    purchase,
                    // Stored payload for this sku
                    identityStore.getPayload(purchase.getSku()),
                    new BillingManager.AcknowledgeCallback() {
                        @Override
                        public void onAcknowledged(@NonNull final BillingResult billingResult,
                                                   @Nullable final Purchase acknowledgedPurchase) {
                            if (acknowledgedPurchase != null
                                    && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Register the purchase
                                C1Logger.verbose("#INIT registering: " + acknowledgedPurchase.getOriginalJson());
                                // The registration is sent with the purchase data returned by the
                                // acknowledgement, while the tracker entries still use the
                                // original purchase object.
                                initTracker.recordActive(purchase);
                                // trackingId is null here, and submitRegistration also passes a
                                // null userId to the connector.
                                submitRegistration(
                                        null,
                                        acknowledgedPurchase.getOriginalJson(),
                                        acknowledgedPurchase.getSignature(),
                                        acknowledgedPurchase.getSku(),
                                        assignedToUid,
                                        callback);
                            } else {
                                // Acknowledge failed
                                initTracker.recordCancelled(purchase);
                                // A failed acknowledgement is recorded as cancelled, failed and
                                // error, and no registration is attempted.
                                initTracker.recordFailed(purchase);
                                // Account for the purchase so tracking can complete
                                initTracker.recordError(purchase);
                            }
                        }
                    }
            );
        } else {
            // Purchase is already acknowledged; only register it
            C1Logger.verbose("#INIT registering: " + purchase.getOriginalJson());
            submitRegistration(
                    null,
                    purchase.getOriginalJson(),
                    purchase.getSignature(),
                    purchase.getSku(),
                    assignedToUid,
                    callback);
        }
    }

    /**
     * Assigns an already registered Purchase object to the current user, then updates local record
     *
     * @param purchase the Purchase to assign
     * @param assigned the set of assigned purchase identities
     */
    private void assignPurchase(final Purchase purchase, final Set<PurchaseIdentity> assigned) {
        final WebServiceCallback<C1ConnectorPurchaseResponse> callback
                = new WebServiceCallback<C1ConnectorPurchaseResponse>() {
            @Override
            public void onSuccess(ApiResponseStatus apiResponseStatus, C1ConnectorPurchaseResponse response) {
                C1Logger.verbose("#INIT assigned purchase: " + purchase.getSku() + " as: " + response.getPurchase_id());
                if (apiResponseStatus == ApiResponseStatus.OK) {
                    synchronized (PurchaseRegistrar.this) {
                        assigned.add(new PurchaseIdentity(purchase));
                        identityStore.saveIdentities(PurchaseController.ASSIGNED_PURCHASES, assigned);
                    }
                }
                // Any success, even a non-OK status, moves the purchase to pending; only failure
                // and cancel count as errors.
                initTracker.recordPending(purchase);
            }

            @Override
            public void onFailure(Exception exception) {
                C1Logger.error("#INIT assign Error");
                initTracker.recordError(purchase);
            }

            @Override
            public void onCancel() {
                initTracker.recordError(purchase);
            }
        };
        C1Logger.verbose("#INIT assigning: " + purchase.getOriginalJson());
        assignPurchaseToUser(null, purchase.getPurchaseToken(), callback);
    }

    private void initPurchaseTracking(List<Purchase> purchases, List<Purchase> unacknowledged,
                                      List<Purchase> unregistered, List<Purchase> unassigned) {
        // Create a progress tracker for purchase initialization
        initTracker = new InitProgressTracker(purchases.size(),
                unacknowledged.size(),
                unregistered.size(),
                unassigned.size(),
                new InitProgressTracker.InitializedCallback() {
                    @Override
                    public void onInitialized() {
                        synchronized (PurchaseRegistrar.this) {
                            C1Logger.verbose("#INIT finished purchase initialization");
                            // Only InitInAppPurchasesListener2 receives the summary; a plain
                            // listener gets nothing. Clearing initializing here allows the next
                            // initializeAndRegister call.
                            if (listener != null && listener instanceof InitInAppPurchasesListener2) {
                                ((InitInAppPurchasesListener2) listener).onPurchasesInitialized(initTracker.toResponse());
                            }
                            initializing = false;
                        }
                    }
                });
    }

    /**
     * Keeps the purchases whose identity is absent from the given set; used to find both
     * unregistered and unassigned purchases.
     */
    private List<Purchase> filterUnrecorded(Collection<Purchase> purchases, Set<PurchaseIdentity> recordedPurchases) {
        // Filters out purchases contained in the given identity set
        List<Purchase> unrecorded = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (!recordedPurchases.contains(new PurchaseIdentity(purchase))) {
                unrecorded.add(purchase);
            }
        }
        return unrecorded;
    }

    /**
     * Generate sku -> Purchase map
     *
     * @param purchases the purchases to map
     * @return the purchases mapped keyed by sku
     */
    private Map<String, Purchase> mapBySku(List<Purchase> purchases) {
        Map<String, Purchase> purchaseMap = new HashMap<>();
        for (Purchase purchase : purchases) {
            // If purchases share a SKU, the later one overwrites the earlier, so only one purchase
            // per SKU survives.
            purchaseMap.put(purchase.getSku(), purchase);
        }
        return purchaseMap;
    }

    /**
     * Notify user of registration failure if callback is present
     */
    private void notifyRegisterFailure() {
        if (handler == null) return;
        handler.onPurchaseFailure(PurchaseController.ERROR_CODE_REGISTER_FAILED, "Register purchase failed");
    }

    /**
     * Assigns the purchase identified by purchaseToken to a user.
     * If the connector throws a {@link PreferencesException}, the callback's onFailure is called with it.
     *
     * @param uid           the user id to assign the purchase to
     * @param purchaseToken the unique token of the purchase
     * @param callback      called with the result of the assignment
     */
    void assignPurchaseToUser(String uid, CharSequence purchaseToken, WebServiceCallback<C1ConnectorPurchaseResponse> callback) {
        try {
            // Only PreferencesException is caught. It is routed to the callback's onFailure so the
            // caller handles one failure path.
            connector.assignPurchasesToUser(uid, purchaseToken, callback);
        } catch (PreferencesException e) {
            C1Logger.error("Error registering purchase.", e);
            callback.onFailure(e);
        }
    }

    /**
     * Assigns given purchases to the user with the supplied local userID
     *
     * @param localUserID user the purchases will be assigned to
     * @param purchases   collection of purchases to assign
     * @param callback    called after assignment
     */
    void assignPurchases(final String localUserID, List<Purchase> purchases, @Nullable final WebServiceCallback<C1ConnectorAssignPurchasesResponse> callback) {
        final Set<PurchaseIdentity> assigned = identityStore.getAssignedPurchases(localUserID);
        C1Logger.verbose("#ASSIGN assignPurchasesToUser Purchases: " + assigned.toString());
        Map<String, Purchase> purchaseMap = mapBySku(purchases);

        // Purchases that still need to be assigned to the user
        final List<Purchase> unassigned = identityStore.filterUnassigned(purchaseMap, localUserID);
        // With nothing to assign, a present callback gets an immediate OK with an empty id array.
        // Without a callback, the method falls through, builds no helper and issues no requests
        // because the loop is empty.
        if (unassigned.isEmpty() && callback != null) {
            callback.onSuccess(ApiResponseStatus.OK, new C1ConnectorAssignPurchasesResponse(new String[0]));
            return;
        }
        // The helper is sized to the number of unassigned purchases, so it expects exactly one
        // success, failure or cancel per request sent below.
        assignedCallbackHelper = callback != null ? new AssignedPurchasesCallbackHelper(unassigned.size(), callback) : null;

        // Set the pending assignment counter
        pendingAssignments = purchases.size();

        // Assign each unassigned purchase
        for (final Purchase purchase : unassigned) {
            WebServiceCallback<C1ConnectorPurchaseResponse> assignCallback
                    = new WebServiceCallback<C1ConnectorPurchaseResponse>() {
                @Override
                public void onSuccess(ApiResponseStatus apiResponseStatus, C1ConnectorPurchaseResponse response) {
                    if (apiResponseStatus == ApiResponseStatus.OK) {
                        synchronized (PurchaseRegistrar.this) {
                            // Update assigned purchases for the user
                            assigned.add(new PurchaseIdentity(purchase));
                            identityStore.saveIdentities(PurchaseController.ASSIGNED_PURCHASES, assigned);
                            if (assignedCallbackHelper != null) assignedCallbackHelper.addOnSuccess(response);
                        }
                    }
                    // Decrement pending assignment
                    pendingAssignments--;
                    if (pendingAssignments == 0) {
                        C1Logger.verbose("#ASSIGN All done.");
                    }
                }

                @Override
                public void onCancel() {
                    if (assignedCallbackHelper != null) assignedCallbackHelper.addOnCancel();
                }

                @Override
                public void onFailure(Exception exception) {
                    pendingAssignments--;
                    C1Logger.error("#ASSIGN Error");
                    if (assignedCallbackHelper != null) assignedCallbackHelper.addOnFailure(exception);
                }
            };
            // The uid is passed as null, so localUserID only picks the local assigned set and the
            // filter, not the target user.
            assignPurchaseToUser(null, purchase.getPurchaseToken(), assignCallback);
        }
    }


    /**
     * Checks list of all active purchases for currently logged in user against record of registered and assigned purchases.
     * Acknowledges, registers and assigns to user if necessary.
     * Initializes purchase trackers for progress update to InitInAppPurchasesListener2 listener
     *
     * @param activePurchases list of active purchases (regardless of whether they have been registered)
     */
    void initializeAndRegister(List<Purchase> activePurchases) {
        // The flag is checked and set under the lock so two overlapping calls cannot both start.
        // It is cleared only in onInitialized, so a tracker that never completes blocks every
        // later call.
        synchronized (this) {
            // Only one call at a time allowed
            if (initializing) return;
            initializing = true;
        }

        String trackingId = connector.getTrackingId();
        String userId = connector.getUserId();

        // Grabs registered purchases for current trackingId
        Set<PurchaseIdentity> registeredPurchases = identityStore.getRegisteredPurchases(trackingId);
        // Grabs assigned purchases for current userId
        Set<PurchaseIdentity> assignedPurchases = identityStore.getAssignedPurchases(userId);

        // User id to assign purchases to
        String assignToUid = identityStore.getUserId();

        // Registration is needed for all active purchases that are not previously registered
        List<Purchase> unregisteredPurchases = filterUnrecorded(activePurchases, registeredPurchases);
        // Assignment is needed for all active purchases not previously assigned to the current user
        List<Purchase> unassignedPurchases = filterUnrecorded(activePurchases, assignedPurchases);

        // Find all unacknowledged purchases of active purchases list
        List<Purchase> unacknowledgedPurchases = new ArrayList<>();
        // An unacknowledged purchase is forced into both the registration and the assignment lists
        // even if its identity is already recorded. Acknowledgement then always goes through
        // acknowledgeAndRegister, which records the assignment as part of registering.
        for (Purchase purchase : activePurchases) {
            // Verify that unacknowledged purchases are included in lists for registration and assignment
            if (!purchase.isAcknowledged()) {
                unacknowledgedPurchases.add(purchase);
                // contains relies on Purchase equality, not on PurchaseIdentity, so this only
                // prevents adding the same object twice.
                if (!unregisteredPurchases.contains(purchase)) unregisteredPurchases.add(purchase);
                if (!unassignedPurchases.contains(purchase)) unassignedPurchases.add(purchase);
            }
        }

        C1Logger.verbose("#INIT " + activePurchases.size() + " active purchases: " + activePurchases.toString());
        C1Logger.verbose("#INIT " + unacknowledgedPurchases.size() + " unacknowledged purchases: " + unacknowledgedPurchases.toString());
        C1Logger.verbose("#INIT " + registeredPurchases.size() + " registered purchases: " + registeredPurchases.toString());
        C1Logger.verbose("#INIT " + assignedPurchases.size() + " assigned purchases: " + assignedPurchases.toString());

        // Initialize purchase trackers for progress updates
        initPurchaseTracking(activePurchases, unacknowledgedPurchases, unregisteredPurchases, unassignedPurchases);

        // If all active purchases are already acknowledged, registered, and assigned, we can shortcircuit
        if (unacknowledgedPurchases.isEmpty() && unregisteredPurchases.isEmpty() && unassignedPurchases.isEmpty()) {
            // When nothing needs doing, no callback will ever fire, so readiness is signalled here
            // directly and initializing can be cleared.
            initTracker.notifyIfReady();
            return;
        }

        // If user is not logged in (assignToUid is empty) we shouldn't assign purchase
        for (Purchase purchase : activePurchases) {
            // A purchase that is acknowledged and registered at most needs assigning; anything
            // else takes the full acknowledge-and-register path.
            if (!unacknowledgedPurchases.contains(purchase) && !unregisteredPurchases.contains(purchase)) {
                // Assign registered but unassigned purchases to currently logged in user
                if (!TextUtils.isEmpty(assignToUid) && unassignedPurchases.contains(purchase)) {
                    // Registered purchase need only be assigned
                    assignPurchase(purchase, assignedPurchases);
                } else if (unassignedPurchases.contains(purchase)) {
                    // Registered but unassigned purchases without a user must still be accounted for
                    // during tracking (otherwise it can never complete)
                    initTracker.recordError(purchase);
                }
            } else {
                // Acknowledge & register active purchases (assignment target is passed via parameter)
                acknowledgeAndRegister(purchase, registeredPurchases, assignedPurchases, assignToUid);
            }
        }
    }

    /**
     * Registers a purchase through the connector SDK without waiting for the result.
     *
     * @param trackingId   The tracking id of the user.
     * @param originalJson The original Json string of the purchase.
     * @param signature    The signature string of the purchase.
     * @param productId    The product ID (SKU on Google Play) for the purchased item.
     * @param assignTo     Not forwarded to the connector.
     * @param userId       The user id passed to the connector.
     * @return true if the registration request was submitted
     */
    boolean registerPurchase(String trackingId, String originalJson, String signature, String productId,
                             String assignTo, String userId) {
        try {
            // assignTo is accepted but never forwarded; only userId reaches the connector.
            connector.registerPurchase(trackingId, originalJson, signature, productId, userId, new WebServiceCallback<C1ConnectorPurchaseResponse>() {
                @Override
                public void onSuccess(ApiResponseStatus apiResponseStatus, C1ConnectorPurchaseResponse response) {
                    // Only the API status is logged
                    C1Logger.verbose(apiResponseStatus.name());
                }

                @Override
                public void onFailure(Exception exception) {
                    //We intentionally do nothing here--this is "fire and forget"
                }

                @Override
                public void onCancel() {
                    //We intentionally do nothing here--this is "fire and forget"
                }
            });
        } catch (PreferencesException e) {
            C1Logger.error("Error registering purchase.", e);
            // false means the request was never sent; true means only that it was submitted, not
            // that it succeeded.
            return false;
        }
        return true;
    }

    /**
     * Registers a purchase through the connector SDK.
     * Provides a callback for handling the result of registration.
     *
     * @param trackingId   The tracking id of the user.
     * @param originalJson The original Json string of the purchase.
     * @param signature    The signature string of the purchase.
     * @param productId    The product ID (SKU on Google Play) for the purchased item.
     * @param assignTo     Not forwarded to the connector.
     * @param userId       The user id passed to the connector.
     * @param callback     The callback to call with the results of the purchase registration operation.
     * @return true if the registration request was submitted
     */
    boolean registerPurchaseWithCallback(String trackingId, String originalJson, String signature, String productId,
                                         String assignTo, String userId,
                                         WebServiceCallback<C1ConnectorPurchaseResponse> callback) {
        try {
            connector.registerPurchase(trackingId, originalJson, signature, productId, userId, callback);
        } catch (PreferencesException e) {
            C1Logger.error("Error registering purchase.", e);
            // The callback is notified before false is returned, so callers don't need to handle
            // both the return value and the callback for this error.
            callback.onFailure(e);
            return false;
        }
        return true;
    }

    /**
     * Registers a recent purchase and records it as registered (and as assigned if a user is known)
     *
     * @param recentPurchase the latest purchase status grabbed from Google Play
     */
    void registerRecentPurchase(final Purchase recentPurchase) {
        final String assignedTo = identityStore.getUserId();
        final String productId = recentPurchase.getSku();
        final String purchaseToken = recentPurchase.getPurchaseToken();
        final String originalJson = recentPurchase.getOriginalJson();
        final String originalSignature = recentPurchase.getSignature();
        final String orderId = recentPurchase.getOrderId();

        C1Logger.verbose("[registerRecentPurchase] registering: " + productId);
        // The assignment target goes into the assignTo slot, which the connector never receives.
        submitRegistration(null, originalJson, originalSignature, productId, assignedTo,
                new WebServiceCallback<C1ConnectorPurchaseResponse>() {
                    @Override
                    public void onSuccess(ApiResponseStatus apiResponseStatus, C1ConnectorPurchaseResponse response) {
                        C1Logger.verbose("[registerRecentPurchase] registered: " + productId);
                        // The sets are reloaded from storage on each success instead of using a
                        // captured set, and this update is not done under the registrar's lock.
                        Set<PurchaseIdentity> registered = identityStore.loadIdentities(PurchaseController.REGISTERED_PURCHASES);
                        PurchaseIdentity newIdentity = new PurchaseIdentity(productId, purchaseToken, orderId);
                        registered.add(newIdentity);
                        identityStore.saveIdentities(PurchaseController.REGISTERED_PURCHASES, registered);

                        // The assignment is recorded under the same rule as in
                        // acknowledgeAndRegister: a user id or a web token must be present.
                        if (!TextUtils.isEmpty(assignedTo) || !TextUtils.isEmpty(connector.getJSONWebToken())) {
                            Set<PurchaseIdentity> assigned = identityStore.loadIdentities(PurchaseController.ASSIGNED_PURCHASES);
                            assigned.add(newIdentity);
                            identityStore.saveIdentities(PurchaseController.ASSIGNED_PURCHASES, assigned);
                        }

                        // The handler is told of success whatever the API status, even when it is
                        // not OK.
                        if (handler != null) handler.onPurchaseSuccess();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        notifyRegisterFailure();
                    }

                    @Override
                    public void onCancel() {
                        notifyRegisterFailure();
                    }
                });
    }

    /**
     * Submits registration request for purchase to Connector API
     *
     * @param trackingId     the unique tracking id of the user
     * @param originalJson   the original Json string of the purchase as grabbed from Google Play
     * @param originSig      the original signature string of the purchase as grabbed from Google Play
     * @param productId      the productId of purchase
     * @param assignedTo     the userId to assign the purchase to (a local reference)
     * @param webCallback    additional callback to pass status through to originator
     *
     * @return true if submission initiated successfully
     */
    private boolean submitRegistration(String trackingId, String originalJson, String originSig, String productId,
                                       String assignedTo, WebServiceCallback<C1ConnectorPurchaseResponse> webCallback) {
        // userId is always null on this path, so registrations made through here reach the
        // connector without a user id.
        return registerPurchaseWithCallback(
                trackingId,
                originalJson,
                originSig,
                productId,
                assignedTo,
                null,
                webCallback
        );
    }

}
