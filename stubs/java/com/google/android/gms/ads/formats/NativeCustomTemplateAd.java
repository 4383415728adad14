package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' NativeCustomTemplateAd (old custom template API, not served by
 * the registry). Only the members the app calls; the stand-in AdLoader never delivers one.
 */
public interface NativeCustomTemplateAd {

    NativeAd.Image getImage(String assetName);

    CharSequence getText(String assetName);

    void performClick(String assetName);

    void recordImpression();

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}
