/*
 * Fills a kiosk grid card with a native custom-template ad from the Google Mobile Ads SDK.
 * fillDfpCard picks an ad unit and builds a listener that shows or hides the card. bindDfpAd then
 * wires the card's image, text and WebView, builds the AdLoader and request, and starts the load.
 * When the template ad arrives, its content is shown as an image, a remote HTML page or inline
 * HTML, tried in that order, and only then is the card's listener told of success. Each request
 * carries targeting from the selected kiosk and, where tracking or consent is off, a
 * non-personalized flag; links tapped inside the ad's WebView open outside the app.
 */
package com.velrotor.reader.dfp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.ConsentPreferences;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.kioskcontent.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DfpKioskHelper {
    public static final String FOLDERID = "folderid";
    public static final String ISSUE = "issue";
    private static final String TAG = DfpKioskHelper.class.getSimpleName();

    private BaseActivity activity;
    private Boolean allowFullSpan;
    private VolatileResources res;

    /**
     * allowFullSpan only decides whether a loaded card is stretched across the grid; the choice of
     * ad unit in fillDfpCard is driven separately by a resource flag.
     */
    public DfpKioskHelper(BaseActivity activity, Boolean allowFullSpan) {
        this.activity = activity;
        this.res = Application.getVR();
        this.allowFullSpan = allowFullSpan;
    }

    /**
     * The listener built here is not the AdLoader's own listener. bindDfpAd calls it by hand,
     * onAdLoaded after the content is bound and onAdFailedToLoad when the ad has no usable asset,
     * so SDK-level load errors reach only createAdListener's logging.
     */
    public void fillDfpCard(final ViewHolder holder) {
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // Stretching needs both the constructor flag and a big screen; on a phone the card
                // keeps its single column even when allowFullSpan is true.
                if (allowFullSpan && Screen.isBigScreen()) {
                    DfpKioskHelper.this.setFullSpan(holder);
                }
                CardView card = holder.mView.findViewById(R.id.dfp_card);
                if (card != null) {
                    card.setVisibility(View.VISIBLE);
                }
                NativeCustomKioskAdView dfpView = card.findViewById(R.id.dfp_kiosk_view);
                if (dfpView != null) {
                    // The impression is recorded only here, after the content is bound and the
                    // card is visible, not when the SDK delivers the ad.
                    dfpView.recordImpression();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                holder.mView.findViewById(R.id.dfp_card).setVisibility(View.GONE);
            }
        };
        String dfpUnitId;
        // A big screen with the full-span resource set gets the wide ad unit; every other case,
        // including a big screen with the flag off, uses the normal unit.
        if (res.getBoolean(R.bool.kiosk_dfp_view_full_span) && Screen.isBigScreen()) {
            dfpUnitId = res.getString(R.string.kiosk_dfp_unit_id_full);
        } else {
            dfpUnitId = res.getString(R.string.kiosk_dfp_unit_id_normal);
        }
        bindDfpAd(activity, dfpUnitId, listener, holder.mView);
    }

    protected void setFullSpan(ViewHolder holder) {
        // The cast assumes the holder sits in a RecyclerView laid out by
        // StaggeredGridLayoutManager; any other layout manager's params would throw
        // ClassCastException here.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setFullSpan(true);
    }

    /**
     * The holder view must contain the custom ad view, and that view must contain the image, text
     * and web_view children looked up below. The content is bound asynchronously in the template
     * callback, after this method returns.
     */
    private void bindDfpAd(Context context, String dfpUnitId, final AdListener adListener, View holderView) {
        final NativeCustomKioskAdView adView = holderView.findViewById(R.id.dfp_kiosk_view);
        final ImageView image = adView.findViewById(R.id.image);
        final WebView webView = adView.findViewById(R.id.web_view);
        configureWebView(webView);
        // The click is reported under the asset name chosen at load time. Before an ad is set, the
        // view's performClick does nothing, but the card listener is still told of the click.
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adView.performClick(adView.getAssetName());
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
        final TextView text = adView.findViewById(R.id.text);
        String templateId = res.getString(R.string.kiosk_dfp_template);
        AdLoader adLoader = new AdLoader.Builder(context, dfpUnitId)
                .forCustomTemplateAd(templateId, new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                    @Override
                    public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                        L.d(TAG, "Native custom template ad loaded");
                        adView.setNativeAd(ad);
                        boolean isLandscape = Screen.isInLandscape();
                        boolean isBigScreen = Screen.isBigScreen();
                        // Assets are tried from most to least specific. For example, a tablet in
                        // landscape tries "landscape_tablet", then "any_tablet", then "any", and
                        // the first with a non-null URI wins.
                        List<String> order = new ArrayList<>(3);
                        order.add((isLandscape ? "landscape" : "portrait") + "_" + (isBigScreen ? "tablet" : "phone"));
                        order.add("any_" + (isBigScreen ? "tablet" : "phone"));
                        order.add("any");
                        Uri imageUrl = null;
                        for (String assetName : order) {
                            NativeAd.Image adImage = ad.getImage(assetName);
                            if (adImage != null && adImage.getUri() != null) {
                                // The matched asset name is stored so that later image taps are
                                // reported against the same asset.
                                adView.setAssetName(assetName);
                                imageUrl = adImage.getUri();
                                break;
                            }
                        }
                        CharSequence htmlUrl = ad.getText("html_url");
                        CharSequence html = ad.getText("html");
                        // An image asset takes priority over HTML, so the WebView is hidden. The
                        // HTML branches hide the image and headline text instead and name the
                        // clicked asset after the text field used.
                        if (imageUrl != null) {
                            webView.setVisibility(View.GONE);
                            // SIZE_ORIGINAL loads the image at its full pixel size rather than
                            // scaling it to the ImageView's bounds; a failed load shows the error
                            // drawable.
                            Glide.with(Application.getAppContext()).load(imageUrl).apply(new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).error(R.drawable.ic_error_red)).into(image);
                        } else if (!TextUtils.isEmpty(htmlUrl)) {
                            image.setVisibility(View.GONE);
                            text.setVisibility(View.GONE);
                            adView.setAssetName("html_url");
                            webView.loadUrl(htmlUrl.toString());
                        } else if (!TextUtils.isEmpty(html)) {
                            image.setVisibility(View.GONE);
                            text.setVisibility(View.GONE);
                            adView.setAssetName("html");
                            webView.loadData(html.toString(), "text/html", "UTF-8");
                        } else {
                            L.d(TAG, "No image matching orientation and size");
                            if (null != adListener) {
                                adListener.onAdFailedToLoad(0); // Failed
                            }
                            return;
                        }

                        // This branch is reached only in the image case; both HTML branches have
                        // already hidden the text view.
                        if (!TextUtils.isEmpty(ad.getText("Headline"))) {
                            text.setText(ad.getText("Headline"));
                        } else {
                            text.setVisibility(View.GONE);
                        }
                        // The tag is set only on this success path, after one of the three content
                        // branches has bound something.
                        adView.setTag("SUCCESS");
                        if (null != adListener) {
                            adListener.onAdLoaded(); // REAL SUCCESS
                        }
                    }
                }, null)
                .withAdListener(createAdListener())
                .withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build())
                .build();
        PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder();
        if (res.getBoolean(R.bool.use_regionalised_dfp_in_kiosk)) {
            // Only the first title of the selected kiosk is used, split at its first slash. For
            // example, "weekly/12/a" sends issue "weekly" and folder "12/a", while a title without
            // a slash adds no targeting at all.
            String currentKiosk = UserConfig.getTitles(UserConfig.getSelectedKiosk())[0];
            int folderSeparatorIndex = currentKiosk.indexOf("/");
            if (folderSeparatorIndex >= 0) {
                String issue = currentKiosk.substring(0, folderSeparatorIndex);
                String folderId = currentKiosk.substring(folderSeparatorIndex + 1);
                requestBuilder.addCustomTargeting(ISSUE, issue);
                requestBuilder.addCustomTargeting(FOLDERID, folderId);
            }
        }

        // Either switch is enough. If tracking is off or the "targeting" consent group is
        // unchecked, the request carries the AdMob "npa" extra, which asks for non-personalized
        // ads.
        if (!AppPrefs.Companion.instance().getTrackingEnabled() || !ConsentPreferences.Companion.instance().isConsentGroupChecked("targeting")) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adLoader.loadAd(requestBuilder.build());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                //Do nothing
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openExternalUrl(view.getContext(), url);
                return true;
            }
        });
        if (L.isLog()) {
            // This client replaces the plain one set above, so console output is logged only when
            // logging is enabled.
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
        // This call is static, so it switches remote debugging for every WebView in the process,
        // not just this one.
        WebView.setWebContentsDebuggingEnabled(Application.isDebug());
    }

    private static void openExternalUrl(Context context, String url) {
        if (url != null && !url.contains("://")) {
            // Assume http
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLHelper.enrichUrl(url)));
        context.startActivity(intent);
    }

    /**
     * A new listener is built for each AdLoader. Its only effect is logging load errors, mapped
     * from the SDK's error codes, and the ad's open, close and leave events.
     */
    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onAdFailedToLoad(int error) {
                L.d(TAG, "DFP interstitial couldn't load");
                if (error == AdRequest.ERROR_CODE_NO_FILL) {
                    L.w(TAG, "The ad request was successful, but no ad was returned due to lack of ad inventory.");
                } else if (error == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    L.w(TAG, "The ad request was unsuccessful due to network connectivity.");
                } else if (error == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    L.w(TAG, "The ad request was invalid; for instance, the ad unit ID was incorrect.");
                } else if (error == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    L.w(TAG, "Something happened internally; for instance, an invalid response was received from the ad server.");
                } else {
                    L.w(TAG, "Error. Reason: " + error);
                }
            }

            @Override
            public void onAdLeftApplication() {
                L.d(TAG, "Dfp ad left app");
            }

            @Override
            public void onAdClosed() {
                L.d(TAG, "Dfp ad closed");
            }

            @Override
            public void onAdOpened() {
                L.d(TAG, "Dfp ad opened");
            }

            @Override
            public void onAdLoaded() {
                L.d(TAG, "Dfp ad loaded");
            }
        };
    }
}
