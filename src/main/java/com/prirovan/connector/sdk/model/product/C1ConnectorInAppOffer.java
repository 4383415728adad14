package com.prirovan.connector.sdk.model.product;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;

/**
 * An offer of the backend, identified by its store sku, with Play's details once known. The
 * details are kept as Play's JSON so that the offer serializes with Moshi.
 */
public class C1ConnectorInAppOffer {
    private String identifier;
    private String skuDetailsJson;
    /**
     * Transient, so Moshi skips it. It is rebuilt from skuDetailsJson on first access.
     */
    private transient SkuDetails storeProduct;

    public String getIdentifier() {
        return identifier;
    }

    public void setSkuDetailsInformation(SkuDetails details) {
        identifier = details.getSku();
        skuDetailsJson = details.getOriginalJson();
        storeProduct = details;
    }

    public SkuDetails getStoreProduct() {
        if (storeProduct == null && skuDetailsJson != null) {
            try {
                // A parse failure returns null and leaves the field unset, so the next call tries
                // again.
                storeProduct = new SkuDetails(skuDetailsJson);
            } catch (JSONException e) {
                return null;
            }
        }
        return storeProduct;
    }

    @Override
    public boolean equals(Object o) {
        // Offers are equal by sku alone. An offer with a null identifier equals no offer, itself
        // included.
        return o instanceof C1ConnectorInAppOffer && identifier != null
                && identifier.equals(((C1ConnectorInAppOffer) o).identifier);
    }

    @Override
    public int hashCode() {
        return identifier == null ? 0 : identifier.hashCode();
    }
}
