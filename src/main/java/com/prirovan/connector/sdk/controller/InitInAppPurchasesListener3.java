package com.prirovan.connector.sdk.controller;

/** Told of a billing disconnect apart from failures. */
public interface InitInAppPurchasesListener3 extends InitInAppPurchasesListener {
    /**
     * Called when the billing service disconnects, separately from onFailure.
     */
    void onPurchaseServiceDisconnected();
}
