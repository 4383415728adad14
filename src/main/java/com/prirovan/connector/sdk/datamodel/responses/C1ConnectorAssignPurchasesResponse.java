package com.prirovan.connector.sdk.datamodel.responses;

/** The server ids of the purchases an assign-all call assigned. */
public class C1ConnectorAssignPurchasesResponse {
    /**
     * Kept as passed, not copied.
     */
    private final String[] purchaseIds;

    public C1ConnectorAssignPurchasesResponse(String[] purchaseIds) {
        this.purchaseIds = purchaseIds;
    }

    public String[] getPurchaseIds() {
        return purchaseIds;
    }
}
