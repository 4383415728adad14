/*
 * Connection callback for refreshStoreProduct: once connected, it queries Play for the single SKU
 * as a subscription and hands the answer to SingleSkuDetailsListener. A failed connection reaches
 * the caller's callback as a mapped billing error.
 */
package com.prirovan.connector.sdk.model.product;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.prirovan.connector.sdk.remoting.WebServiceCallback;

import java.util.Collections;

class SingleProductCallback implements C1ConnectorInAppOfferProvider.BillingCallback {
    
    final C1ConnectorInAppOfferProvider provider;
    final String sku;
    /**
     * Raw type; it holds the caller's callback for a C1ConnectorRefreshStoreProductResponse.
     */
    final WebServiceCallback callback;
    
    SingleProductCallback(C1ConnectorInAppOfferProvider provider, String sku, WebServiceCallback callback) {
        this.provider = provider;
        this.sku = sku;
        this.callback = callback;
    }
    
    @Override
    public void onReady() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.SUBS);
        
        provider.billingClient.querySkuDetailsAsync(params.build(), new SingleSkuDetailsListener(this));
    }
    
    @Override
    public void onError(int responseCode) {
        // Reports to the caller's callback directly, with no null check, unlike the offers sync.
        provider.reportBillingError(callback, responseCode);
    }
}
