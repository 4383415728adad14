/*
 * Completes a single-product refresh. On OK, it wraps the first returned SkuDetails in a response,
 * or null when Play returned none, merges any found details into the provider's offers without
 * dropping others, and reports success. Other codes become a mapped billing error.
 */
package com.prirovan.connector.sdk.model.product;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorRefreshStoreProductResponse;
import com.prirovan.connector.sdk.logging.C1Logger;
import com.prirovan.connector.sdk.remoting.ApiResponseStatus;

import java.util.Collections;
import java.util.List;

class SingleSkuDetailsListener implements SkuDetailsResponseListener {
    
    final SingleProductCallback owner;
    
    SingleSkuDetailsListener(SingleProductCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        C1Logger.info("queried single SkuDetails from store with response: " + responseCode);
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            SkuDetails newDetails = null;
            if (skuDetailsList != null && skuDetailsList.size() >= 1) {
                // Only the first entry is used.
                newDetails = skuDetailsList.get(0);
            }
            C1ConnectorRefreshStoreProductResponse resp = new C1ConnectorRefreshStoreProductResponse();
            resp.setProduct(newDetails);
            // An unknown SKU still reports success with a null product and leaves the cache
            // untouched.
            if (newDetails != null) {
                // A partial merge updates the matching offer or appends it, keeping all other
                // offers.
                owner.provider.mergeSkuDetails(Collections.singletonList(newDetails), false);
            }
            owner.callback.onSuccess(ApiResponseStatus.OK, resp);
        } else {
            owner.provider.reportBillingError(owner.callback, responseCode);
        }
    }
}
