/*
 * Builds the drawer entry that opens the app's info page. The constructor picks the page URL. It
 * is either a templated info-view URL with the privacy-policy title and URL filled in, or a plain
 * configured info URL. It also sets a configured fallback URL. handleUrlChange runs after the
 * constructor and after every setUrl or setFallbackUrl. It recomputes offline availability and,
 * for info-view URLs, points the fallback at a locally cached HTML copy. startActivity opens the
 * page through the web parent and can then refresh that cached copy on a background thread, so the
 * new copy only takes effect on a later handleUrlChange.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.exception.HttpException;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Response;

public class NavDrawerItemInfo extends NavDrawerItemWeb {

    private static final String logTag = NavDrawerItemInfo.class.getSimpleName();

    public NavDrawerItemInfo(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        final VolatileResources vr = Application.getVR();


        // The resource flag picks the template; with it false the plain info_url is used
        // unchanged.
        if (vr.getBoolean(R.bool.use_generic_info_view)) {

            // Placeholder values are percent-encoded, so a title such as "Privacy Policy" is
            // inserted as "Privacy%20Policy" and cannot break the query string.
            mUrl = URLHelper.enrichUrl(Replace.in(R.string.url_info_view))
                    .replaceOptional(
                            "PRIVACY_POLICY_TEXT",
                            Uri.encode(vr.getString(R.string.privacy_policy_title))
                    )
                    .replaceOptional(
                            "PRIVACY_POLICY_URL",
                            Uri.encode(vr.getString(R.string.privacy_policy_url))
                    )
                    .format()
                    .toString();
        } else {
            mUrl = vr.getString(R.string.info_url);
        }

        // Fallback if no network is available
        mFallbackUrl = vr.getString(R.string.info_fallback_url);

        // Handle if mUrl is one from generic
        handleUrlChange();

        // Title
        mScreenTitle = vr.getString(R.string.info);
        // The drawer label and the web screen title come from different resources; mScreenTitle
        // replaces the parent's app-name default.
        setTitle(vr.getString(R.string.navdrawer_item_info));

        // Tracking
        mTracking = "Info";
    }

    /**
     * Downloads from info_url rather than mUrl and writes the body to the local info HTML path. A
     * 404 deletes any existing copy so stale content is not shown. Any other HTTP error leaves the
     * copy untouched without logging, and an IOException is logged and also leaves it untouched.
     */
    private void downloadInfoHtml() {
        String url = URLHelper.enrichUrl(Application.getVR().getString(R.string.info_url));


        // An invalid URL is only logged; nothing is fetched or deleted.
        if (URLHelper.isValidHttpUrl(url)) {

            Storage storage = Storage.getInstance();
            String localFilePath = Application.getVR().getString(R.string.local_url_info_html);

            L.d(logTag, "Downloading info view html from url: " + url);

            Response response = null;
            InputStream is = null;
            try {
                response = URLHelper.getHttpResponse(url);
                is = response.body().byteStream();
                storage.writeFile(is, localFilePath);
            } catch (HttpException e) {
                if (e.getCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    // Remove potentially stale cached file
                    storage.deleteFile(localFilePath);
                }
            } catch (IOException e) {
                L.e(logTag, e.getMessage(), e);
            } finally {
                // The stream is closed before the response; if the request failed, either may
                // still be null here.
                Utils.closeQuietly(is);
                Utils.closeResponse(response);
            }
        } else {
            L.d(logTag, "Can't download info html from url " + url);
        }
    }

    /**
     * The offline flag can only drop here: it stays true only if mUrl or mFallbackUrl is an asset.
     * For example, offline true with only the fallback in assets stays true, while neither in
     * assets gives false. Only the cached-file branch below can set it back to true.
     */
    protected void handleUrlChange() {
        // Stay available offline only if the url or the fallback url exists in assets
        mAvailableInOfflineMode = mAvailableInOfflineMode
                && (ResourcesUtilities.existsAssetFile(mUrl) || ResourcesUtilities.existsAssetFile(mFallbackUrl));

        if (mUrl.startsWith(Application.getVR().getString(R.string.url_info_view_host_path))) {

            // Use potentially cached local file
            String localFilePath = Application.getVR().getString(R.string.local_url_info_html);
            Storage storage = Storage.getInstance();
            if (storage.doesFileExists(localFilePath)) {
                File file = Storage.getInstance().getFile(localFilePath);
                L.d(logTag, "We have cached info.html, so set it as fallback: " + file.getAbsolutePath());
                mFallbackUrl = "file://" + file.getAbsolutePath();
                mAvailableInOfflineMode = true;
            }

            // These two flags are set for any info-view URL, even when no cached file exists yet.
            mWebViewHandlesLinks = true;
            mForceUseWebView = true;
        }
    }

    @Override
    public void setFallbackUrl(String fallbackUrl) {
        // Re-running handleUrlChange re-applies the asset check and the cached-file override to
        // the new fallback.
        super.setFallbackUrl(fallbackUrl);
        handleUrlChange();
    }

    @Override
    public void setUrl(String url) {
        // The new URL may enter or leave the info-view host path, so offline and link-handling
        // flags are recomputed.
        super.setUrl(url);
        handleUrlChange();
    }

    @Override
    public void startActivity() {
        super.startActivity();

        // The download runs after the page is opened, so this opening still uses the previous
        // cached copy.
        if (Application.getVR().getBoolean(R.bool.should_cache_info_html_for_offline_viewing)) {
            // Network I/O cannot run on the main thread, so the download is handed to AsyncTask's
            // background executor.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    downloadInfoHtml();
                }
            });
        }
    }

}
