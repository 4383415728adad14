/*
 * Handles Play's answer to the subscription SkuDetails query made by the offers sync. On OK, the
 * returned details fully replace the provider's offers; if a refresh listener is set, they are
 * also written into the backend response and reported as a fresh result. Any other code reaches
 * the listener as a mapped billing error.
 */
package com.prirovan.connector.sdk.model.product;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.prirovan.connector.sdk.logging.C1Logger;
import com.prirovan.connector.sdk.remoting.ApiResponseStatus;

import java.util.ArrayList;
import java.util.List;

class OffersSkuDetailsListener implements SkuDetailsResponseListener {
    
    final OffersSyncCallback owner;
    
    OffersSkuDetailsListener(OffersSyncCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        C1Logger.info("queried SkuDetails from store with response: " + responseCode);
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // A null list on OK counts as empty, so the full replace then clears every offer.
            if (skuDetailsList == null) { skuDetailsList = new ArrayList<>(); };
            // The full replace drops any backend offer for which Play returned no details.
            owner.provider.mergeSkuDetails(skuDetailsList, true);
            if (owner.provider.refreshListener != null) {
                // The backend response given to the listener is rewritten from the same details,
                // so it matches the merged cache.
                owner.response.overwriteOffers(skuDetailsList);
                owner.provider.refreshListener.onSuccess(ApiResponseStatus.OK,
                        new C1ConnectorRefreshedInAppOffers(owner.response, owner.trigger, false));
            }
        } else {
            if (owner.provider.refreshListener != null) {
                owner.provider.reportBillingError(owner.provider.refreshListener, responseCode);
            }
        }
    }
}
