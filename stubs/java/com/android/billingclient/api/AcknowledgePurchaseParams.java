package com.android.billingclient.api;

/** Stand-in for Play Billing's AcknowledgePurchaseParams (2.x API with the developer payload, see BillingClient). */
public class AcknowledgePurchaseParams {
    String purchaseToken;
    String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        /**
         * build() never checks the token; Play Billing throws IllegalArgumentException when it is
         * missing.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
