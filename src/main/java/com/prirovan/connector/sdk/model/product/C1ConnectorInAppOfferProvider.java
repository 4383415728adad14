/*
 * Keeps the app's list of in-app offers. refreshInAppOffers fetches the list from the web service,
 * then queues a sync that waits for a connected BillingClient and asks Play for subscription
 * SkuDetails. Those details are merged into the list and saved as JSON in private shared
 * preferences. When the web call fails, the saved JSON is loaded and reported as a success. Offer
 * state is guarded by offersLock; the billing client and its queue of waiting callbacks are
 * guarded by billingLock, and waiting callbacks run when setup finishes or fail when the service
 * disconnects.
 */
package com.prirovan.connector.sdk.model.product;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.prirovan.connector.sdk.controller.BillingClientFactory;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorGetInAppOffersResponse;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorRefreshStoreProductResponse;
import com.prirovan.connector.sdk.logging.C1Logger;
import com.prirovan.connector.sdk.model.C1ConnectorSettings;
import com.prirovan.connector.sdk.remoting.ApiResponseStatus;
import com.prirovan.connector.sdk.remoting.WebService;
import com.prirovan.connector.sdk.remoting.WebServiceCallback;
import com.prirovan.connector.sdk.remoting.WebServiceException;
import com.prirovan.connector.sdk.util.ModelPrinter;
import com.prirovan.connector.sdk.web.NetworkSecurity;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Provides the in-app offers from the backend API, completed with the SKU details
 * from Google Play, and caches them in the shared preferences.
 */
public class C1ConnectorInAppOfferProvider implements PurchasesUpdatedListener {
    
    private Context context;
    private WebService webService;
    private C1ConnectorSettings settings;
    /**
     * Current offers, null until the web service answers, the cache is loaded or SkuDetails are
     * merged; guarded by offersLock.
     */
    private List<C1ConnectorInAppOffer> inAppOffers;
    
    /**
     * Receives the results of both the backend refresh and the Play sync; the package-private
     * callback classes read it directly.
     */
    WebServiceCallback<C1ConnectorRefreshedInAppOffers> refreshListener;
    /**
     * Work that needs a connected billing client: onReady once connected, otherwise onError with a
     * Play response code, or -1 when the service disconnected.
     */
    interface BillingCallback {
        void onReady();
        void onError(int responseCode);
    }
    /**
     * Callbacks waiting for setup to finish, guarded by billingLock; each drain replaces the list
     * so every queued callback runs at most once.
     */
    private List<BillingCallback> pendingCallbacks = new ArrayList<>();
    
    /**
     * Null until first needed and again after a disconnect; the callbacks read it in onReady, so
     * it must be set before they run.
     */
    BillingClient billingClient;
    private SharedPreferences preferences;
    private final Object billingLock = new Object();
    private final Object offersLock = new Object();
    private BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            synchronized (billingLock) {
                int responseCode = billingResult.getResponseCode();
                C1Logger.info("Billing setup finished (Response Code " + responseCode + ")");
                // Every waiting callback gets the same outcome: onReady on OK, otherwise onError
                // with the Play code, which reportBillingError turns into a failure.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    for (BillingCallback callback : pendingCallbacks) {
                        callback.onReady();
                    }
                } else {
                    for (BillingCallback callback : pendingCallbacks) {
                        callback.onError(responseCode);
                    }
                }
                // Reset so a later setup result does not run these callbacks a second time.
                pendingCallbacks = new ArrayList<>();
            }
        }
        
        @Override
        public void onBillingServiceDisconnected() {
            C1Logger.info("In app billing service disconnected");
            // Try to restart the connection on the next request to
            // Play by getting a fresh BillingClient instance.
            synchronized (billingLock) {
                // Dropping the client makes the next executeWhenConnected build a new one and call
                // startConnection again.
                if (billingClient != null) {
                    billingClient.endConnection();
                    billingClient = null;
                }
                for (BillingCallback callback : pendingCallbacks) {
                    // -1 marks a disconnect; reportBillingError maps it to a 503
                    // WebServiceException.
                    callback.onError(-1);
                }
                pendingCallbacks = new ArrayList<>();
            }
            
        }
    };
    
    public C1ConnectorInAppOfferProvider(Context context, WebService webService, C1ConnectorSettings settings) {
        this.context = context;
        this.webService = webService;
        this.settings = settings;
        // The cache lives in a private preferences file that holds the offers JSON and the value
        // used for change detection.
        this.preferences = context.getSharedPreferences("com.prirovan.connector.sdk.inAppOffers", Context.MODE_PRIVATE);
    }
    
    /**
     * A full replace, or having no list yet, rebuilds the offers only from the given details and
     * drops any offer Play did not return. Otherwise each detail updates the offer equal to a new
     * offer built from it, or is appended. Example: offers [a,b] and details [b,c] give [a,
     * updated b, c] without full replace and [b,c] with it. The result is saved to preferences in
     * both branches.
     */
    final void mergeSkuDetails(@NonNull List<SkuDetails> skuDetailsList, boolean isFullReplace) {
        synchronized (offersLock) {
            if (inAppOffers == null || isFullReplace) {
                inAppOffers = new ArrayList<>();
                for (SkuDetails details : skuDetailsList) {
                    addOffer(details);
                }
            } else {
                for (SkuDetails details : skuDetailsList) {
                    C1ConnectorInAppOffer newOffer = new C1ConnectorInAppOffer();
                    newOffer.setSkuDetailsInformation(details);
                    if (inAppOffers.contains(newOffer)) {
                        int pos = inAppOffers.indexOf(newOffer);
                        C1ConnectorInAppOffer existing = inAppOffers.get(pos);
                        existing.setSkuDetailsInformation(details);
                    } else {
                        addOffer(details);
                    }
                }
            }
            persistOffers(inAppOffers);
        }
    }
    
    @Nullable
    public C1ConnectorInAppOffer getInAppOffer(@NonNull String sku) {
        synchronized (offersLock) {
            if (inAppOffers == null) {
                return null;
            }
            for (C1ConnectorInAppOffer offer : inAppOffers) {
                if (offer.getIdentifier().equals(sku)) {
                    return offer;
                }
            }
            return null;
        }
    }
    
    @Nullable
    public SkuDetails getStoreProduct(String productIdentifier) {
        synchronized (offersLock) {
            // getInAppOffer takes offersLock again, which Java monitors allow because they are
            // reentrant; yields null when either the offer or its store product is missing.
            return Optional.ofNullable(getInAppOffer(productIdentifier))
                    .map(C1ConnectorInAppOffer::getStoreProduct)
                    .orElse(null);
        }
    }
    
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Purchases are not processed here; only the code and the count are logged, with a null
        // list counted as zero.
        int purchaseCount = purchases == null ? 0 : purchases.size();
        C1Logger.error("received onPurchasesUpdated() with code: " + billingResult.getResponseCode() +
                " #purchases: " + purchaseCount);
    }
    
    /**
     * Listen for in-app offer beeing refreshed from the backend API or Google Play.
     * @param listener A callback to handle refresh success/failure.
     */
    public void setOnRefreshInAppOffersListener(WebServiceCallback<C1ConnectorRefreshedInAppOffers> listener) {
        this.refreshListener = listener;
        // With the START trigger, registering the listener starts a refresh at once, so the
        // listener is in place before any result arrives.
        if (settings.getInAppOfferSyncTrigger() == C1ConnectorProductSyncTrigger.START) {
            refreshInAppOffers(C1ConnectorProductSyncTrigger.START);
        }
    }
    
    private void queueOfferSync(C1ConnectorGetInAppOffersResponse offersResponse,
                                C1ConnectorProductSyncTrigger syncTrigger) {
        // The sync runs only after the billing client is connected; see executeWhenConnected.
        executeWhenConnected(new OffersSyncCallback(this, offersResponse, syncTrigger));
    }
    
    /**
     * Retrieve the available products from the backend API and refresh the details from Google Play.
     */
    public void refreshInAppOffers(C1ConnectorProductSyncTrigger syncTrigger) {
        webService.getAvailableInAppOffers(settings.getStoreId(), settings.getAppId(),
                new WebServiceCallback<C1ConnectorGetInAppOffersResponse>() {
                    @Override
                    public void onSuccess(ApiResponseStatus status, C1ConnectorGetInAppOffersResponse body) {
                        C1Logger.info("refreshInAppOffers(): retrieved product list");
                        // Change detection runs before the list is stored and compares against the
                        // value recorded by the previous refresh.
                        boolean hasChanged = hasOffersChanged(body.getOffers());
                        body.setInAppOffersDidChange(hasChanged);
                        synchronized (offersLock) {
                            // Backend offers replace the current list now; the later Play sync
                            // rebuilds it from SkuDetails with a full replace.
                            inAppOffers = body.getOffers();
                        }
                        queueOfferSync(body, syncTrigger);
                    }
    
                    @Override
                    public void onCancel() {
                        if (refreshListener != null) {
                            refreshListener.onCancel();
                        }
                    }
    
                    @Override
                    public void onFailure(Exception e) {
                        synchronized (offersLock) {
                            // loadOffers reads the cache only when nothing is held in memory, so
                            // offers already fetched in this process take precedence over the
                            // cache.
                            loadOffers();
                            if (refreshListener != null) {
                                if (inAppOffers != null) {
                                    C1ConnectorGetInAppOffersResponse cachedResponse =
                                            new C1ConnectorGetInAppOffersResponse();
                                    cachedResponse.setOffers(inAppOffers);
                                    // A cached answer is reported as unchanged and flagged true
                                    // through the last constructor argument, whereas the Play sync
                                    // passes false.
                                    cachedResponse.setInAppOffersDidChange(false);
                                    refreshListener.onSuccess(ApiResponseStatus.OK,
                                            new C1ConnectorRefreshedInAppOffers(cachedResponse,
                                                    syncTrigger, true));
                                } else {
                                    // The listener sees the original exception only when neither
                                    // memory nor cache holds any offers.
                                    refreshListener.onFailure(e);
                                }
                            }
                        }
                    }
                });
    }
    
    public void refreshStoreProduct(String productIdentifier, WebServiceCallback<C1ConnectorRefreshStoreProductResponse> callback) {
        // Queries Play for one subscription SKU once connected; the callback receives either the
        // details or a mapped billing error.
        executeWhenConnected(new SingleProductCallback(this, productIdentifier, callback));
    }
    
    private boolean hasOffersChanged(List<C1ConnectorInAppOffer> offerList) {
        // Returns true and records the new value when the list's JSON differs from the value saved
        // by the previous call, so the first refresh on a device reports a change.
        String hash = preferences.getString("c1_connector_in_app_offers_md5_hash", "");
        JsonAdapter<List<C1ConnectorInAppOffer>> adapter = offerJsonAdapter();
        String json = adapter.toJson(offerList);
        NetworkSecurity.generateMD5(json);
        if (hash.equals(json)) {
            return false;
        }
        putPreference("c1_connector_in_app_offers_md5_hash", json);
        return true;
    }
    
    private void persistOffers(@NonNull List<C1ConnectorInAppOffer> offers) {
        synchronized (offersLock) {
            JsonAdapter<List<C1ConnectorInAppOffer>> adapter = offerJsonAdapter();
            String json = adapter.toJson(offers);
            C1Logger.info("persist InAppOffers JSON: " + json);
            // Overwrites the whole saved list; loadOffers reads it back under the same key.
            putPreference("c1_connector_in_app_offers", json);
        }
    }
    
    private void loadOffers() {
        synchronized (offersLock) {
            // An in-memory list takes precedence, so the cache is read only when nothing is
            // loaded.
            if (inAppOffers != null) {
                return;
            }
            JsonAdapter<List<C1ConnectorInAppOffer>> adapter = offerJsonAdapter();
            String json = preferences.getString("c1_connector_in_app_offers", null);
            C1Logger.info("retrieve InAppOffers JSON: " + json);
            // A missing or empty entry leaves inAppOffers null, and unreadable JSON also ends as
            // null, so onFailure then reports the exception.
            if (!TextUtils.isEmpty(json)) {
                try {
                    inAppOffers = adapter.fromJson(json);
                } catch (IOException e) {
                    e.printStackTrace();
                    inAppOffers = null;
                }
            }
        }
    }
    
    private void putPreference(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously, but the preferences object returns the new value at
        // once.
        editor.apply();
    }
    
    /**
     * Requires inAppOffers to exist already; mergeSkuDetails creates it before calling.
     */
    private void addOffer(SkuDetails details) {
        synchronized (offersLock) {
            C1ConnectorInAppOffer newOffer = new C1ConnectorInAppOffer();
            newOffer.setSkuDetailsInformation(details);
            inAppOffers.add(newOffer);
        }
    }
    
    /**
     * Covers three cases: with no client, it creates one and queues the callback until setup
     * finishes; with a ready client, it runs the callback at once on this thread; with a client
     * still connecting, it queues the callback. Holding billingLock keeps this from racing the
     * setup and disconnect handlers that drain the queue.
     */
    private void executeWhenConnected(BillingCallback callback) {
        synchronized (billingLock) {
            if (billingClient == null) {
                // Queue the callback and establish the connection with the billing client
                pendingCallbacks.add(callback);
                // The provider registers itself as the purchases listener of the new client.
                billingClient = BillingClientFactory.createBillingClient(context, this);
                billingClient.startConnection(billingStateListener);
            } else if (billingClient.isReady()) {
                // Handle case where connection is ready
                callback.onReady();
            } else {
                pendingCallbacks.add(callback);
            }
        }
    }
    
    /**
     * Builds a new Moshi adapter for a List of offers on each call; cache writes, cache reads and
     * change detection all serialize through it.
     */
    private JsonAdapter<List<C1ConnectorInAppOffer>> offerJsonAdapter() {
        Moshi moshi = new Moshi.Builder().build();
        Type listType = Types.newParameterizedType(List.class, C1ConnectorInAppOffer.class);
        return moshi.adapter(listType);
    }
    
    /**
     * Collects SKU identifiers in backend order so their Play details can be requested.
     */
    final List<String> getOfferIdentifiers(C1ConnectorGetInAppOffersResponse offersResponse) {
        List<String> ids = new ArrayList<>();
        for (C1ConnectorInAppOffer offer : offersResponse.getOffers()) {
            ids.add(offer.getIdentifier());
        }
        return ids;
    }
    
    /**
     * Maps Play codes to failures: -1 (disconnect) becomes a 503 WebServiceException,
     * DEVELOPER_ERROR becomes a 400, and any other code becomes a plain Exception carrying the
     * code.
     */
    final <T> void reportBillingError(WebServiceCallback<T> callback, int responseCode) {
        if (responseCode == -1) {
            callback.onFailure(new WebServiceException(503,
                    "Service unavailable! Response failed with BillingResponse code: " + responseCode));
        } else if (responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            callback.onFailure(new WebServiceException(400,
                    "Wrong parameters! Response failed with BillingResponse code: " + responseCode));
        } else {
            callback.onFailure(new Exception("Response failed with BillingResponse code: " + responseCode));
        }
    }
    
    @Override
    public String toString() {
        return ModelPrinter.printCompleteObject(this);
    }
}
