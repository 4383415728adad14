/*
 * Persists purchase bookkeeping in a private SharedPreferences file. It stores developer payloads
 * per product as a JSON map, sets of PurchaseIdentity for assigned and registered purchases as
 * JSON, and the user id and tracking id those sets belong to. Asking for the assigned set under a
 * different user id, or the registered set under a different tracking id, wipes that set and
 * records the new owner. Reads fall back to an empty collection when the key is missing or the
 * JSON fails to parse. Writes are committed synchronously.
 */
package com.prirovan.connector.sdk.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.prirovan.connector.sdk.model.PurchaseIdentity;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PurchaseStore {

    private final SharedPreferences preferences;

    private final String payloadKey = "purchase_developer_payloads";

    PurchaseStore(Context context) {
        preferences = context.getSharedPreferences(
                PurchaseController.PURCHASE_PREFERENCES, Context.MODE_PRIVATE);
    }

    private JsonAdapter<Map<String, String>> createPayloadAdapter() {
        return new Moshi.Builder().build().adapter(Types.newParameterizedType(Map.class, String.class, String.class));
    }

    private JsonAdapter<Set<PurchaseIdentity>> createIdentityAdapter() {
        return new Moshi.Builder().build().adapter(Types.newParameterizedType(Set.class, PurchaseIdentity.class));
    }


    /**
     * Keeps the purchases whose PurchaseIdentity is not in the set, relying on PurchaseIdentity
     * equality. Only the map values are used.
     */
    private List<Purchase> filterUnidentified(
            Map<String, Purchase> purchases, Set<PurchaseIdentity> identities) {

        List<Purchase> filteredPurchases = new ArrayList<>();

        for (Purchase purchase : purchases.values()) {
            PurchaseIdentity purchaseIdentity = new PurchaseIdentity(purchase);
            if (!identities.contains(purchaseIdentity)) {
                filteredPurchases.add(purchase);
            }
        }

        return filteredPurchases;
    }

    /**
     * An absent or empty string returns the default without parsing. A parse failure is printed
     * and also yields the default.
     */
    private <T> T readJson(String key, JsonAdapter<T> adapter, T defaultValue) {
        String json = preferences.getString(key, "");

        if (TextUtils.isEmpty(json)) {
            return defaultValue;
        }

        try {
            return adapter.fromJson(json);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * commit() writes synchronously, so the value is stored when this returns; the lint check that
     * prefers apply() is suppressed for that reason.
     */
    @SuppressLint("ApplySharedPref")
    private void saveString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    void clearUserId() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PurchaseController.PURCHASE_ASSIGNMENT_USER_ID);
        editor.commit();
    }

    /**
     * Rewrites the assigned set without any identity for this product, whatever user it was stored
     * under. launchPurchaseFlow calls this before a new purchase of that SKU.
     */
    void removeAssignedProduct(String productId) {

        Set<PurchaseIdentity> assignedPurchases = loadIdentities(PurchaseController.ASSIGNED_PURCHASES);

        Set<PurchaseIdentity> updateSet = new HashSet<>();
        for (PurchaseIdentity identity : assignedPurchases) {
            if (!identity.getProductId().equals(productId)) {
                updateSet.add(identity);
            }
        }

        saveIdentities(PurchaseController.ASSIGNED_PURCHASES, updateSet);
    }

    /**
     * An empty stored user id differs from any non-empty userId, so the first call for a user
     * resets to and saves an empty set. A matching id returns the stored set unchanged.
     */
    Set<PurchaseIdentity> getAssignedPurchases(String userId) {

        Set<PurchaseIdentity> identities;
        if (!preferences.getString(
                PurchaseController.PURCHASE_ASSIGNMENT_USER_ID, "").equals(userId)) {
            identities = new HashSet<>();
            saveIdentities(PurchaseController.ASSIGNED_PURCHASES, identities);
            saveString(PurchaseController.PURCHASE_ASSIGNMENT_USER_ID, userId);

        } else {
            identities = loadIdentities(PurchaseController.ASSIGNED_PURCHASES);
        }

        return identities;
    }

    Set<PurchaseIdentity> getRegisteredPurchases(String trackingId) {

        Set<PurchaseIdentity> identities;
        if (!preferences.getString(
                PurchaseController.PURCHASE_REGISTRATION_TRACKING_ID, "").equals(trackingId)) {
            identities = new HashSet<>();
            saveIdentities(PurchaseController.REGISTERED_PURCHASES, identities);
            saveString(PurchaseController.PURCHASE_REGISTRATION_TRACKING_ID, trackingId);

        } else {
            identities = loadIdentities(PurchaseController.REGISTERED_PURCHASES);
        }

        return identities;
    }

    List<Purchase> filterUnassigned(Map<String, Purchase> purchases, String userId) {
        Set<PurchaseIdentity> assigned = getAssignedPurchases(userId);
        return filterUnidentified(purchases, assigned);
    }

    /**
     * Read-modify-write of the whole payload map. A null payload deletes the product's entry
     * instead of storing null.
     */
    void savePayload(String productId, String payload) {
        Map<String, String> payloadLookup = loadPayloads();

        if (payload == null) {
            payloadLookup.remove(productId);

        } else {
            payloadLookup.put(productId, payload);
        }

        saveString(payloadKey, createPayloadAdapter().toJson(payloadLookup));
    }

    void saveIdentities(String key, Set<PurchaseIdentity> identities) {
        saveString(key, createIdentityAdapter().toJson(identities));
    }

    private Map<String, String> loadPayloads() {
        return readJson(payloadKey, createPayloadAdapter(), new HashMap<String, String>());
    }

    String getPayload(String productId) {
        return loadPayloads().get(productId);
    }

    /**
     * Returns an empty string when no user is stored, including after clearUserId().
     */
    String getUserId() {
        return preferences.getString(PurchaseController.PURCHASE_ASSIGNMENT_USER_ID, "");
    }

    Set<PurchaseIdentity> loadIdentities(String key) {
        return readJson(key, createIdentityAdapter(), new HashSet<PurchaseIdentity>());
    }
}
