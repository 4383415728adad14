/*
 * Wraps a Play BillingClient for subscriptions. It opens and tears down the connection, looks up
 * SKU details, starts purchase flows, acknowledges purchases and queries held purchases. The
 * client field is created lazily by connect() and nulled on disconnect or endConnection(). Each
 * query and purchase operation first checks isBillingReady() and, when not ready, reports an error
 * or an empty result. Connection outcomes go to the InitInAppPurchasesListener. Purchase results,
 * failures and the ready-for-init signal go to the PurchaseEventListener. Before a purchase flow,
 * the SKU's developer payload is written to the PurchaseStore so a caller can read it back when
 * acknowledging.
 */
package com.prirovan.connector.sdk.controller;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.prirovan.connector.sdk.logging.C1Logger;
import com.prirovan.connector.sdk.model.PurchasedItem;
import com.prirovan.connector.sdk.remoting.ApiResponseStatus;
import com.prirovan.connector.sdk.remoting.WebServiceCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the BillingClient's PurchasesUpdatedListener through BillingClientFactory, so Play
 * delivers purchase results to onPurchasesUpdated.
 */
class BillingManager implements PurchasesUpdatedListener {

    private InitInAppPurchasesListener initListener;
    private PurchaseStore store;
    private Context context;
    private PurchaseEventListener purchaseListener;
    /**
     * Null until connect() runs, and null again after a disconnect or endConnection(). A non-null
     * client is not necessarily usable, which is why isBillingReady() also checks isReady().
     */
    private BillingClient billingClient;

    /**
     * Callbacks into the owner. onPurchase is called once per successful purchase and
     * onReadyForInit after an OK setup. onPurchaseFailure carries one of the PurchaseController
     * error codes and a message.
     */
    interface PurchaseEventListener {
        void onPurchase(Purchase purchase);

        void onReadyForInit();

        void onPurchaseFailure(int code, String message);
    }

    /**
     * Passed to startConnection in connect(); the client reports setup completion and disconnects
     * here.
     */
    private BillingClientStateListener connectionListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            C1Logger.verbose("InAppBilling disconnected");
            // Drops the lost client so the next connect() builds a fresh one instead of reusing
            // it.
            if (billingClient != null) {
                billingClient.endConnection();
                billingClient = null;
            }
            if (initListener != null) {
                // Listeners implementing InitInAppPurchasesListener3 get a dedicated disconnect
                // callback. Plain listeners see the disconnect as an init failure.
                if (initListener instanceof InitInAppPurchasesListener3) {
                    ((InitInAppPurchasesListener3) initListener)
                            .onPurchaseServiceDisconnected();
                } else {
                    initListener.onFailure(new Exception(
                            "Purchase service disconnected."));
                }
            }
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            int responseCode = billingResult.getResponseCode();
            C1Logger.info("Connected BillingClient (Response Code " + responseCode
                    + ")");
            // Only an OK setup notifies the init listener and triggers onReadyForInit, which in
            // PurchaseController starts syncing the current purchases. Any other code is reported
            // as a failure with that code in the message.
            if (responseCode == BillingClient.BillingResponseCode.OK) {

                if (initListener != null) {
                    initListener.onPurchaseServiceConnected();
                }

                purchaseListener.onReadyForInit();

            } else if (initListener != null) {
                initListener.onFailure(new Exception(
                        "Billing setup failed with code: " + responseCode));
            }
        }
    };


    BillingManager(Context context, PurchaseStore store,
                   InitInAppPurchasesListener initListener,
                   PurchaseEventListener purchaseListener) {
        this.context = context;
        this.store = store;
        this.initListener = initListener;
        this.purchaseListener = purchaseListener;
    }

    /**
     * Keys items by SKU, so when two purchases share a SKU the later one in the list replaces the
     * earlier. An empty list gives an empty map.
     */
    private Map<String, PurchasedItem> toPurchasedItemMap(List<Purchase> purchases) {
        Map<String, PurchasedItem> purchasedItems = new HashMap<>();
        for (Purchase purchase : purchases) {
            String sku = purchase.getSku();
            String json = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            // Map SKU to PurchasedItem
            purchasedItems.put(sku, new PurchasedItem(sku, json,
                    signature));
        }
        return purchasedItems;
    }

    interface AcknowledgeCallback {
        void onAcknowledged(@NonNull BillingResult result,
                            @Nullable Purchase purchase);
    }

    /**
     * Acknowledges a purchase with Play and reports through the callback. When billing is not
     * ready, the callback gets a SERVICE_DISCONNECTED result with a null purchase and Play is not
     * called. On an OK acknowledgement it re-reads the active purchases and passes the one with
     * the same order id, so the caller gets the refreshed Purchase object. On any other code it
     * passes a null purchase.
     */
    void acknowledgePurchase(Purchase purchase, String developerPayload,
                             AcknowledgeCallback callback) {
        if (!isBillingReady()) {
            callback.onAcknowledged(BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                    .build(), null);
            return;
        }

        AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams
                .newBuilder();
        // The payload is optional; a null one leaves it unset in the params.
        if (developerPayload != null) {
            paramsBuilder.setDeveloperPayload(developerPayload);
        }
        paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
        AcknowledgePurchaseParams params = paramsBuilder.build();

        billingClient
                .acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {

                        C1Logger.verbose("[acknowledgePurchase] acknowledged purchase: "
                                + purchase.getSku()
                                + " with payload: "
                                + developerPayload
                                + " success: "
                                + (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                + " responseCode: " + result.getResponseCode());

                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            List<Purchase> activePurchases = getActivePurchases();
                            for (Purchase activePurchase : activePurchases) {
                                // Matched by order id because the re-queried list holds new
                                // Purchase objects. The callback fires once for each match.
                                if (purchase.getOrderId().equals(
                                        activePurchase.getOrderId())) {
                                    callback.onAcknowledged(result, activePurchase);
                                }
                            }
                        } else {
                            // Purchase has not been acknowledged
                            callback.onAcknowledged(result, null);
                        }
                    }
                });
    }


    /**
     * Once the client is null, further calls do nothing. A later connect() creates a new client.
     */
    void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Creates and starts a client only when none exists; setup is then reported asynchronously
     * through connectionListener. If a ready client already exists, the init listener is told at
     * once that the service is connected, but onReadyForInit is not fired again. If a client
     * exists but is not ready, nothing happens here.
     */
    void connect() {
        if (billingClient == null) {
            billingClient = BillingClientFactory.createBillingClient(context, this);
            billingClient.startConnection(connectionListener);
        } else {
            if (billingClient.isReady()) {
                if (initListener != null) {
                    initListener.onPurchaseServiceConnected();
                }
            }
        }

    }

    /**
     * Starts a purchase for one subscription SKU. If billing is not ready, it reports
     * ERROR_CODE_BILLING_SERVICE_UNAVAILABLE through onPurchaseFailure and returns. Otherwise it
     * updates the store, looks up the SKU's subscription details and launches Play's billing flow
     * with the first result. The purchase outcome arrives later in onPurchasesUpdated.
     */
    void launchPurchaseFlow(Activity activity, String sku,
                            String payload) {
        if (!isBillingReady()) {
            C1Logger.verbose("[makePurchase] In app billing service not available");
            // report the failure instead of waiting for the connection
            purchaseListener.onPurchaseFailure(
                    PurchaseController.ERROR_CODE_BILLING_SERVICE_UNAVAILABLE,
                    "makePurchase] BillingClient not available");
            return;
        }

        // The product's stored assignment is removed and its payload replaced before the query
        // runs, so both changes hold even if the query or flow then fails. A null payload removes
        // the stored one.
        store.removeAssignedProduct(sku);
        store.savePayload(sku, payload);


        SkuDetailsParams.Builder fetchParamBuilder = SkuDetailsParams
                .newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(fetchParamBuilder.build(),
                new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> result) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            // An OK response with no details for the SKU is treated as a failed
                            // purchase rather than starting a flow.
                            if (result == null || result.isEmpty()) {
                                purchaseListener
                                        .onPurchaseFailure(PurchaseController.ERROR_CODE_PURCHASE_FAILED,
                                                "[makePurchase] failed to query: " + sku);
                            } else {

                                C1Logger.verbose("[makePurchase] start flow for: "
                                        + sku + " stored payload: "
                                        + payload);

                                BillingFlowParams flowParams = BillingFlowParams
                                        .newBuilder()
                                        .setSkuDetails(result.get(0))
                                        .build();
                                billingClient.launchBillingFlow(activity, flowParams);
                            }
                        } else {
                            purchaseListener
                                    .onPurchaseFailure(
                                            PurchaseController.ERROR_CODE_PURCHASE_FAILED,
                                            "[makePurchase] failed to query SkuDetails with BillingResponseCode: ("
                                                    + responseCode
                                                    + ") and message: "
                                                    + billingResult.getDebugMessage());
                        }
                    }

                });
    }

    /**
     * Looks up details for the given subscription SKUs and answers asynchronously. A client that
     * is not ready fails at once. An OK response with a null list succeeds with an empty list. Any
     * other code fails with the code in the message.
     */
    void querySubscriptionDetails(List<String> skuList, final WebServiceCallback<List<SkuDetails>> callback) {
        if (isBillingReady()) {
            SkuDetailsParams.Builder fetchParamBuilder = SkuDetailsParams
                    .newBuilder().setSkusList(skuList)
                    .setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(fetchParamBuilder.build(),
                    new SkuDetailsResponseListener() {

                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> result) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                if (result == null) {
                                    result = new ArrayList<>();
                                }
                                callback.onSuccess(ApiResponseStatus.OK, result);

                            } else {
                                callback.onFailure(new Exception(
                                        "[queryAvailableSubscriptions] failed with code: ("
                                                + billingResult.getResponseCode()
                                                + ")"));
                            }
                        }
                    });

        } else {
            callback.onFailure(new Exception("Billing client unavailable"));
        }
    }

    /**
     * Returns the held subscriptions keyed by SKU. It returns an empty map when billing is not
     * ready or the first query is not OK. That first query only checks the response code; the map
     * is built from a second query through getActivePurchases().
     */
    Map<String, PurchasedItem> getPurchasedItems() {
        // default empty map just incase something goes wrong
        Map<String, PurchasedItem> purchasedItems = new HashMap<>();

        if (!isBillingReady()) {
            C1Logger.verbose("In app billing client not ready");
            return purchasedItems;
        }
        Purchase.PurchasesResult result = billingClient
                .queryPurchases(BillingClient.SkuType.SUBS);
        if (result.getBillingResult().getResponseCode() != BillingClient.BillingResponseCode.OK) {
            C1Logger.verbose("Error requesting purchased items (Response Code "
                    + result.getBillingResult().getResponseCode() + ")");
            return purchasedItems;
        }

        return toPurchasedItemMap(getActivePurchases());
    }

    /**
     * Synchronously reads the subscription purchases the client holds. Returns null, not an empty
     * list, when billing is not ready, so callers have to handle null.
     */
    List<Purchase> getActivePurchases() {
        if (!isBillingReady()) {
            return null;
        }
        Purchase.PurchasesResult result = billingClient
                .queryPurchases(BillingClient.SkuType.SUBS);
        return result.getPurchasesList();
    }

    /**
     * Play calls this after a purchase flow or another purchase change. An OK result with a list
     * forwards each purchase to onPurchase in list order. Anything else, including OK with a null
     * list or a user cancel, is reported as ERROR_CODE_PURCHASE_FAILED with Play's code and debug
     * message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        C1Logger.info("[onPurchasesUpdated] with code: ("
                + billingResult.getResponseCode() + ")");

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {

            C1Logger.info("[onPurchasesUpdated] processing: "
                    + purchases.size() + " purchases");
            for (Purchase purchase : purchases) {
                purchaseListener.onPurchase(purchase);
            }

        } else {
            C1Logger.verbose("[onPurchasesUpdated] Error on purchase request ("
                    + billingResult.getResponseCode() + ")");
            purchaseListener
                    .onPurchaseFailure(
                            PurchaseController.ERROR_CODE_PURCHASE_FAILED,
                            "[onPurchasesUpdated] failed with BillingResponseCode: ("
                                    + billingResult.getResponseCode()
                                    + ") and message: "
                                    + billingResult.getDebugMessage());
        }

    }


    /**
     * Ready means a client exists and reports isReady(). A client between connect() and the end of
     * setup is not ready.
     */
    boolean isBillingReady() {
        return billingClient != null && billingClient.isReady();
    }
}
