package com.prirovan.connector.sdk.datamodel.responses;

/** Answer to registering or assigning a purchase. */
public class C1ConnectorPurchaseResponse {
    /**
     * Named like the JSON key, so Moshi fills it by field name.
     */
    private String purchase_id;

    public String getPurchase_id() {
        return purchase_id;
    }
}
