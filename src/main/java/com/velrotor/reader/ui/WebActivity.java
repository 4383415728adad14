/*
 * openWebActivity packs the URL, the fallback, the title and two link flags into an intent.
 * onCreate reads them back and loads the URL in a web view with JavaScript enabled. A
 * WebViewClient made for each activity decides where links go, hides the progress bar when a page
 * finishes, and switches once to the fallback when the main page fails. Saved instance state
 * carries the web view's history across recreation, and back steps through that history before the
 * activity closes.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;

/**
 * Shows a web page in the app. A page that fails to load is replaced by the fallback URL when one
 * is given. Links leave for the external browser unless the web view is to handle them.
 */
public class WebActivity extends BaseActivity {

    private static final String TAG = WebActivity.class.getSimpleName();
    /**
     * Keys that openWebActivity writes and onCreate reads back.
     */
    static final String EXTRA_URL = "extra_url";
    static final String EXTRA_FALLBACK_URL = "extra_fallback_url";
    static final String EXTRA_TITLE = "extra_title";
    static final String EXTRA_WEB_VIEW_HANDLES_LINKS = "extra_web_view_handles_links";
    static final String EXTRA_FORCE_USE_WEB_VIEW = "extra_force_use_web_view";

    private WebView webView;
    private ProgressBar progressBar;

    public static void openWebActivity(Activity activity, String url, String title) {
        // Keeps links inside the web view and gives no fallback URL.
        openWebActivity(activity, url, null, title, true, false);
    }

    public static void openWebActivity(Activity activity, String url, String fallbackUrl, String title,
                                       boolean webViewHandlesLinks, boolean forceUseWebView) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FALLBACK_URL, fallbackUrl);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WEB_VIEW_HANDLES_LINKS, webViewHandlesLinks);
        intent.putExtra(EXTRA_FORCE_USE_WEB_VIEW, forceUseWebView);
        activity.startActivity(intent);
    }

    public static void startExternalBrowser(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // With no app to handle the URL, nothing opens and only a warning is logged.
            L.w(TAG, "No browser for " + url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        progressBar = findViewById(R.id.web_progress_bar);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        final String fallbackUrl = getIntent().getStringExtra(EXTRA_FALLBACK_URL);
        // Forcing the web view keeps every link inside it, as if it handled links itself.
        final boolean keepLinks = getIntent().getBooleanExtra(EXTRA_WEB_VIEW_HANDLES_LINKS, true)
                || getIntent().getBooleanExtra(EXTRA_FORCE_USE_WEB_VIEW, false);
        webView.setWebViewClient(new WebViewClient() {
            // One flag for each activity instance, so the fallback is loaded at most once. If the
            // fallback page fails too, it does not load again.
            private boolean fellBack;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the web view load the link itself. Returning true marks it
                // as handled, here by the external browser.
                if (keepLinks) {
                    return false;
                }
                startExternalBrowser(WebActivity.this, request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first load in onCreate turns the bar on; this call hides it after that
                // load and after any later one.
                setSpinnerState(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors in subresources such as images or scripts are ignored. Only a failed main
                // page switches, and only when a non-empty fallback was given.
                if (request.isForMainFrame() && !fellBack && !TextUtils.isEmpty(fallbackUrl)) {
                    fellBack = true;
                    view.loadUrl(fallbackUrl);
                }
            }
        });
        // restoreState returns null when the bundle holds no usable web view state; the start URL
        // is then loaded as on a first creation.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            setSpinnerState(true);
            webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the history that restoreState reads back in onCreate.
        webView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setSpinnerState(boolean activated) {
        // Uses this layout's progress bar, so it works only after onCreate has found it.
        progressBar.setVisibility(activated ? View.VISIBLE : View.GONE);
    }

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion.getGenericComponent(getApplication()).inject(this);
    }
}
