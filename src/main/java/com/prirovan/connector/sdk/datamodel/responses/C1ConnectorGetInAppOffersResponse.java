/*
 * Carries the offer list deserialized from the server or, after overwriteOffers, a list rebuilt
 * from Play's sku details, plus a flag telling whether the offers changed.
 */
package com.prirovan.connector.sdk.datamodel.responses;

import com.android.billingclient.api.SkuDetails;
import com.prirovan.connector.sdk.model.product.C1ConnectorInAppOffer;

import java.util.ArrayList;
import java.util.List;

/** The in-app offers of the store and app; after a Play sync, the offers Play knows. */
public class C1ConnectorGetInAppOffersResponse {
    private List<C1ConnectorInAppOffer> offers;
    /**
     * Transient, so Moshi neither reads nor writes it; it is only ever set in code.
     */
    private transient boolean inAppOffersDidChange;

    public List<C1ConnectorInAppOffer> getOffers() {
        return offers;
    }

    public void setOffers(List<C1ConnectorInAppOffer> offers) {
        this.offers = offers;
    }

    public boolean isInAppOffersDidChange() {
        return inAppOffersDidChange;
    }

    public void setInAppOffersDidChange(boolean inAppOffersDidChange) {
        this.inAppOffersDidChange = inAppOffersDidChange;
    }

    public void overwriteOffers(List<SkuDetails> skuDetailsList) {
        // A new list replaces the old one, in Play's order; an empty input leaves no offers.
        offers = new ArrayList<>();
        for (SkuDetails details : skuDetailsList) {
            C1ConnectorInAppOffer offer = new C1ConnectorInAppOffer();
            offer.setSkuDetailsInformation(details);
            offers.add(offer);
        }
    }
}
