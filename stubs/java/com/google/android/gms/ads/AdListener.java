package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (old play-services-ads API with
 * onAdFailedToLoad(int) and onAdLeftApplication, not served by the registry). Only the members
 * the app calls; every callback does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
