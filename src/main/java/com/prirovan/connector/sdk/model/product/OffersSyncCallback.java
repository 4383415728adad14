/*
 * Connection callback for the offers sync, built by queueOfferSync. Once the billing client is
 * ready, it asks Play for subscription details of every SKU in the backend response. It passes
 * itself to OffersSkuDetailsListener, which carries the provider, response and trigger to the
 * result handler.
 */
package com.prirovan.connector.sdk.model.product;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorGetInAppOffersResponse;

class OffersSyncCallback implements C1ConnectorInAppOfferProvider.BillingCallback {
    
    final C1ConnectorInAppOfferProvider provider;
    final C1ConnectorGetInAppOffersResponse response;
    final C1ConnectorProductSyncTrigger trigger;
    
    OffersSyncCallback(C1ConnectorInAppOfferProvider provider, C1ConnectorGetInAppOffersResponse response,
                       C1ConnectorProductSyncTrigger trigger) {
        this.provider = provider;
        this.response = response;
        this.trigger = trigger;
    }
    
    @Override
    public void onReady() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                .setSkusList(provider.getOfferIdentifiers(response))
                .setType(BillingClient.SkuType.SUBS);
        // Called while the provider holds billingLock, so billingClient is the connected instance
        // here.
        provider.billingClient.querySkuDetailsAsync(params.build(), new OffersSkuDetailsListener(this));
    }
    
    @Override
    public void onError(int responseCode) {
        // Without a refresh listener, a connection failure is dropped without any report.
        if (provider.refreshListener != null) {
            provider.reportBillingError(provider.refreshListener, responseCode);
        }
    }
}
