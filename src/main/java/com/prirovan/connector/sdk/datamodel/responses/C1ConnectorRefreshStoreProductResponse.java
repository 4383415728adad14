package com.prirovan.connector.sdk.datamodel.responses;

import com.android.billingclient.api.SkuDetails;

/** One product refreshed from Play; null when Play does not know the sku. */
public class C1ConnectorRefreshStoreProductResponse {
    private SkuDetails product;

    public SkuDetails getProduct() {
        return product;
    }

    /**
     * Stays null when Play has no details for the requested sku.
     */
    public void setProduct(SkuDetails product) {
        this.product = product;
    }
}
