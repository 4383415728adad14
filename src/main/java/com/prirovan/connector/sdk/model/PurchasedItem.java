/*
 * Wraps one Play purchase and parses its JSON once at construction, so the token and order id are
 * plain lookups afterwards.
 */
package com.prirovan.connector.sdk.model;

import org.json.JSONObject;

/** A purchase held on Play: its sku, Play's purchase JSON and signature. */
public class PurchasedItem {
    private final String productId;
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchasedItem(String productId, String originalJson, String signature) {
        this.productId = productId;
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject parsed;
        try {
            parsed = new JSONObject(originalJson);
        } catch (Exception e) {
            // Any parse failure leaves an empty object, so getPurchaseToken and getOrderId then
            // return the empty string instead of throwing.
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public String getProductId() {
        return productId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        // optString yields the empty string when the key is missing, so callers get "" rather than
        // null.
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }
}
