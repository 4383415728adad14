package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingClient (billing 2.x/3.x API; the registry serves only
 * 4.0.0, which lacks Purchase.getSku() and setDeveloperPayload). Only the members the connector
 * SDK calls. It answers unpaid: no purchases, and a purchase flow ends unbought (USER_CANCELED).
 * SKU details come from stubs/data/billing/sku_details.json (path: system property
 * "billing.skuDetails"). Only a test's own call to {@link #setTestPurchases} sets purchases.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the purchases Play holds from now on (none unless a test sets them). */
    public static synchronized void setTestPurchases(Purchase... held) {
        purchases.clear();
        purchases.addAll(Arrays.asList(held));
    }

    /**
     * The context is ignored here; Play Billing's builder keeps it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK at once on the caller's thread; Play Billing connects to its service
     * asynchronously and may call onBillingServiceDisconnected, which this stub never does.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> held = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : purchases) {
                if (skuType.equals(p.type)) held.add(p);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), held);
    }

    /**
     * Answers synchronously on the calling thread from a local file, where Play Billing queries
     * Play and calls back later.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            String path = System.getProperty("billing.skuDetails", "stubs/data/billing/sku_details.json");
            JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
            for (int i = 0; i < all.length(); i++) {
                JSONObject sku = all.getJSONObject(i);
                if (params.skus.contains(sku.getString("productId")) && params.type.equals(sku.getString("type"))) {
                    details.add(new SkuDetails(sku.toString()));
                }
            }
        } catch (IOException | JSONException e) {
            responseListener.onSkuDetailsResponse(result(BillingResponseCode.DEVELOPER_ERROR), null);
            return;
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
    }

    /**
     * Shows no purchase screen; Play Billing opens Play's purchase UI for the given SKU.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult canceled = result(BillingResponseCode.USER_CANCELED);
        listener.onPurchasesUpdated(canceled, null);
        return canceled;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase p = purchases.get(i);
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    purchases.set(i, p.acknowledged());
                    code = BillingResponseCode.OK;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result(code));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
