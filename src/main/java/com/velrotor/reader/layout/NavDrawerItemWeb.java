/*
 * Implements a drawer entry that opens a web page instead of an activity class. It holds the URL,
 * fallback URL, screen title, tracking name and browser flags, which are filled in by setters or
 * subclass constructors. startActivity opens the URL either in the in-app WebActivity or in an
 * external browser, then reports a screen opening. Base-class validation still runs first when the
 * item requires it.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.ui.WebActivity;

public class NavDrawerItemWeb extends NavDrawerItemLayout {

    protected String mFallbackUrl;
    protected boolean mForceUseWebView;
    protected String mScreenTitle;
    protected String mTracking;
    protected String mUrl;
    /**
     * Defaults to false, so pages open in the external browser unless this is set.
     */
    protected boolean mUseInternalBrowser;
    protected boolean mWebViewHandlesLinks;

    public NavDrawerItemWeb(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Titles
        if (mScreenTitle == null) {
            mScreenTitle = Application.getVR().getString(R.string.app_name);
        }
    }

    @Override
    public void startActivity() {
        if (mUseInternalBrowser) {
            // Only the internal path uses the fallback URL, screen title and link flags.
            WebActivity.openWebActivity(mActivity, mUrl, mFallbackUrl, mScreenTitle, mWebViewHandlesLinks, mForceUseWebView);
        } else {
            // The external browser receives only mUrl.
            WebActivity.startExternalBrowser(mActivity, mUrl);
        }
        trackScreen();
    }

    /**
     * The tracking name wins over the drawer title; with no tracking name and an empty title,
     * nothing is tracked.
     */
    protected void trackScreen() {
        if (mTracking != null) {
            TrackingUtilities.INSTANCE.trackScreenOpening(mTracking);
        } else if (!TextUtils.isEmpty(mTitle)) {
            TrackingUtilities.INSTANCE.trackScreenOpening(mTitle);
        }
    }

    public void setFallbackUrl(String fallbackUrl) {
        mFallbackUrl = fallbackUrl;
    }

    public void setForceUseWebView(boolean forceUseWebView) {
        mForceUseWebView = forceUseWebView;
    }

    public void setTracking(String tracking) {
        mTracking = tracking;
    }

    /**
     * Subclasses override this to reject empty URLs or to recompute offline state.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    public void setUseInternalBrowser(boolean useInternalBrowser) {
        mUseInternalBrowser = useInternalBrowser;
    }

    public void setWebTitle(String title) {
        mScreenTitle = title;
    }

    public void setWebViewHandlesLinks(boolean webViewHandlesLinks) {
        mWebViewHandlesLinks = webViewHandlesLinks;
    }

}
