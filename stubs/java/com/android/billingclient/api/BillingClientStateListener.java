package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingClientStateListener (2.x/3.x API, see BillingClient). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
