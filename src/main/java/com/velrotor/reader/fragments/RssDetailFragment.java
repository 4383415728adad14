/*
 * Shows one RSS article in a WebView. It prefers a locally stored copy and falls back to the
 * article's source URL. A progress bar covers the page until the first load finishes. Taps are
 * routed through a gesture detector so that a single tap can close the article, and every link is
 * opened in another app. The text zoom is kept in preferences and applied each time the view is
 * created.
 */
package com.velrotor.reader.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.ui.share.ShareDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.Charsets;

public class RssDetailFragment extends Fragment implements View.OnTouchListener {
    public static final String WEB_VIEW_TEXT_ZOOM_VALUE = "com.velrotor.areader.web.view.text.zoom_value";
    private static final String TAG = RssDetailFragment.class.getSimpleName();

    /**
     * Set true in onCreateView and false in onDestroyView. getWebView returns null while it is
     * false, even if the WebView field is still set.
     */
    private boolean viewCreated;
    private WebView webView;
    private FullRSS rss;
    private ProgressBar progressBar;
    /**
     * Set when a link is sent to another app and cleared in onResume, so the tap that opened a
     * link does not also close the article.
     */
    private boolean externalLinkOpened;
    private GestureDetector gestureDetector;


    /**
     * The article travels as a serializable argument. onCreate reads it back, so the fragment must
     * be created through this method.
     */
    public static RssDetailFragment newInstance(FullRSS rss) {
        RssDetailFragment fragment = new RssDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("extra_rss_item", rss);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returns true if this fragment has handled the back pressed event
     */
    public boolean backPressed() {
        // Returns false once the WebView has no history left, which lets the caller handle back
        // itself.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    protected void close() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * There are three paths. With no stored file, the source URL loads. With a stored file and
     * network, the file loads unchanged by file URL. With a stored file and no network, the file
     * is read into memory and its image tags are removed first.
     */
    public synchronized void loadHtml() {
        String filename = rss.getLocalName();
        WebView webView = getWebView();
        // The check goes through getWebView, so a call before onCreateView or after onDestroyView
        // does nothing.
        if (webView == null) {
            return;
        }
        if (Storage.getInstance().doesFileExists(filename)) {
            File localCopy = Storage.getInstance().getFile(filename);
            if (!NetworksUtility.isNetworkAvailable()) {
                loadLocalArticle(localCopy);
            } else {
                L.d(TAG, "Loading local RSS url " + localCopy.getAbsolutePath());
                webView.loadUrl("file://" + localCopy.getAbsolutePath());
            }
        } else {
            L.d(TAG, "Loading RSS url " + rss.getSource());
            webView.loadUrl(rss.getSource());
        }
    }

    private void loadLocalArticle(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] content = new byte[fis.available()];
            fis.read(content);
            fis.close();
            String html = new String(content);

            // Each whole img tag is removed, attributes and all. For example, "<p>a<img
            // src=x>b</p>" becomes "<p>ab</p>", and the other markup is kept.
            Pattern imageTag = Pattern.compile("<img[^>]+>", Pattern.DOTALL);
            Matcher matcher = imageTag.matcher(html);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                matcher.appendReplacement(sb, "");
            }
            matcher.appendTail(sb);
            html = sb.toString();

            // The empty base URL and in-memory data mean the page is shown without reloading the
            // stored file by URL.
            getWebView().loadDataWithBaseURL("", html, Application.getVR().getString(R.string.text_html), Charsets.UTF_8.name(), null);
        } catch (IOException e) {
            L.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rss = (FullRSS) getArguments().getSerializable("extra_rss_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gestureDetector = new GestureDetector(Application.getAppContext(), new WebViewGestureListener());
        View rootView = inflater.inflate(R.layout.rss_detail_layout, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        // The bar is shown and the WebView hidden until the first onPageFinished swaps them.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        webView = rootView.findViewById(R.id.web_view);
        webView.setVisibility(View.GONE);
        webView.setOnTouchListener(this);
        // This must be set before loadHtml at the end of this method, which reaches the WebView
        // through getWebView.
        viewCreated = true;

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);

        // When no zoom has been saved, the WebView's current default zoom is kept.
        int textZoom = ReaderPreferenceUtilities.getPreferencesInt(WEB_VIEW_TEXT_ZOOM_VALUE, webSettings.getTextZoom());
        webSettings.setTextZoom(textZoom);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // This reads the fragment's field, which onDestroy sets to null, so a late
                // callback after destruction is skipped.
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The flag is set before the intent is started, so it holds even when no app can
                // open the URL and the error is only logged.
                externalLinkOpened = true;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    L.e(RssDetailFragment.TAG, "Unable to open URL " + url);
                }
                // True is returned on both success and failure, so the WebView never follows a
                // link itself.
                return true;
            }
        });
        if (L.isLog()) {
            // When logging is on, this client replaces the plain one above so page console
            // messages go to the log.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    L.d(TAG, consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber() + " of "
                            + consoleMessage.sourceId());
                    return true;
                }
            });
        }
        WebView.setWebContentsDebuggingEnabled(Application.isDebug());
        // In debug builds the cache is cleared on every view creation, so stored pages and
        // resources are fetched again.
        if (Application.isDebug()) {
            webView.clearCache(true);
        }
        loadHtml();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        Application.getRefWatcher(getActivity()).watch(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        externalLinkOpened = false;
        // An article counts as read both here, when the fragment resumes while visible, and in
        // setUserVisibleHint once it is added, so hasBeenRead can run more than once per display.
        if (getUserVisibleHint()) {
            rss.hasBeenRead();
        }
        webView.onResume();
        super.onResume();
    }

    /**
     * The argument is a change, not a target. For example, with zoom 100 a change of +10 gives
     * 110, with zoom 60 a change of -20 gives 50, and with zoom 190 a change of +20 gives 200.
     */
    public void setTextZoom(int change) {
        if (this.webView != null) {
            WebSettings webSettings = webView.getSettings();
            // Keeps the resulting zoom between 50% and 200%.
            if (webSettings.getTextZoom() + change < 50) {
                change = 50;
            } else if (webSettings.getTextZoom() + change < 200) {
                change += webSettings.getTextZoom();
            } else {
                change = 200;
            }
            webSettings.setTextZoom(change);
        }
        // The value is written under the key that onCreateView reads, so the next article opens at
        // this zoom.
        ReaderPreferenceUtilities.setPreferenceValue(WEB_VIEW_TEXT_ZOOM_VALUE, change);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            rss.hasBeenRead();
        }
    }

    public void displayShareDialog() {
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.showRssSharingDialog(getActivity(), rss);
    }

    public WebView getWebView() {
        return viewCreated ? webView : null;
    }

    /**
     * loadBlank must only be called while the view exists, since getWebView returns null
     * otherwise.
     */
    public void loadBlank() {
        getWebView().loadUrl("about:blank");
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch on the WebView goes through the detector, which is created in onCreateView
        // before this listener is attached.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    class WebViewGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap closes the article only if the resource flag allows it and no link has
            // been sent out since the last resume. close then acts as if the activity's back
            // button was pressed.
            if (!externalLinkOpened && Application.getVR().getBoolean(R.bool.close_article_on_tap)) {
                close();
            }
            return true;
        }
    }
}
