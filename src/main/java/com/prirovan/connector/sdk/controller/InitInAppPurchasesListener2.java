package com.prirovan.connector.sdk.controller;

import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorInitializeInAppPurchasesResponse;

/** Also told the summary of each purchase sync. */
public interface InitInAppPurchasesListener2 extends InitInAppPurchasesListener {
    /**
     * Called with the sku lists of each finished purchase sync.
     */
    void onPurchasesInitialized(C1ConnectorInitializeInAppPurchasesResponse response);
}
