package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' NativeAdOptions (old play-services-ads API, not served by the
 * registry). Only the builder members the app calls.
 */
public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {
        /**
         * Ignored here, unlike the SDK.
         */
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
