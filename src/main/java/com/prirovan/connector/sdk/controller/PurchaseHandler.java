package com.prirovan.connector.sdk.controller;

/** Told the outcome of a purchase: registered with the server, or failed with a PurchaseController error code. */
public interface PurchaseHandler {
    /**
     * The purchase was registered with the server.
     */
    void onPurchaseSuccess();

    /**
     * code is a PurchaseController error code, and message describes the failure.
     */
    void onPurchaseFailure(int code, String message);
}
