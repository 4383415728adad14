package com.velrotor.reader.utilities;

import android.text.TextUtils;

import com.velrotor.reader.R;
import com.velrotor.reader.base.exception.HttpException;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.storage.Storage;

import java.io.IOException;

import okhttp3.Response;

/** The ads of the selected kiosk's titles (its region's, when one is chosen), kept in Storage. */
public final class AdUtility {

    /** The Storage file the fetched ads are kept in. */
    public static final String ADS_FILE = "ads/ads.json";

    private AdUtility() {
    }

    /** The ads URL for the titles the kiosk shows now. */
    public static String getAdsUrl() {
        // The kiosk's titles are joined with commas, e.g. titles A and B give "A,B". That text
        // fills the TITLES placeholder of the ads URL resource.
        String titles = TextUtils.join(",", UserConfig.getTitles(UserConfig.getSelectedKiosk()));
        return URLHelper.enrichUrl(Replace.in(R.string.url_ads).replaceOptional("TITLES", titles)).format().toString();
    }

    /** Fetches the ads and keeps them in {@link #ADS_FILE}. */
    public static void fetchAds(String url) throws IOException {
        // try-with-resources closes the response and its body on every path, including when
        // HttpException is thrown.
        try (Response response = URLHelper.getHttpResponse(url)) {
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), "Ads not fetched from " + url);
            }
            // Only a successful response gets here, so an error answer never replaces the stored
            // ads file.
            Storage.getInstance().writeFile(response.body().byteStream(), ADS_FILE);
        }
    }
}
