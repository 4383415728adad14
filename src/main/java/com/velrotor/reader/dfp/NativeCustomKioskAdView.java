/*
 * Holds the loaded native template ad and the name of the asset on screen, so that clicks and
 * impressions on the kiosk card are forwarded to the ad SDK. The two fields are set by the
 * ad-binding code once an ad loads.
 */
package com.velrotor.reader.dfp;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

/**
 * This class represents the Native custom ad view within the app.
 */
public class NativeCustomKioskAdView extends FrameLayout {

    /**
     * Either an image asset name or "html_url"/"html"; it stays null until content has been bound.
     */
    private String assetName;
    private NativeCustomTemplateAd nativeAd;

    public NativeCustomKioskAdView(Context context) {
        super(context);
    }

    /**
     * This overload does nothing until setNativeAd has been called, so taps before an ad loads are
     * not reported.
     */
    public void performClick(String assetName) {
        if (nativeAd != null) {
            nativeAd.performClick(assetName);
        }
    }

    public void recordImpression() {
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }

    public NativeCustomKioskAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeCustomKioskAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NativeCustomKioskAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public void setNativeAd(NativeCustomTemplateAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
