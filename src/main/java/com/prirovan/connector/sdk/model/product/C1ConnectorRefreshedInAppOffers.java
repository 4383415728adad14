/*
 * Immutable value: the three fields are final and set only by the constructor, which checks
 * nothing, so any of the references may be null.
 */
package com.prirovan.connector.sdk.model.product;

import com.prirovan.connector.sdk.datamodel.responses.C1ConnectorGetInAppOffersResponse;

/** Result of an offer refresh: the offers, what triggered it and whether they came from the cache. */
public class C1ConnectorRefreshedInAppOffers {
    /**
     * Held by reference; later changes to this response, for example by overwriteOffers, show
     * through getResponse.
     */
    private final C1ConnectorGetInAppOffersResponse response;
    private final C1ConnectorProductSyncTrigger trigger;
    private final boolean fromCache;

    public C1ConnectorRefreshedInAppOffers(C1ConnectorGetInAppOffersResponse response,
            C1ConnectorProductSyncTrigger trigger, boolean fromCache) {
        this.response = response;
        this.trigger = trigger;
        this.fromCache = fromCache;
    }

    public C1ConnectorGetInAppOffersResponse getResponse() {
        return response;
    }

    public C1ConnectorProductSyncTrigger getTrigger() {
        return trigger;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
