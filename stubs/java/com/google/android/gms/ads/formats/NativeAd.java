package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Stand-in for Google Mobile Ads' NativeAd (old play-services-ads API, not served by the
 * registry): only the image asset type the app reads.
 */
public abstract class NativeAd {

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
