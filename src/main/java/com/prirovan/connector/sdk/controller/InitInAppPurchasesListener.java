package com.prirovan.connector.sdk.controller;

/** Told when the billing service is connected, or why it is not. */
public interface InitInAppPurchasesListener {
    /**
     * Called when the billing service connection is established.
     */
    void onPurchaseServiceConnected();

    /**
     * Called with the reason the billing service cannot be connected.
     */
    void onFailure(Exception exception);
}
