/*
 * Runs the kiosk screen: it loads the list of provisionals (upcoming and current issues) and then,
 * one after another, narrated-article, YouTube, RSS and demo-issue data through one RxJava chain.
 * Each source emits 0 or one of the NEW_* flags, and the nonzero flags decide whether the
 * ViewPager adapter is rebuilt at once or a refresh snackbar is offered. The adapter reads the
 * activity's fields through a KioskFragmentPagerAdapterArguments snapshot, so those fields must be
 * updated before an adapter is created. Scroll callbacks from the content fragments drive a
 * parallax top photo and a header that turns from transparent to opaque. The class also retrieves
 * Smart Lock credentials, shows push and pull notifications, and completes the consent flow.
 */
package com.velrotor.reader.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.device.yearclass.YearClass;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.config.JSONHelper;
import com.velrotor.reader.base.model.templatepackage.TemplateManifest;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.parser.FullRSSParser;
import com.velrotor.reader.base.preferences.ConsentPreferences;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.ArticleDataHolder;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.StringHelper;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.android.AppConfigExtensionsKt;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.layout.SlidingTabLayout;
import com.velrotor.reader.model.network.UpdateTeasersAndCatalogTask;
import com.velrotor.reader.receivers.CloudMessagingUtilities;
import com.velrotor.reader.ui.kioskcontent.IKioskContentFragment;
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment;
import com.velrotor.reader.ui.kioskcontent.KioskFragment;
import com.velrotor.reader.ui.kioskcontent.KioskFragmentAdapter;
import com.velrotor.reader.ui.kioskcontent.KioskFragmentPagerAdapter;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment;
import com.velrotor.reader.ui.kioskcontent.KioskTitleFragment;
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel;
import com.velrotor.reader.ui.tracking.consent.GDPR3ConsentDialog;
import com.velrotor.reader.utilities.ActivityUtility;
import com.velrotor.reader.utilities.AdUtility;
import com.velrotor.reader.utilities.android.ResourcesUtilities;
import com.velrotor.reader.view.HackyViewPager;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * Implements three callbacks: the region picker reports choices through newRegionSelected and
 * sameRegionSelected, the tab strip reports swipe progress through pageScrolled, and kiosk
 * fragments report content scrolling through scrollContent. When a region picker exists it takes
 * pager index 0, and the first kiosk content page sits at index 1.
 */
public class KioskActivity extends BaseActivity implements RegionPickerFragment.RegionPickerCallBack,
        SlidingTabLayout.SlidingTabLayoutPageOffsetListener,
        KioskFragment.OnScrolledListener {

    /**
     * Static, so every instance shares it. initVariables sets it from
     * getTopPhotoAnimationDuration, and createTopPhotoAnimator uses it as the length of one sweep
     * of the top photo.
     */
    protected static int mAnimationDuration;

    /**
     * onSaveInstanceState stores true here while the region picker page (index 0) is showing, and
     * onCreate then restores an opaque toolbar in place of the saved header height.
     */
    public static final String KIOSK_SAVE_SOLID_TOOLBAR_STATE = "com.velrotor.areader.show.solid.toolbar";

    /**
     * onSaveInstanceState stores the save time under this key, and onCreate honours
     * KIOSK_KEEP_ADAPTER_STATE only if that time is less than 10000 ms (10 s) old.
     */
    public static final String KIOSK_SAVE_STATE_TIME = "kiosk_save_state_time";
    public static final String KIOSK_KEEP_ADAPTER_STATE = "kiosk_keep_adapter_state";
    public static final String KIOSK_VIEW_PAGER_POSITION = "kiosk_view_pager_position";
    /**
     * Preference key that defaults to true. The first start of the start kiosk opens the region
     * picker page and then writes false, so later starts open the content tab.
     */
    public static final String KIOSK_FIRST_START_SHOW_REGION_PICKER = "com.velrotor.areader.show.region.picker.first.start";
    public static final String SUPPORTS_LOGIN = "com.velrotor.areader.kiosk.supports_login";
    public static final String SUPPORTS_SUBSCRIPTION_NUMBER = "com.velrotor.areader.kiosk.supports_subscription_number";
    public static final String SUPPORTS_BUY = "com.velrotor.areader.kiosk.supports_buy";
    public static final String SUPPORTS_VOUCHER = "com.velrotor.areader.kiosk.supports_voucher";

    /**
     * The flags are distinct powers of two (1, 2, 4, 8). Each loading source emits one of them or
     * 0, hasNewContent drops the zeros, and applyLoadedData and showRefreshDataSnackbar look for a
     * flag with List.contains.
     */
    public static final int NEW_PROVISIONAL = 1;
    public static final int NEW_TEASER_CONTENT = 2;
    public static final int NEW_VIDEO_CONTENT = 4;
    public static final int NEW_RSS_CONTENT = 8;
    /**
     * RC_VIEW_SPREAD and RC_VIEW_RSS have the same value, 1003, so onActivityResult treats a
     * result for either code as an RSS return and refreshes both article and RSS teasers.
     */
    public static final int RC_VIEW_SPREAD = 1003;
    public static final int RC_VIEW_ARTICLE = 1002;
    public static final int RC_VIEW_RSS = 1003;

    /**
     * Values in milliseconds. The first is the length of the top photo height animation, and the
     * second is the delay before that animation starts when the photo begins full screen.
     */
    public static final int TOP_PHOTO_ANIMATION_DURATION = 200;
    public static final int TOP_PHOTO_FULLSCREEN_DURATION = 300;
    private static final String TAG = "KioskActivity";
    /**
     * Static screen size in pixels, filled by initVariables from the default display. onCreate
     * uses the height for the top photo height, showEmptyStateLayout uses it for padding, and
     * moveTopImage uses the width for its slide distance.
     */
    private static int screenWidth;
    private static int screenHeight;
    public String mId;
    protected JSONObject mConfig;
    protected String[] mTitles;
    protected boolean mHasRegionPicker;
    protected boolean mHasTeasers;
    protected Toolbar mToolBar;
    /**
     * Starts as an empty list so size checks need no null test. Only buildLoadingFlow assigns it,
     * and only when hasNewProvisionals reports a change, so it keeps the last useful list after an
     * empty response.
     */
    protected List<ProvisionalKt.ProvisionalItem> mListOfProvisionals = Collections.emptyList();
    /**
     * storeDemoProvisional sets it, and buildLoadingFlow clears it when the demo issue is off or
     * already downloaded. It reaches the pager and grid fragments as the demo card data.
     */
    protected ProvisionalKt.ProvisionalItem mDemoProvisional = null;
    protected KioskFragmentAdapter mPagerAdapter;
    protected boolean mKioskUseGridLayout;
    protected boolean mIsSectionsUnderCoverCard;
    protected boolean mShowAudioTab;
    @Inject
    TeaserRepository teaserRepository;
    @Inject
    AudioRepository audioRepository;
    /**
     * The current or intended tab. It is restored from saved state or UserConfig, updated by the
     * page listener, given to new adapters as the start position, and compared in scrollContent to
     * pick which fragment's scrolling moves the header.
     */
    protected int mViewPagerPosition = 0;
    /**
     * Both lists are kept between loads so loadRssItems and loadYouTubeItems can compare fresh
     * downloads against them to decide whether anything is new.
     */
    protected List<FullRSS> mRssItems = Collections.emptyList();
    protected List<YoutubeContentItem> mYouTubeItems = Collections.emptyList();
    /**
     * When this is null, onResume treats the load status as FINISHED, and cancelLoadTask does
     * nothing.
     */
    protected AsyncTask<Void, Void, Integer> mLoadDataTask;
    protected SlidingTabLayout mSlidingTabs;
    protected int mStatusBarHeight;
    protected RelativeLayout mHeaderContainer;
    protected ValueAnimator mToolbarColorAnimator;
    /**
     * True while the header background is see-through over the top photo. The toolbar animations
     * and scrollHeaderContent flip it, and onSaveInstanceState saves it.
     */
    protected boolean mHeaderContainerIsTransparent = true;
    /**
     * Vertical translation of the header in pixels. It is 0 or negative, and scrollHeaderContent
     * keeps it between minus the header height and 0.
     */
    protected int mHeaderContainerTranslation = 0;
    /**
     * Pixel distance from the screen top to the first kiosk item. It starts from a dimension
     * resource, the grid and title layouts replace it with the toolbar plus tab height, and
     * setHeaderContainerHeight never makes the header taller than it.
     */
    protected int mOffSetToFirstKioskItem;
    protected boolean mInitialToolbarVisibility = false;
    protected final Handler mHandler = new Handler();
    protected Snackbar mRefreshSnackbar;
    private HackyViewPager viewPager;
    private ProgressBar progressBar;
    private RectF topPhotoBounds = new RectF();
    /**
     * Default that initVariables replaces with getTopPhotoScale before any image is loaded.
     */
    private float topPhotoScale = 2;
    private float topPhotoTranslation;
    /**
     * Scroll offset of the top photo, 0 or negative. The container is translated by 0.8 times this
     * value, so the photo moves more slowly than the content.
     */
    private int topPhotoScrollOffset = 0;
    private int topPhotoHeight;
    /**
     * When true, onCreate sizes the photo container to the full screen height, and setupHeaderItem
     * later animates it down to topPhotoHeight.
     */
    private boolean fullscreenTopPhoto = false;
    private ImageView topPhotoView;
    private String topPhotoUrl;
    /**
     * Created on the first image in setupHeaderItem and shared with
     * TopPhotoAnimatorUpdateListener, which rewrites it on every frame. updateImageBounds maps
     * through it, so it must exist before the sideways animation starts.
     */
    private Matrix topPhotoMatrix;
    private ValueAnimator topPhotoAnimator;
    private FrameLayout topPhotoContainer;
    /**
     * Registered in onCreate and unregistered in onDestroy. It pauses or resumes the top photo
     * sweep as power save mode changes.
     */
    private BroadcastReceiver powerSaveReceiver;
    /**
     * Set in onSaveInstanceState and read and reset in onDestroy, so cached article data survives
     * a destroy that follows a state save.
     */
    private boolean stateSaved;
    /**
     * Holds the running kiosk load. Each executeLoadKioskData call disposes it first, so only the
     * latest load delivers results.
     */
    private Disposable dataLoadDisposable;
    private Disposable consentDisposable;

    /**
     * Read from the system animation setting in onCreate. Both createTopPhotoAnimator and
     * startTopPhotoAnimation need it, together with a positive duration resource, before the photo
     * sweep may run.
     */
    private boolean animationsEnabled;
    /**
     * Set by requestCredentials and cleared in the Smart Lock result callback. onConnected makes a
     * credential request only while it is true.
     */
    private boolean credentialsRequested;
    private boolean statusBarTransparent = true;

    /**
     * One-shot flag from saved state. attachAdapterToViewPager lets the adapter restore its
     * fragments once and then clears it.
     */
    private boolean restoringAdapterState;
    private AsyncTask pushRegistrationTask;
    private AsyncTask<Void, Void, Void> adsTask;

    /**
     * Success handler of the kiosk load, run on the main thread after applyLoadedData completes.
     * It starts the template package load and the teaser update check for the now-current first
     * provisional, then shows the pending auto-delete hint.
     */
    private void onDataLoaded() throws Exception {
        L.d(TAG, "Done loading kiosk data");
        executeLoadTemplatePackage();
        executeUpdateCatalogAndTeasersTask();
        showAutoDeleteSuggestionMessage();
    }

    /**
     * A CancellationException is ignored without logging or a dialog. Any other error is logged
     * and shown as a network error dialog.
     */
    private void onProvisionalError(Throwable error) throws Exception {
        if (!(error instanceof CancellationException)) {
            L.e(TAG, "getProvisionalRx error " + error.getMessage(), error);
            showErrorDialog(R.string.network_error);
        }
    }

    /**
     * Builds the sequence of update flags for one load. Each source is added with concatWith, so
     * the sources run one after another in this order: provisional flag, narrated articles,
     * YouTube, RSS, demo. The method also changes state: it replaces mListOfProvisionals and may
     * set mHasTeasers. Example: if the provisionals changed, YouTube found nothing and RSS found
     * new items, the flow emits 1, 0, 8, which the filter reduces to [1, 8].
     */
    private Publisher<Integer> buildLoadingFlow(final ProvisionalKt content) throws Exception {
        final List<ProvisionalKt.ProvisionalItem> provisionalItems = content.getProvisionalItems();
        Flowable<Integer> flowable = Flowable.empty();
        if (hasNewProvisionals(provisionalItems)) {
            flowable = flowable.concatWith(Single.just(NEW_PROVISIONAL));
            // Assigned before the emitted flag is used, so the adapter built later in
            // applyLoadedData receives this list through its argument snapshot.
            mListOfProvisionals = provisionalItems;
        }
        // Uses the current list, which is the previous one when nothing changed, so teaser and
        // narrated-article settings still apply on a load that brings no new provisionals.
        if (!mListOfProvisionals.isEmpty()) {
            final ProvisionalKt.ProvisionalItem provisional = mListOfProvisionals.get(0);
            // Teaser cards are used when the first provisional, or else the second one, has
            // imported articles. mHasTeasers is only set to true here; newRegionSelected resets it
            // to false.
            if (mConfig.optBoolean("show_teaser_cards", appResources.getBoolean(R.bool.use_teaser_cards_in_kiosk))) {
                if (provisional.isArticlesImported()) {
                    mHasTeasers = true;
                } else if (mListOfProvisionals.size() > 1 && mListOfProvisionals.get(1).isArticlesImported()) {
                    mHasTeasers = true;
                }
            }

            if (appResources.getBoolean(R.bool.enable_narrated_articles)) {
                // This Completable emits no flag. It only sets mShowAudioTab, and later sources in
                // the chain wait until it completes.
                flowable = flowable.concatWith(loadNarratedArticlesRx(provisional));
            }
        }
        // The show_video key defaults to true when a YouTube playlist id string is configured.
        if (mConfig.optBoolean("show_video", !TextUtils.isEmpty(appResources.getString(R.string.youtube_playlist_id)))) {
            flowable = flowable.concatWith(getYoutubeLoadingTaskRx());
        }
        if (appResources.getBoolean(R.bool.rss_enabled)) {
            flowable = flowable.concatWith(getRssLoadingTaskRx());
        }
        // The demo issue is fetched only while it is enabled, has not been downloaded and is not
        // already held. Otherwise the held demo is dropped, so the next adapter shows no demo
        // card.
        if ((mConfig.optBoolean("demo_issue", appResources.getBoolean(R.bool.demo_issue)) && !ReaderPreferenceUtilities.getPreferenceBoolean("has_demo_catalog_been_downloaded", false))) {
            if (mDemoProvisional == null) {
                flowable = flowable.concatWith(getDemoProvisionalRx());
            }
        } else {
            mDemoProvisional = null;
        }
        return flowable;
    }

    /**
     * Applies the collected flags, which are all nonzero. With no flags and an existing adapter it
     * does nothing. When autoRefresh is set, new provisionals arrived or no adapter exists, it
     * rebuilds the adapter; otherwise it offers a refresh snackbar. It runs before observeOn in
     * the chain, so it may run off the main thread, which is why recreateAdapter and
     * showEmptyStateWaterMark post their view work to the UI thread.
     */
    private CompletableSource applyLoadedData(final boolean autoRefresh, final boolean smoothScrollToCurrentItem, final List list) throws Exception {
        // A kiosk with configured tabs is still built when it has no provisionals. Only when both
        // are missing is the empty-state layout shown.
        if ((mListOfProvisionals != null && mListOfProvisionals.size() > 0) || mConfig.has("tabs")) {
            if (list.isEmpty() && mPagerAdapter != null) {
                L.d(TAG, "No new data");
            } else {
                boolean provisionalsHasBeenUpdated = list.contains(NEW_PROVISIONAL);
                if (autoRefresh || provisionalsHasBeenUpdated || mPagerAdapter == null) {
                    recreateAdapter(smoothScrollToCurrentItem);
                } else {
                    showRefreshDataSnackbar(smoothScrollToCurrentItem, list);
                }
            }
            KioskFragment kioskFragment = null;
            if (mPagerAdapter != null) {
                // The first content tab is index 1 when the region picker occupies index 0.
                kioskFragment = (KioskFragment) mPagerAdapter.getRegisteredFragment(mHasRegionPicker ? 1 : 0);
            }
            if (kioskFragment != null && appResources.getString(R.string.tomorrow).equals(kioskFragment.getTitle())) { //Check for wrong Tomorrow title of tab in case of recreate
                // mListOfProvisionals is not empty here: a fragment with a title exists only when
                // an adapter was built, which this branch requires when there is no tabs key.
                if (DateHelper.getTodaysDate().equals(mListOfProvisionals.get(0).getPublicationDate())) { //First provisional is not tomorrow
                    L.d(TAG, "Recreating adapter due to wrong Tomorrow title in tab");
                    recreateAdapter(smoothScrollToCurrentItem);
                }
            }
        } else {
            L.w(TAG, "Unable to load provisionals");
            showEmptyStateWaterMark();
        }
        return Completable.complete();

    }

    /**
     * Wraps the update mask in a one-element list for showRefreshDataSnackbar. A mask of 0 shows
     * nothing.
     */
    private void onUpdateMaskReceived(Integer updateMask) throws Exception {
        L.d(TAG, "Has new data mask is " + updateMask);
        if (updateMask > 0) {
            showRefreshDataSnackbar(false, Collections.singletonList(updateMask));
        }
    }

    /**
     * Static because it uses no instance state. A CancellationException from the lifecycle binding
     * is not logged.
     */
    private static void onUpdateError(Throwable error) throws Exception {
        if (!(error instanceof CancellationException)) {
            L.e(TAG, "Error while trying to get updates", error);
        }
    }

    /**
     * Checks for newer teaser and catalog data only when teaser cards are in use and the first
     * provisional has imported articles. The result arrives on the main thread and may raise the
     * refresh snackbar.
     */
    @SuppressLint("CheckResult")
    protected void executeUpdateCatalogAndTeasersTask() {
        if (mListOfProvisionals.size() > 0) {
            ProvisionalKt.ProvisionalItem provisional = mListOfProvisionals.get(0);
            if (mHasTeasers && provisional.isArticlesImported()) {
                new UpdateTeasersAndCatalogTask(provisional, teaserRepository).checkForUpdates()
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onUpdateMaskReceived, KioskActivity::onUpdateError);
            }
        }
    }

    /**
     * Grid mode loads the provisionals once and shows them in a single fragment with no pager.
     * doFinally hides the spinner after success or error, and an error shows the empty state.
     */
    protected void createGridKioskFragment() {
        getProvisionalsRx()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onGridFinished)
                .subscribe(this::showGridFragment, this::onGridLoadError);
    }

    @NonNull
    protected KioskGridFragment getKioskGridFragment(Bundle kioskGridFragmentBundle) {
        return KioskGridFragment.newInstance(kioskGridFragmentBundle);
    }

    /**
     * Title-picker mode replaces the pager and tabs with a single fragment placed under a fixed
     * tag. The tag check stops a second fragment from being added when the activity is recreated
     * and the fragment manager has already restored one.
     */
    protected void createTitleKioskFragment() {
        int placeholderId = R.id.kiosk_fragment_placeholder;
        View placeholder = findViewById(placeholderId);
        if (placeholder != null) {
            placeholder.setVisibility(View.VISIBLE);
        }
        viewPager.setVisibility(View.GONE);
        mSlidingTabs.setVisibility(View.GONE);
        // The tabs were just hidden, so this is one action bar height plus the status bar height.
        mOffSetToFirstKioskItem = getToolbarAndTabHeight();

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.findFragmentByTag("com.velrotor.areader.KIOSK_FRAGMENT_TAG") == null) {
            Bundle fragmentBundle = createKioskTitleFragmentBundle(mTitles, mIsSectionsUnderCoverCard, 0);
            KioskTitleFragment kioskTitleFragment = getKioskTitleFragment(fragmentBundle);
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(placeholderId, kioskTitleFragment, "com.velrotor.areader.KIOSK_FRAGMENT_TAG").commit();
        }
    }

    @NonNull
    protected KioskTitleFragment getKioskTitleFragment(Bundle kioskTitleFragmentBundle) {
        return KioskTitleFragment.newInstance(kioskTitleFragmentBundle);
    }

    /**
     * The arguments object captures the activity's fields when it is constructed, so this must run
     * after the loaded data has been assigned to those fields.
     */
    @NonNull
    protected KioskFragmentAdapter getKioskFragmentPagerAdapter() {
        KioskFragmentPagerAdapterArguments kioskFragmentPagerAdapterArguments = new KioskFragmentPagerAdapterArguments();
        return new KioskFragmentPagerAdapter(getSupportFragmentManager(), kioskFragmentPagerAdapterArguments, this);
    }

    /**
     * Single.create delays the work until subscription, so the RSS download starts only when the
     * concatenated flow reaches this source.
     */
    protected Single<Integer> getRssLoadingTaskRx() {
        return Single.create(this::loadRssItems);
    }

    protected Single<Integer> getYoutubeLoadingTaskRx() {
        return Single.create(this::loadYouTubeItems);
    }

    /**
     * The anonymous receiver reads the current power save state on every change and pauses or
     * resumes the top photo sweep to match.
     */
    private void registerPowerSaveReceiver() {
        powerSaveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                L.d(TAG, "Power save mode changed");
                final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (!powerManager.isPowerSaveMode()) {
                    startTopPhotoAnimation();
                } else {
                    stopTopPhotoAnimation();
                }
            }
        };
        registerReceiver(powerSaveReceiver,
                new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
    }

    /**
     * Example with a 168 px action bar and a 72 px status bar: 408 px while the tabs are visible,
     * and 240 px when they are gone.
     */
    public int getToolbarAndTabHeight() {
        return (mSlidingTabs.getVisibility() == View.VISIBLE ? ResourcesUtilities.getActionBarHeight() : 0) + ResourcesUtilities.getActionBarHeight() + mStatusBarHeight;
    }

    /**
     * Chooses the top photo (the static image resource, else the first provisional's cover) and
     * builds a new adapter. The flag is inverted on the way in: recreateAdapter(true) attaches
     * without a smooth scroll, and recreateAdapter(false) attaches with one. An
     * IllegalStateException from building or attaching is logged and swallowed. A destroyed
     * activity is skipped.
     */
    protected void recreateAdapter(final boolean scrollToCurrentFragment) {
        if (isDestroyed()) {
            return;
        }
        try {
            String topPhotoUrl = appResources.getString(R.string.top_photo_static_image);
            boolean isTopPhotoUrlMissing = TextUtils.isEmpty(topPhotoUrl);
            if (isTopPhotoUrlMissing && mListOfProvisionals.size() > 0) {
                topPhotoUrl = mListOfProvisionals.get(0).getCoverImageUrl();
            }
            final String finalTopPhotoUrl = topPhotoUrl;
            // Posted to the UI thread because callers on the loading chain may not be on it, and
            // the image view must be changed there.
            runOnUiThread(() -> refreshTopPhoto(finalTopPhotoUrl));
            createAdapter(!scrollToCurrentFragment);
        } catch (IllegalStateException ex) {
            L.w(TAG, ex.getMessage(), ex);
        }
    }

    private void refreshTopPhoto(String topPhotoUrl) {
        loadTopPhoto(topPhotoUrl);
        hideRefreshDataSnackbar();
    }

    protected void hideRefreshDataSnackbar() {
        // Dismisses only a snackbar that is still showing or queued.
        if (mRefreshSnackbar != null && mRefreshSnackbar.isShownOrQueued()) {
            mRefreshSnackbar.dismiss();
        }
        // Also cleared when scrolling had dismissed it, so scrolling up does not show it again.
        mRefreshSnackbar = null;
    }

    /**
     * Only one message is shown, chosen in this order: video, then teaser, then RSS, then a
     * general message. The masks from onUpdateMaskReceived are compared as whole values, so 4
     * gives the video text while 6 matches none of the checks and gives the general text. The
     * snackbar stays until its refresh action rebuilds the adapter or hideRefreshDataSnackbar
     * dismisses it.
     */
    protected void showRefreshDataSnackbar(final boolean scrollToCurrentFragment, List<Integer> updates) {
        String message = appResources.getString(R.string.new_content_available);
        if (updates.contains(NEW_VIDEO_CONTENT)) {
            message = appResources.getString(R.string.new_video_available);
        } else if (updates.contains(NEW_TEASER_CONTENT)) {
            message = appResources.getString(R.string.new_article_data_available);
        } else if (updates.contains(NEW_RSS_CONTENT)) {
            message = appResources.getString(R.string.new_rss_available);
        }
        mRefreshSnackbar = Snackbar.make(findViewById(R.id.main_content), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.refresh, view -> onRefreshClicked(scrollToCurrentFragment, view));
        mRefreshSnackbar.show();
    }

    /**
     * Replaces mPagerAdapter at once on the calling thread, while the adapter is attached to the
     * pager later on the UI thread.
     */
    public void createAdapter(boolean scrollToCurrentFragment) {
        L.v(TAG, "Creating new adapter");
        mPagerAdapter = getKioskFragmentPagerAdapter();
        recreateAdapterOnUiThread(scrollToCurrentFragment);
    }

    private void recreateAdapterOnUiThread(final boolean smoothScroll) {
        runOnUiThread(() -> attachAdapterToViewPager(smoothScroll));
    }

    /**
     * If no saved state is being restored, the adapter is told not to restore old fragments and
     * the top photo is reset to its top position. The single restore after a configuration change
     * clears the flag. With one page the tab strip is hidden and no page listener is installed.
     */
    private void attachAdapterToViewPager(boolean smoothScroll) {
        if (!restoringAdapterState) {
            L.d(TAG, "Avoid adapter restore");
            mPagerAdapter.avoidRestore();
            scrollPhotoViewContainer(0, 0);
        } else {
            L.d(TAG, "Use adapter restore, due to orientation change");
            restoringAdapterState = false;
        }
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setCurrentItem(mViewPagerPosition, smoothScroll);
        if (mPagerAdapter.getCount() > 1) {
            mSlidingTabs.setViewPager(viewPager);
            mSlidingTabs.registerPagerToUpdatePosition(mPagerAdapter);
            mSlidingTabs.setOnPageChangeListener(getPageChangeListener());
        } else {
            mSlidingTabs.setVisibility(View.GONE);
        }
        setSpinnerState(false);
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        if (credentialsRequested) {
            CredentialRequest request = new CredentialRequest.Builder()
                    .setPasswordLoginSupported(true)
                    .setAccountTypes("http://www.reader.example")
                    .build();

            Auth.CredentialsApi.request(mCredentialsClient, request).setResultCallback(
                    new ResultCallback<CredentialRequestResult>() {
                        @Override
                        public void onResult(CredentialRequestResult result) {
                            Status status = result.getStatus();
                            if (status.isSuccess()) {
                                Credential credential = result.getCredential();
                                onCredentialRetrieved(credential);
                                hideDemoCard();
                            } else {
                                handleCredentialStatus(result.getStatus());
                            }
                            credentialsRequested = false;
                        }
                    });
        }
    }

    /**
     * An id with a password is stored as login credentials. An id alone is stored as a
     * subscription number, but only when the subscription tab is enabled. Anything else stores
     * nothing. The credentials broadcast and the drawer update run in every case.
     */
    private void onCredentialRetrieved(Credential c) {
        if (c.getId() != null && c.getId().length() > 0 && c.getPassword() != null && c.getPassword().length() > 0) {
            User.setCredentials(c.getId(), c.getPassword());
            User.setCredentialsFromSmartLock(true);
            TrackingUtilities.INSTANCE.userLoginChanged();
        } else if (c.getId() != null && c.getId().length() > 0 && appResources.getBoolean(R.bool.loginbuy_show_subscription_tab)) {
            User.setSubscription(c.getId());
            User.setCredentialsFromSmartLock(true);
            TrackingUtilities.INSTANCE.userLoginChanged();
        }
        // Broadcast
        Intent intent = new Intent("com.velrotor.reader.action.CREDENTIALS_RETRIEVED");
        LocalBroadcastManager.getInstance(KioskActivity.this).sendBroadcast(intent);
        updateNavDrawerOnUpdatedCredentials();
    }

    private void handleCredentialStatus(Status status) {
        // RESOLUTION_REQUIRED opens the chooser for saved credentials; its result returns to
        // onActivityResult with code 1001, which passes the chosen credential to
        // onCredentialRetrieved.
        if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
            // Prompt the user to choose a saved credential
            try {
                status.startResolutionForResult(KioskActivity.this, 1001);
            } catch (IntentSender.SendIntentException e) {
                L.e(TAG, "STATUS: Failed to send resolution.", e);
            }
        } else {
            L.d(TAG, "STATUS: Unsuccessful credential request.");
        }
    }

    /**
     * Sets the flag first so that onConnected acts on it, whether it is called by the client after
     * connecting or directly here when the client is already connected.
     */
    private void requestCredentials() {
        credentialsRequested = true;
        if (!mCredentialsClient.isConnected()) {
            mCredentialsClient.connect();
        } else {
            onConnected(null);
        }
    }

    /**
     * Runs at most once per installation: it acts only while the demo issue is enabled and not yet
     * marked downloaded, then marks it. The next buildLoadingFlow therefore drops
     * mDemoProvisional, and the rebuilt adapter is attached with a smooth scroll.
     */
    protected void hideDemoCard() {
        if (mConfig.optBoolean("demo_issue", appResources.getBoolean(R.bool.demo_issue))
                && !ReaderPreferenceUtilities.getPreferenceBoolean("has_demo_catalog_been_downloaded")) {
            ReaderPreferenceUtilities.applyPreferenceValue("has_demo_catalog_been_downloaded", true);
            recreateAdapter(false);
        }
    }

    public boolean isStartKiosk() {
        // The start kiosk is the one whose drawer id matches the first navigation item in the app
        // config.
        return getNavDrawerItem().equals(AppConfig.getConfig().getNavigation().getItem(0).optString("id"));
    }

    /**
     * When no stored region matches, it selects the first configured region, moves to the picker
     * page and shows the toolbar so the picker is visible, and registers the push titles again.
     * getSelectedRegion only matches ids above zero, so a first region whose id reads as 0 still
     * counts as unselected on the next check.
     */
    protected void verifySelectedRegion() {
        if (getSelectedRegion() == null) {
            mViewPagerPosition = 0;
            runOnUiThread(this::animateShowToolbar);
            JSONArray regions = mConfig.optJSONArray("regions");
            if (regions != null && regions.length() > 0) {
                JSONObject firstJSONRegion = regions.optJSONObject(0);
                if (firstJSONRegion != null) {
                    UserConfig.saveSelectedRegion(firstJSONRegion.optInt("id"), mConfig.optString("id"));
                }
            }
            registerPushNotificationTitles();
        }
    }

    /**
     * An empty new list never counts as new. A non-empty list counts as new when nothing was held,
     * when it differs by equals from the held list, when the adapter was built from a different
     * list object, or when the first content fragment shows another catalog.
     */
    private boolean hasNewProvisionals(List<ProvisionalKt.ProvisionalItem> newProvisionalsList) {
        if (newProvisionalsList.size() > 0) {
            if ((mListOfProvisionals.size() == 0 || !newProvisionalsList.equals(mListOfProvisionals))
                    || ((mPagerAdapter != null && mPagerAdapter.getProvisionals() != mListOfProvisionals))
                    || (mPagerAdapter != null && !isFirstFragmentFirstProvisional(newProvisionalsList))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only when the fragment at the first content index shows a provisional whose
     * catalog number differs from the first new one. A missing fragment, a fragment of another
     * type, or missing provisionals all give true.
     */
    protected boolean isFirstFragmentFirstProvisional(List<ProvisionalKt.ProvisionalItem> newProvisionalsList) {
        Fragment fragment = mPagerAdapter.getRegisteredFragment(mHasRegionPicker ? 1 : 0);
        if (fragment != null && fragment instanceof IKioskContentFragment) {
            ProvisionalKt.ProvisionalItem currentProvisional = ((IKioskContentFragment) fragment).getProvisional();
            if (newProvisionalsList != null && newProvisionalsList.size() > 0 && currentProvisional != null) {
                //Only compare catalog number
                if (newProvisionalsList.get(0).getCatalog() != currentProvisional.getCatalog()) {
                    L.d(TAG, "First fragment did not have first provisional");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows a dialog for a push message passed in the launching intent. The title falls back to
     * the push messaging string lowercased with its first letter raised, for example PUSH NEWS
     * becomes Push news. The message extra is removed afterwards, so a later onResume with the
     * same intent shows nothing. The notification with the fixed id used here is then cancelled.
     */
    private void showPushNotificationIfAny() {
        String title = "";
        String message = "";

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String pushMsg = intent.getExtras().getString("com.velrotor.reader.push_notification_message");
            if (pushMsg != null) {
                String defaultTitle = appResources.getString(R.string.google_push_messaging).toLowerCase();
                defaultTitle = StringHelper.upperCaseFirstLetter(defaultTitle);
                title = intent.getExtras().getString("com.velrotor.reader.push_notification_title", defaultTitle);
                message = intent.getExtras().getString("com.velrotor.reader.push_notification_message", "");
                intent.removeExtra("com.velrotor.reader.push_notification_message");
            }
        }
        if (message.length() > 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setPositiveButton(R.string.ok, null);
            dialog.show();
            NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(1337);
        }
    }

    private void updateImageBounds() {
        // Needs both the drawable and topPhotoMatrix, so it is only valid after setupHeaderItem.
        // The intrinsic image rectangle is mapped through the current matrix into view
        // coordinates.
        topPhotoBounds.set(0, 0, topPhotoView.getDrawable().getIntrinsicWidth(), topPhotoView.getDrawable().getIntrinsicHeight());
        topPhotoMatrix.mapRect(topPhotoBounds);
    }

    /**
     * Animates the top image sideways until the right edge of the image
     * rect aligns with the edge of the display.
     */
    protected void startMovingAnimationOfTopImage() {
        updateImageBounds();
        float from = topPhotoBounds.left;
        DisplayMetrics metrics = Application.getVR().getDisplayMetrics();
        // Moves the image left until its right edge meets the screen edge. Example: a 1080 px
        // image scaled 2 times gives bounds 0 to 2160 on a 1080 px display, so the sweep runs from
        // 0 to 0 - (2160 - 1080) = -1080.
        float to = topPhotoBounds.left - (topPhotoBounds.right - metrics.widthPixels);
        createTopPhotoAnimator(from, to);
    }

    /**
     * The sweep is linear and repeats forever in reverse, one leg per mAnimationDuration ms. It
     * starts only when animations are enabled and the duration resource is positive; otherwise it
     * stays idle, and startTopPhotoAnimation checks the same condition. The listener receives the
     * scale and vertical translation as they are now, so later changes to those fields do not
     * affect this animator.
     */
    private void createTopPhotoAnimator(float from, float to) {
        topPhotoAnimator = ValueAnimator.ofFloat(from, to);
        topPhotoAnimator.setInterpolator(new LinearInterpolator());
        topPhotoAnimator.addUpdateListener(new TopPhotoAnimatorUpdateListener(topPhotoMatrix, topPhotoView, topPhotoScale, topPhotoTranslation));
        topPhotoAnimator.setDuration(mAnimationDuration);
        topPhotoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        topPhotoAnimator.setRepeatMode(ValueAnimator.REVERSE);
        if (animationsEnabled && appResources.getInteger(R.integer.top_photo_animation_duration) > 0) {
            topPhotoAnimator.start();
        }
    }

    /**
     * Must run after setContentView because it looks up views, and before applyConfig and the rest
     * of onCreate, which use mConfig, mId and the views found here.
     */
    protected void initVariables() {
        mConfig = AppConfig.getConfig().getNavigation().getItem(getNavDrawerItem());
        mId = mConfig.optString("id");
        topPhotoScale = getTopPhotoScale();
        topPhotoTranslation = getTopPhotoTranslation();
        mToolBar = getActionBarToolbar();
        // Make background of toolbar transparent so it is possible to see the background image
        mToolBar.setBackgroundColor(appResources.getColor(R.color.invincible));
        mHeaderContainer = findViewById(R.id.kiosk_header_container);
        mSlidingTabs = findViewById(R.id.kiosk_sliding_tabs);
        mSlidingTabs.setCustomTabView(R.layout.kiosk_tab_indicator, android.R.id.text1);
        mOffSetToFirstKioskItem = appResources.getDimensionPixelSize(R.dimen.top_margin_to_kiosk_content);
        mSlidingTabs.setSelectedIndicatorColors(appResources.getColor(R.color.kiosk_tab_selected_strip));
        mSlidingTabs.setPageOffsetListener(this);
        topPhotoView = findViewById(R.id.header_image);
        topPhotoContainer = findViewById(R.id.header_image_container);
        mAnimationDuration = getTopPhotoAnimationDuration();
        int maxMemoryMiB = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
        // Example: a 192 MiB heap gives 2 pages kept on each side of the current one; a 96 MiB
        // heap gives 1.
        int offscreenPageLimit = maxMemoryMiB >= 128 ? 2 : 1;
        // Keep more fragments bound when enough memory is available
        viewPager = findViewById(R.id.kiosk_view_pager);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        progressBar = findViewById(R.id.kiosk_download_progress_bar);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenHeight = size.y;
        screenWidth = size.x;
        mStatusBarHeight = ResourcesUtilities.getStatusBarHeight();
        setHeaderContainerPadding();
    }

    /**
     * The window is laid out under the status bar, so the header gets top padding equal to the
     * status bar height to keep its content below it. The other paddings are left unchanged.
     */
    protected void setHeaderContainerPadding() {
        mHeaderContainer.setPadding(mHeaderContainer.getPaddingLeft(), mStatusBarHeight, mHeaderContainer.getPaddingRight(),
                mHeaderContainer.getPaddingBottom());
    }

    /**
     * Related-only kiosks query by tags from the config. All others ask for the provisionals for
     * the titles with the date string tomorrow and the configured count, which is 0 when the key
     * is missing.
     */
    private Single<ProvisionalKt> getProvisionalsRx() {
        if (mConfig.optBoolean("related_only")) {
            return kioskRepository.getRelated(mTitles, mConfig.optString("related_tags"),
                    mConfig.optString("related_match_tags"), mConfig.optString("related_tags_mode"));
        }
        String date = "tomorrow";
        int count = mConfig.optInt("count");
        return kioskRepository.getProvisionals(mTitles, date, count);
    }

    /**
     * Returns 0 so that fetching the demo issue never counts as new content; hasNewContent removes
     * the value. An empty result leaves mDemoProvisional unchanged.
     */
    private Integer storeDemoProvisional(final ProvisionalKt content) throws Exception {
        final List<ProvisionalKt.ProvisionalItem> provisionalItems = content.getProvisionalItems();
        if (provisionalItems.size() > 0) {
            mDemoProvisional = provisionalItems.get(0);
        }
        return 0;
    }

    /**
     * Gives Single.just(0), fetching nothing, once the demo is marked downloaded or when the demo
     * title is empty.
     */
    private Single<Integer> getDemoProvisionalRx() {
        if (!ReaderPreferenceUtilities.getPreferenceBoolean("has_demo_catalog_been_downloaded", false)) {
            String demoTitle = mConfig.optString("demo_title", appResources.getString(R.string.demo_title));
            if (!demoTitle.isEmpty()) {
                return kioskRepository.getDemoProvisional(demoTitle).map(this::storeDemoProvisional);
            }
        }
        return Single.just(0);
    }

    /**
     * A newer request cancels the earlier one without interrupting it. The cancel check sits
     * inside the lock on the AdUtility class, so a task still waiting for the lock skips its
     * fetch, and fetches never overlap.
     */
    protected void executeLoadAdsTask() {
        if (adsTask != null) {
            adsTask.cancel(false);
        }

        adsTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    //Fetch ads
                    synchronized (AdUtility.class) {
                        if (!isCancelled()) {
                            AdUtility.fetchAds(AdUtility.getAdsUrl());
                        }
                    }
                } catch (IOException ex) {
                    L.e(TAG, "Error downloading: " + ex.getMessage(), ex);
                }
                return null;
            }
        };
        adsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reports NEW_RSS_CONTENT when more items were downloaded than held, or when the first GUID
     * changed. Example: 10 held and 10 downloaded with a different first GUID is new; 10 held and
     * 8 downloaded with the same first GUID is not. A Single takes only the first onSuccess, so
     * the closing onSuccess(0) only counts when no new items were found, the download failed, or
     * RSS is off.
     */
    private void loadRssItems(final SingleEmitter<Integer> singleEmitter) throws Exception {
        if (!shouldLoadRss()) {
            mRssItems = Collections.emptyList();
            singleEmitter.onSuccess(0);
            return;
        }
        try {
            FullRSSParser rss = FullRSS.getFullRSSItems();
            List<FullRSS> downloadedItems = rss.getFullRSSItems();
            if ((mRssItems.size() < downloadedItems.size()) ||
                    (downloadedItems.size() > 0 && mRssItems.size() > 0 && !downloadedItems.get(0).getGUID().equals(mRssItems.get(0).getGUID()))) {
                L.d(TAG, "Found new RSS items, was: " + mRssItems.size() + ", now: " + downloadedItems.size());
                if (downloadedItems.size() > 0 && mRssItems.size() > 0) {
                    L.d(TAG, "Found new RSS items, first item was: " + mRssItems.get(0).getGUID() +
                            ", now: " + downloadedItems.get(0).getGUID());
                }
                // The in-memory list changes at once, while the copy on storage is written in a
                // separate task so this source does not wait for the write.
                mRssItems = downloadedItems;
                saveRssItemsAsync(rss);
                singleEmitter.onSuccess(NEW_RSS_CONTENT);
            }
        } catch (IOException ex) {
            // A failed download keeps the items loaded before; the 0 below lets the rest of the
            // kiosk load apply.
            L.d(TAG, "IOException: " + ex.getMessage(), ex);
        }
        singleEmitter.onSuccess(0);
    }

    /**
     * Saving runs on the thread pool, and a failed write is only logged; the items already in
     * mRssItems stay in use.
     */
    private void saveRssItemsAsync(final FullRSSParser rssParser) throws IOException {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    FullRSS.saveRSSItemsToStorage(rssParser);
                } catch (IOException ex) {
                    L.e(TAG, ex.getMessage(), ex);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * New only when the download is non-empty and the first video id differs from the held one. An
     * empty download keeps the old list and emits 0. As in loadRssItems, the final onSuccess(0) is
     * ignored once NEW_VIDEO_CONTENT has been emitted.
     */
    private void loadYouTubeItems(final SingleEmitter<Integer> singleEmitter) throws Exception {
        YoutubeContentLoader loader = new YoutubeContentLoader();
        ArrayList<YoutubeContentItem> newYouTubeItems = loader.getYouTubeItems(null);
        if (newYouTubeItems.size() > 0 && (mYouTubeItems.size() == 0 || !newYouTubeItems.get(0).getVideoId().equals(mYouTubeItems.get(0).getVideoId()))) {
            L.d(TAG, "Found new YouTube items, was: " + mYouTubeItems.size() + ", now: " + newYouTubeItems.size());
            mYouTubeItems = newYouTubeItems;
            singleEmitter.onSuccess(NEW_VIDEO_CONTENT);
        }
        singleEmitter.onSuccess(0);
    }

    /**
     * RSS is loaded when the kiosk enables RSS cards (default from a resource), when any kiosk tab
     * has show_rss, or when any tab of the selected region has it.
     */
    private boolean shouldLoadRss() {
        if (mConfig.optBoolean("show_rss", appResources.getBoolean(R.bool.show_rss_cards_in_kiosk))) {
            return true;
        }
        if (hasRssTab(mConfig)) {
            return true;
        }
        JSONObject selectedRegion = getSelectedRegion();
        return selectedRegion != null && hasRssTab(selectedRegion);
    }

    /**
     * Entries that are not JSON objects are skipped, and the first tab with show_rss true ends the
     * search.
     */
    private boolean hasRssTab(JSONObject config) {
        JSONArray tabs = config.optJSONArray("tabs");
        if (tabs != null && tabs.length() > 0) {
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tab = tabs.optJSONObject(i);
                if (tab != null) {
                    if (tab.optBoolean("show_rss")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starts a fresh kiosk load after disposing of any load still running. autoRefresh forces the
     * adapter to be rebuilt even when only secondary content changed, and refreshRegionContent
     * makes sure a region is selected first. The titles come from the selected region when there
     * is one; otherwise the titles read in onCreate are kept.
     */
    protected void executeLoadKioskData(final boolean smoothScrollToCurrentItem, final boolean autoRefresh, final boolean refreshRegionContent) {
        if (dataLoadDisposable != null && !dataLoadDisposable.isDisposed()) {
            dataLoadDisposable.dispose();
        }
        L.d(TAG, "executeLoadKioskData, smoothScrollToCurrentItem=" + smoothScrollToCurrentItem + ", autoRefresh=" + autoRefresh + ", refreshRegionContent=" + refreshRegionContent);
        if (mHasRegionPicker) {
            if (refreshRegionContent) {
                verifySelectedRegion();
            }
        }
        // Uses the saved tab for this kiosk, with the current position as the default.
        mViewPagerPosition = UserConfig.getSelectedTab(getKioskId(), mViewPagerPosition);
        final JSONObject region;
        try {
            region = getSelectedRegion();
            if (region != null) {
                mTitles = JSONHelper.toStringArray(region.optJSONArray("titles"));
                String regionTitle = region.optString("title");
                // Posted to mHandler, which was created with the activity on the main thread, so
                // the title changes on the UI thread even when this method runs elsewhere.
                mHandler.post(() -> setActivityTitle(regionTitle));
            }
        } catch (Exception e) {
            L.d(TAG, "IOException: " + e.getMessage(), e);
            showErrorDialog(R.string.network_error);
            return;
        }

        // Load pipeline: provisionals, then the update flags from buildLoadingFlow, with zeros
        // removed, gathered into one list and applied. bindToLifecycle ends it with the activity.
        // doFinally hides the spinner on success, error or disposal.
        dataLoadDisposable = getProvisionalsRx()
                .compose(bindToLifecycle())
                .flatMapPublisher(this::buildLoadingFlow)
                .filter(KioskActivity::hasNewContent)
                .toList()
                .flatMapCompletable(integers -> applyLoadedData(autoRefresh, smoothScrollToCurrentItem, integers))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onLoadFinished)
                .subscribe(this::onDataLoaded, this::onProvisionalError);
    }

    /**
     * Zero means a source found nothing new; only positive flags reach applyLoadedData.
     */
    private static boolean hasNewContent(Integer element) throws Exception {
        return element > 0;
    }

    private void onLoadFinished() throws Exception {
        setSpinnerState(false);
    }

    private void setActivityTitle(String title) {
        setTitle(title);
    }

    /**
     * Prepares article data for the first provisional on a background thread. If its catalog is
     * already in the database, the full article data is loaded; otherwise only the template
     * manifest is loaded, and only when none is held or the held one belongs to another customer
     * or folder. A missing manifest file is only logged.
     */
    protected void executeLoadTemplatePackage() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                //Load template manifest by provisional or catalog data into ArticleDataHolder
                ProvisionalKt.ProvisionalItem firstProvisional = null;
                AbstractCatalogData catalogData = null;
                if (mListOfProvisionals != null && mListOfProvisionals.size() > 0) {
                    //Get first catalog
                    firstProvisional = mListOfProvisionals.get(0);
                    DatabaseHelper databaseHelper = DatabaseHelper.getDatabaseHelper();
                    catalogData = databaseHelper.getCatalog(firstProvisional.getCustomer(), firstProvisional.getCatalog());
                }
                if (catalogData != null) {
                    ArticleDataHolder.getInstance().loadData(catalogData.getCustomer(), catalogData.getFolderId(), catalogData.getCatalog(), true, 1, true, true, true, null);
                } else if (firstProvisional != null) {
                    ArticleDataHolder articleDataHolder = ArticleDataHolder.getInstance();
                    // Load template manifest if it is not loaded yet
                    if (articleDataHolder.getTemplateManifest() == null || !firstProvisional.getCustomer().equals(articleDataHolder.getTemplateManifest().getCustomer()) ||
                            !Long.toString(firstProvisional.getFolderId()).equals(articleDataHolder.getTemplateManifest().getFolderId())) {
                        try {
                            articleDataHolder.setTemplateManifest(TemplateManifest.initTemplateManifest(firstProvisional.getCustomer(), Long.toString(firstProvisional.getFolderId())));
                            L.d(TAG, "Loaded template manifest to ArticleDataHolder");
                        } catch (FileNotFoundException ex) {
                            L.d(TAG, "Template manifest file not found");
                        } catch (IOException ex) {
                            L.e(TAG, "IOException: " + ex.getMessage(), ex);
                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only the fragment on the current tab is told, and only if it is a KioskContentFragment.
     */
    protected void notifyContentAdapterDataSetChanged() {
        if (mPagerAdapter != null) {
            int currentTab = viewPager.getCurrentItem();
            Fragment fragment = mPagerAdapter.getRegisteredFragment(currentTab);
            if (fragment != null && fragment instanceof KioskContentFragment) {
                ((KioskContentFragment) fragment).notifyContentAdapterDataSetChanged();
            }
        }
    }

    @Override
    public void setSpinnerState(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }

    @Override
    public void newRegionSelected(int id, final String title) {
        setSpinnerState(true);
        UserConfig.saveSelectedRegion(id, getKioskId());
        mHasTeasers = false;
        setTitle(title);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executeLoadAdsTask();
            }
        }, 3000);
        mViewPagerPosition = 1;
        String rss = appResources.getString(R.string.rss_url);
        if (rss.contains("customer") || rss.contains("%s") || rss.contains("%1$s")) {
            ReaderPreferenceUtilities.removePreferenceKey("com.velrotor.reader.full_rss_xml_last_downloaded_key" + FullRSS.xmlFileNameSuffix());
        }
        registerPushNotificationTitles();
        executeLoadKioskData(false, true, false);
    }

    @Override
    public void sameRegionSelected() {
        mViewPagerPosition = 1;
        viewPager.setCurrentItem(1, true);
    }

    /**
     * All stored titles joined with commas.
     */
    protected String getPushNotificationTitles() {
        return StringHelper.join(UserConfig.getAllTitles(), ",");
    }

    /**
     * The titles are always saved to preferences. The server is contacted only when a registration
     * id exists, and any earlier registration task is cancelled first. The task uses execute(),
     * the serial executor, and skips sending if it was cancelled or the activity is closing.
     */
    protected void registerPushNotificationTitles() {
        ReaderPreferenceUtilities.setPreferenceValue("push_titles", getPushNotificationTitles());
        final String registrationId = CloudMessagingUtilities.getRegistrationId();
        if (!TextUtils.isEmpty(registrationId)) {
            if (pushRegistrationTask != null) {
                pushRegistrationTask.cancel(false);
            }
            pushRegistrationTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (!isCancelled() && !isFinishingOrDestroyed()) {
                        CloudMessagingUtilities.sendRegisterNotification(registrationId);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Skips loading when the URL is the same as the current one, or when the scrim alpha resource
     * is 0 or less. While loading, the old image is cleared and a theme-based background colour is
     * shown. The image is requested with the application context and applied in setupHeaderItem.
     */
    public void loadTopPhoto(String url) {
        if ((topPhotoUrl == null || !topPhotoUrl.equals(url))
                && ResourcesUtilities.getFloatValue(R.dimen.top_photo_scrim_alpha) > 0.0f) {
            topPhotoUrl = url;
            L.d(TAG, "Loading top photo: " + topPhotoUrl);
            topPhotoView.setImageDrawable(null);
            topPhotoView.setBackgroundColor(UIHelper.scaleTopPhotoColorToDefaultBG(appResources.getColor(R.color.theme_primary)));
            Glide.with(Application.getAppContext()).load(topPhotoUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    setupHeaderItem(resource);
                }
            });
        }
    }

    /**
     * On the first image it builds the scale and translate matrix and starts the sideways sweep.
     * The sweep starts only on devices whose year class is above 2010 and only outside power save
     * mode. Later images reuse the matrix and only resume the sweep. Each image then fades the
     * scrim from 0 to the target alpha over 1000 ms, and a full-screen photo shrinks to its normal
     * height after TOP_PHOTO_FULLSCREEN_DURATION ms.
     */
    protected void setupHeaderItem(Drawable resource) {
        topPhotoView.setImageDrawable(resource);
        if (topPhotoMatrix == null) {
            topPhotoMatrix = new Matrix();
            topPhotoMatrix.postScale(topPhotoScale, topPhotoScale);
            topPhotoMatrix.postTranslate(0, topPhotoTranslation);
            topPhotoView.setScaleType(ImageView.ScaleType.MATRIX);
            topPhotoView.setImageMatrix(topPhotoMatrix);
            if (YearClass.get(Application.getAppContext()) > 2010) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (!powerManager.isPowerSaveMode()) {
                    stopTopPhotoAnimation();
                    startMovingAnimationOfTopImage();
                }
            }
        } else {
            startTopPhotoAnimation();
        }
        // Set known color filter on header
        int topPhotoBackgroundColor = UIHelper.scaleTopPhotoColorToDefaultBG(appResources.getColor(R.color.theme_primary));
        float targetAlpha = ResourcesUtilities.getFloatValue(R.dimen.top_photo_scrim_alpha);
        ValueAnimator animator = ValueAnimator.ofFloat(0, targetAlpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                topPhotoView.setColorFilter(UIHelper.makeTopPhotoScrimColorFilter(topPhotoBackgroundColor, alpha));
            }
        });
        animator.setDuration(1000);
        animator.start();
        if (fullscreenTopPhoto) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateTopPhotoHeight();
                }
            }, TOP_PHOTO_FULLSCREEN_DURATION);
        }
    }

    protected void startTopPhotoAnimation() {
        // A paused ValueAnimator still reports isRunning as true, so a sweep paused by
        // stopTopPhotoAnimation is resumed from where it stopped instead of being restarted.
        if (topPhotoAnimator != null && animationsEnabled && appResources.getInteger(R.integer.top_photo_animation_duration) > 0) {
            if (!topPhotoAnimator.isRunning()) {
                topPhotoAnimator.start();
            } else {
                topPhotoAnimator.resume();
            }
        }
    }

    protected void stopTopPhotoAnimation() {
        // pause keeps the current position, so the next startTopPhotoAnimation continues from
        // there.
        if (topPhotoAnimator != null) {
            topPhotoAnimator.pause();
        }
    }

    /**
     * Duration is the integer resource times the float adjustment, cut to an int. Example: 20000 ×
     * 1.5 = 30000 ms per leg.
     */
    protected int getTopPhotoAnimationDuration() {
        TypedValue outValue = new TypedValue();
        appResources.getValue(R.dimen.top_photo_animation_duration_adjustment, outValue, true);
        float durationFloat = appResources.getInteger(R.integer.top_photo_animation_duration) * outValue.getFloat();
        L.v(TAG, "Top photo animation duration " + durationFloat);
        return (int) durationFloat;
    }

    /**
     * Example: a scale of 2.0 with an adjustment of 1.1 gives a 2.2 times image.
     */
    protected float getTopPhotoScale() {
        final TypedValue scaleAdjustmentValue = new TypedValue();
        appResources.getValue(R.dimen.top_photo_scale_adjustment, scaleAdjustmentValue, true);
        final TypedValue scaleValue = new TypedValue();
        appResources.getValue(R.dimen.top_photo_scale, scaleValue, true);
        final float scaleFloat = scaleValue.getFloat() * scaleAdjustmentValue.getFloat();
        L.v(TAG, "Top photo scaled by " + scaleFloat);
        return scaleFloat;
    }

    /**
     * Sum of two dimension resources in pixels, used as the fixed vertical offset in the photo
     * matrix.
     */
    protected float getTopPhotoTranslation() {
        return appResources.getDimension(R.dimen.top_photo_translation_y) + appResources.getDimension(R.dimen.top_photo_extra_translation);
    }

    protected void showEmptyStateWaterMark() {
        runOnUiThread(this::showEmptyStateLayout);
    }

    /**
     * The top padding equals the top photo height, so the message appears below the photo.
     * Example: 1920 / 3 = 640 px.
     */
    private void showEmptyStateLayout() {
        View emptyStateLayout = findViewById(R.id.kiosk_empty_state_layout);

        if (emptyStateLayout != null) {
            emptyStateLayout.setVisibility(View.VISIBLE);

            int divider = appResources.getInteger(R.integer.top_photo_height_divider);
            emptyStateLayout.setPadding(0, screenHeight / divider, 0, 0);
            TextView title = findViewById(R.id.no_kiosk_items_text);
            if (title != null) {
                title.setText(ResourcesUtilities.getStringWithDefaultPublicationsTerm(R.string.no_publications));
            }
        }
    }

    protected void cancelLoadTask() {
        // Cancels only a task that exists, has not finished and is not already cancelled; false
        // lets a running task complete its current work.
        if (mLoadDataTask != null && mLoadDataTask.getStatus() != AsyncTask.Status.FINISHED && !mLoadDataTask.isCancelled()) {
            mLoadDataTask.cancel(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (NetworksUtility.noNetworkAvailable()) {
            L.d(TAG, getString(R.string.no_network));
            Intent library = new Intent(KioskActivity.this, LibraryActivity.class);
            startActivity(library);
            finish();
        }

        // Content is drawn under the status bar. This is why the header is padded by the status
        // bar height and the header height calculations include it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        setContentView(R.layout.activity_kiosk);
        // No transition animation on entry; onBackPressed does the same on exit.
        overridePendingTransition(0, 0);

        // Order matters: views and mConfig first, then the titles for this kiosk id, then
        // applyConfig, which sets the region picker and grid flags read below.
        initVariables();
        UserConfig.saveSelectedKiosk(mId);
        mTitles = UserConfig.getTitles(mId);
        applyConfig();

        // The mobile edition shows the toolbar title from the start.
        if (Application.isMobileEdition()) {
            mInitialToolbarVisibility = true;
        }
        setActionbarTitleVisibility(mInitialToolbarVisibility);
        int divider = appResources.getInteger(R.integer.top_photo_height_divider);
        // Example: 1920 px screen / divider 3 = 640 px photo height.
        topPhotoHeight = screenHeight / divider;

        setTopPhotoHeight(fullscreenTopPhoto ? screenHeight : topPhotoHeight);

        // Set dim opacity for all top images
        int topPhotoBackgroundColor = UIHelper.scaleTopPhotoColorToDefaultBG(appResources.getColor(R.color.theme_primary));
        // The first scrim uses the default alpha; setupHeaderItem fades the scrim in again once an
        // image arrives.
        topPhotoView.setColorFilter(UIHelper.makeTopPhotoScrimColorFilter(topPhotoBackgroundColor));

        if (savedInstanceState != null) {
            // The region picker was showing, so the toolbar is made opaque and the header and
            // photo are reset for the picker page.
            if (savedInstanceState.getBoolean(KIOSK_SAVE_SOLID_TOOLBAR_STATE, false)) {
                animateShowToolbarAlpha();
                animateHeaderViewsOnKioskSelection(false);
            } else {
                int firstItemOffset = savedInstanceState.getInt("kiosk_first_item_offset");
                // Restored header height is the saved height plus the change in distance to the
                // first item. If that is below the toolbar and tab height (for example 300 < 408),
                // the header is set to 408 and moved up by 108 so its lower edge stays where it
                // was.
                int prevHeaderHeight = savedInstanceState.getInt("kiosk_header_container_height") + (mOffSetToFirstKioskItem - firstItemOffset);
                int toolbarTabHeight = getToolbarAndTabHeight();
                if (prevHeaderHeight < toolbarTabHeight) {
                    setHeaderContainerHeight(toolbarTabHeight);
                    mHeaderContainerTranslation -= (toolbarTabHeight - prevHeaderHeight);
                    mHeaderContainer.setTranslationY(mHeaderContainerTranslation);
                } else {
                    setHeaderContainerHeight(prevHeaderHeight);
                }
            }
            mViewPagerPosition = savedInstanceState.getInt(KIOSK_VIEW_PAGER_POSITION, mViewPagerPosition);
            long savedStateTimestamp = savedInstanceState.getLong(KIOSK_SAVE_STATE_TIME, 0);
            // A saved state older than 10 seconds does not restore the adapter's fragments.
            if (savedStateTimestamp > (System.currentTimeMillis() - 10000)) {
                restoringAdapterState = savedInstanceState.getBoolean(KIOSK_KEEP_ADAPTER_STATE, restoringAdapterState);
            }
        } else {
            // Fresh start: the header covers the full distance to the first item. With a region
            // picker the saved tab defaults to 1, the first content page, except on the very first
            // start of the start kiosk, which shows the picker once.
            setHeaderContainerHeight(mOffSetToFirstKioskItem);
            if (mHasRegionPicker) {
                mViewPagerPosition = UserConfig.getSelectedTab(getKioskId(), 1);
                if (isStartKiosk() && ReaderPreferenceUtilities.getPreferenceBoolean(KIOSK_FIRST_START_SHOW_REGION_PICKER, true)) {
                    mViewPagerPosition = 0;
                    animateShowToolbar();
                    ReaderPreferenceUtilities.setPreferenceValue(KIOSK_FIRST_START_SHOW_REGION_PICKER, false);
                }
            }
        }
        setSpinnerState(true);
        // Exactly one layout is used: grid, title picker, or the paged kiosk. The paged kiosk
        // loads with a smooth scroll, a forced adapter rebuild and a region check.
        if (mKioskUseGridLayout) {
            createGridKioskFragment();
        } else if (mConfig.optBoolean("title_picker")) {
            createTitleKioskFragment();
        } else {
            executeLoadKioskData(true, true, true);
        }

        registerPowerSaveReceiver();
        // Read after the load has been started; the load's results arrive later on the main
        // thread, so the photo sweep gate is set by then.
        animationsEnabled = UIHelper.animationEnabled(getContentResolver());

        // Smart Lock is asked only when no credentials are stored.
        if (!User.hasCredentials()) {
            requestCredentials();
        }

        // Registers push titles when they have never been stored.
        if (ReaderPreferenceUtilities.getPreferencesString("push_titles") == null) {
            registerPushNotificationTitles();
        }

        if (mConfig.has("web_views")) {
            // Create a WebView up front; any failure is ignored
            try {
                new WebView(this);
            } catch (Throwable t) {
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Glide's requests for this activity follow its start and stop.
        Glide.with(this).onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Glide.with(this).onStop();
        // Stopping cancels the data task and hides the spinner, so a stale spinner is not left
        // behind after returning.
        cancelLoadTask();
        setSpinnerState(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Track screen opening with the name configured for this kiosk
        TrackingUtilities.INSTANCE.trackScreenOpening(mConfig.optString("tracking", "Coverflow"));
        showPushNotificationIfAny();
        showPullNotification();
        Glide.with(this).resumeRequests();
        startTopPhotoAnimation();

        AsyncTask.Status dataTaskStatus = AsyncTask.Status.FINISHED;
        if (mLoadDataTask != null) {
            dataTaskStatus = mLoadDataTask.getStatus();
        }

        L.d(TAG, "Load data task status: " + dataTaskStatus);
        L.d(TAG, "mPagerAdapter exists " + (mPagerAdapter != null));

        // Reload kiosk data when the previous load has finished or no adapter exists yet
        if (((mTitles != null && dataTaskStatus == AsyncTask.Status.FINISHED)
                || (dataTaskStatus != AsyncTask.Status.RUNNING && mPagerAdapter == null))
                && !mKioskUseGridLayout) {
            // Reloads without autoRefresh, so only new provisionals or a missing adapter rebuild
            // the pager; other new content only raises the refresh snackbar.
            executeLoadKioskData(false, false, false);
        }

        ConsentPreferences instance = ConsentPreferences.Companion.instance();
        // The consent dialog opens on resume only when the navigation drawer asked for it;
        // onConsentEvent clears that flag.
        if (instance.getFromNavdrawer()) {
            showConsentDialog();
        }

        notifyContentAdapterDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTopPhotoAnimation();
        Glide.with(this).pauseRequests();
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        L.v(TAG, "onTrimMemory: " + level);
        Glide.get(this).onTrimMemory(level);
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            ArticleDataHolder.getInstance().clear();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_SPACE == keyCode) {
            if (mListOfProvisionals.size() > 0) {
                setSpinnerState(true);
                open(mListOfProvisionals.get(0), null, false, 0);
                return true;
            }
        } else if (KeyEvent.KEYCODE_L == keyCode) {
            startLoginBuyActivity(null, 0, null, null);
            return true;
        } else if (KeyEvent.KEYCODE_S == keyCode) {
            Intent settings = new Intent(this, SettingsActivity.class);
            startActivityForResult(settings, 7001);
            return true;
        } else if (KeyEvent.KEYCODE_M == keyCode) {
            if (isNavDrawerOpen()) {
                closeNavDrawer();
            } else {
                openNavDrawer();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * One-shot hint: the trigger preference is removed before the dialog shows, so it appears once
     * per trigger. Both buttons record that it was shown, and the positive button opens settings
     * at the auto-delete option.
     */
    protected void showAutoDeleteSuggestionMessage() {
        if (ReaderPreferenceUtilities.getPreferenceBoolean("auto_delete_suggestion_display_message", false)) {
            ReaderPreferenceUtilities.removePreferenceKey("auto_delete_suggestion_display_message");
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            // The title is the formatted warning string with the publications term inserted and
            // its first letter raised.
            String header = StringHelper.upperCaseFirstLetter(appResources.getString(R.string.warning_on_number_of_downloads_title, appResources.getString(R.string.defaultPublicationsTerm)));
            alertDialog.setTitle(header);
            alertDialog.setCanceledOnTouchOutside(false);
            String publications = appResources.getString(R.string.defaultPublicationsTerm);
            int limit = appResources.getInteger(R.integer.auto_delete_suggestion_message_catalog_count);
            String message = appResources.getString(R.string.warning_on_number_of_downloads, limit, publications, publications);
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, appResources.getString(R.string.show_me).trim(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ReaderPreferenceUtilities.applyPreferenceValue("auto_delete_suggestion_message_shown", true);
                    Intent settings = new Intent(KioskActivity.this, SettingsActivity.class);
                    settings.putExtra("extra_open_auto_delete", true);
                    startActivity(settings);
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, appResources.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ReaderPreferenceUtilities.applyPreferenceValue("auto_delete_suggestion_message_shown", true);
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * The dialog class name comes from a string resource and is created by calling its static
     * newInstance through reflection; any failure is printed and no dialog is shown. The tag check
     * stops duplicates, while the event subscription is renewed on every call.
     */
    public void showConsentDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("GDPR3ConsentDialog") == null) {
            try {
                Class<?> consentDialogClass = getClassLoader().loadClass(appResources.getString(R.string.consent_dialog_class));
                GDPR3ConsentDialog gdpr3ConsentDialog = (GDPR3ConsentDialog) consentDialogClass.getMethod("newInstance").invoke(null);
                if (gdpr3ConsentDialog != null) {
                    gdpr3ConsentDialog.show(fm, "GDPR3ConsentDialog");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each showing replaces the earlier subscription, so a finished flow is handled once.
        if (consentDisposable != null) {
            consentDisposable.dispose();
        }
        consentDisposable = getViewModel(Consent3SharedViewModel.class)
                .getEventStream()
                .compose(bindToLifecycle())
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribe(this::onConsentEvent);
    }

    /**
     * Acts only on FinishedFlow. It enables tracking if allowed, stores the dialog text, groups,
     * links and the date shown, clears the drawer flag, then starts the main activity and finishes
     * this one.
     */
    private void onConsentEvent(Consent3SharedViewModel.ViewModelEvents event) throws Exception {
        if (event instanceof Consent3SharedViewModel.ViewModelEvents.FinishedFlow) {
            if (((Consent3SharedViewModel.ViewModelEvents.FinishedFlow) event).getAllowTracking()) {
                TrackingUtilities.INSTANCE.trackScreenOpening("Splash");
                appPrefs.setTrackingEnabled(true);
            }
            ConsentPreferences.Companion consent3Companion = ConsentPreferences.Companion;
            ConsentPreferences consentPreferences = consent3Companion.instance();

            //Consent Data Related Text
            String consentMainText = appResources.getString(R.string.consent_main_text);
            String consentHeadline = appResources.getString(R.string.consent_headline);
            String consentNecessary = appResources.getString(R.string.consent_necessary);
            String consentSelected = appResources.getString(R.string.consent_selected);
            String consentAll = appResources.getString(R.string.consent_all);

            String groupName1 = appResources.getString(R.string.consent_group_necessary_name);
            String groupDescription1 = appResources.getString(R.string.consent_group_necessary_description);
            String groupName2 = appResources.getString(R.string.consent_group_tracking_name);
            String groupDescription2 = appResources.getString(R.string.consent_group_tracking_description);
            String groupName3 = appResources.getString(R.string.consent_group_targeting_name);
            String groupDescription3 = appResources.getString(R.string.consent_group_targeting_description);

            // The eleven strings are joined without separators into the single stored consent
            // text.
            consentPreferences.setConsentDialogText(consentMainText + consentHeadline + consentNecessary + consentSelected + consentAll + groupName1 + groupDescription1 + groupName2 + groupDescription2 + groupName3 + groupDescription3);
            //consent group data
            JSONArray consentGroupData = AppConfig.getConfig().getSettings().optJSONArray("consent_groups");
            // Group and link data are copied from the app settings as JSON strings, or set to null
            // when the settings lack them.
            if (consentGroupData != null) {
                consentPreferences.setConsentGroupData(consentGroupData.toString());
            } else {
                consentPreferences.setConsentGroupData(null);
            }
            //consent link data
            JSONArray consentLinkData = AppConfig.getConfig().getSettings().optJSONArray("consent_links");
            if (consentLinkData != null) {
                consentPreferences.setConsentLinkData(consentLinkData.toString());
            } else {
                consentPreferences.setConsentLinkData(null);
            }
            appPrefs.setHaveSeenGDPRDialog(true);
            Date now = Calendar.getInstance().getTime();
            // Date stored as day/month/year with the device's default locale, for example
            // 05/03/2024.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String formattedDate = dateFormat.format(now);
            consent3Companion.instance().setConsentDateShown(formattedDate);
            consent3Companion.instance().setFromNavdrawer(false);
            ActivityUtility.startMainActivity(this);
            KioskActivity.this.finish();
        }
    }

    /**
     * The ID placeholder in the URL gets the last seen notification id, or is left empty when none
     * is stored. On the background thread, an empty body or an id of null (any letter case) means
     * no notice. A non-numeric id or a missing message throws, is caught and gives an empty
     * result. The new id is stored before the message is read. The response is closed in finally.
     */
    protected void showPullNotification() {
        int lastNotificationId = ReaderPreferenceUtilities.getPreferencesInt("PULL_NOTIFICATION_ID", 0);
        final String url = URLHelper.enrichUrl(Replace.in(appResources.getString(R.string.url_pull_notification))
                .replaceOptional("ID", lastNotificationId > 0 ? "" + lastNotificationId : "")).format().toString();
        L.d(TAG, "showPullNotification url=" + url);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Response response = null;
                try {
                    response = URLHelper.getHttpResponse(url);
                    String body = response.body().string();
                    L.d(TAG, "showPullNotification response=" + body);
                    if (body == null || body.length() <= 0) {
                        return "";
                    }
                    JSONObject notification = new JSONObject(body);
                    String id = notification.optString("id", "null");
                    if ("null".equalsIgnoreCase(id)) {
                        return "";
                    }
                    ReaderPreferenceUtilities.setPreferenceValue("PULL_NOTIFICATION_ID", Integer.parseInt(id));
                    return notification.getString("message");
                } catch (Exception e) {
                    L.d(TAG, e.getMessage() + ", url=" + url, e);
                    return "";
                } finally {
                    Utils.closeResponse(response);
                }
            }

            @Override
            protected void onPostExecute(String message) {
                // Shows the dialog only for a non-empty message and while the activity is not
                // finishing or destroyed.
                if (message.length() > 0 && !isFinishingOrDestroyed()) {
                    new AlertDialog.Builder(KioskActivity.this)
                            .setTitle(R.string.notification_headline)
                            .setMessage(message)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Link mode opens valid http URLs in the in-app web view or an external browser; if no
     * activity can handle the intent, the detail screen opens instead, and the item is then marked
     * read. Otherwise the detail screen opens only for an item that equals one in mRssItems.
     */
    protected void openRssItem(FullRSS item, ArrayList<FullRSS> feedItems) {
        if (appResources.getBoolean(R.bool.rss_cards_in_kiosk_opens_link) && URLHelper.isValidHttpUrl(item.getUrl())) {
            try {
                TrackingUtilities.INSTANCE.trackRSS(item);
                if (Application.getVR().getBoolean(R.bool.rss_cards_in_kiosk_opens_internal_link)) {
                    WebActivity.openWebActivity(this, item.getUrl(), Application.getVR().getString(R.string.rss));
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                    startActivity(browserIntent);
                }
            } catch (ActivityNotFoundException ex) {
                openRssDetailActivity(item, feedItems);
            }
            item.hasBeenRead();
            updateRssTeasers();
        } else {
            for (int i = 0; i < mRssItems.size(); i++) {
                FullRSS feedItem = mRssItems.get(i);
                if (feedItem.equals(item)) {
                    openRssDetailActivity(item, feedItems);
                    break;
                }
            }
        }
    }

    protected void openRssDetailActivity(FullRSS item, ArrayList<FullRSS> feedItems) {
        Intent intent = new Intent(this, RssDetailActivity.class);
        intent.putExtra("extra_rss_guid", item.getGUID());
        // The whole feed list goes into the intent so the detail screen can page through it; its
        // result comes back under RC_VIEW_RSS.
        intent.putExtra("extra_rss_list", feedItems);
        startActivityForResult(intent, RC_VIEW_RSS);
    }

    private void onRefreshClicked(boolean scrollToCurrentFragment, View view) {
        // The snackbar's scroll flag is passed on unchanged to recreateAdapter.
        recreateAdapter(scrollToCurrentFragment);
    }

    /**
     * Runs on the main thread after the grid load. It shows the placeholder, hides the pager and
     * tabs, and adds the grid fragment once under the shared tag. The archive flag defaults to a
     * boolean resource. An empty result shows the empty state, and an IllegalStateException from
     * the transaction is logged.
     */
    private void showGridFragment(final ProvisionalKt content) throws Exception {
        final List<ProvisionalKt.ProvisionalItem> provisionalItems = content.getProvisionalItems();
        if (provisionalItems.size() > 0) {
            try {
                int placeholderId = R.id.kiosk_fragment_placeholder;
                View placeholder = findViewById(placeholderId);
                if (placeholder != null) {
                    placeholder.setVisibility(View.VISIBLE);
                }
                viewPager.setVisibility(View.GONE);
                mSlidingTabs.setVisibility(View.GONE);
                mOffSetToFirstKioskItem = getToolbarAndTabHeight();

                FragmentManager supportFragmentManager = getSupportFragmentManager();
                if (supportFragmentManager.findFragmentByTag("com.velrotor.areader.KIOSK_FRAGMENT_TAG") == null) {
                    final int position = 0;
                    boolean archive = mConfig.optBoolean("archive", appResources.getBoolean(R.bool.archive));
                    final Bundle fragmentBundle = createKioskGridFragmentBundle(mTitles, provisionalItems, archive, mDemoProvisional, mIsSectionsUnderCoverCard, position);
                    KioskGridFragment kioskGridFragment = getKioskGridFragment(fragmentBundle);
                    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    fragmentTransaction.replace(placeholderId, kioskGridFragment, "com.velrotor.areader.KIOSK_FRAGMENT_TAG").commit();
                }
            } catch (IllegalStateException e) {
                L.w(TAG, e.getMessage(), e);
            }
        } else {
            showEmptyStateWaterMark();
        }
    }

    /**
     * A failed grid load shows the empty state; the spinner is hidden in onGridFinished.
     */
    private void onGridLoadError(Throwable throwable) throws Exception {
        showEmptyStateWaterMark();
    }

    private void onGridFinished() throws Exception {
        setSpinnerState(false);
    }

    /**
     * The cover-image-on-tab-selection key defaults to the grid_layout setting. The provisional
     * list is copied into an ArrayList so it can be stored as a Serializable.
     */
    protected Bundle createKioskGridFragmentBundle(String[] externalTitles, List<ProvisionalKt.ProvisionalItem> externalProvisionalsList, boolean archiveEnabled, ProvisionalKt.ProvisionalItem externalDemoProvisional, boolean externalBooleanSectionsUnderCoverCard, int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("com.velrotor.areader.titles_in_grid_kiosk_fragment", externalTitles);
        bundle.putSerializable("com.velrotor.areader.kiosk_demo_provisional", externalDemoProvisional);
        bundle.putBoolean("com.velrotor.areader.enable_archive", archiveEnabled);
        bundle.putBoolean("extra_load_cover_image_on_tab_selection", mConfig.optBoolean("load_cover_image_on_tab_selection", mConfig.optBoolean("grid_layout")));
        bundle.putBoolean("com.velrotor.areader.sections_under_cover_card", externalBooleanSectionsUnderCoverCard);
        bundle.putInt("extra_position", position);
        if (externalProvisionalsList != null) {
            bundle.putSerializable("com.velrotor.reader.archive_kiosk_fragment_provisional_list", new ArrayList<>(externalProvisionalsList));
        }
        return bundle;
    }

    /**
     * Unlike the grid bundle, the cover-image key defaults to false, and no provisionals or demo
     * issue are passed.
     */
    protected Bundle createKioskTitleFragmentBundle(String[] externalTitles, boolean externalBooleanSectionsUnderCoverCard, int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("com.velrotor.areader.titles_in_grid_kiosk_fragment", externalTitles);
        bundle.putBoolean("extra_load_cover_image_on_tab_selection", mConfig.optBoolean("load_cover_image_on_tab_selection"));
        bundle.putBoolean("com.velrotor.areader.sections_under_cover_card", externalBooleanSectionsUnderCoverCard);
        bundle.putInt("extra_position", position);
        return bundle;
    }

    private void updateAudioTabVisibility(List<?> teasersWithNarratedArticles) throws Exception {
        // The audio tab is shown when at least one teaser has a narrated article; the adapter
        // reads this through its argument snapshot.
        mShowAudioTab = !teasersWithNarratedArticles.isEmpty();
    }

    /**
     * Each emitted list updates mShowAudioTab, and ignoreElements drops the items, so the source
     * adds no flags and only completes or errors.
     */
    private Completable loadNarratedArticlesRx(final ProvisionalKt.ProvisionalItem provisional) {
        return audioRepository.getTeasersWithNarratedArticles(provisional.getCustomer(), provisional.getCatalog())
                .doAfterNext(this::updateAudioTabVisibility)
                .ignoreElements();
    }

    @Override
    protected String getSelfNavDrawerItem() {
        // Identifies the start kiosk entry in the navigation drawer.
        return "nav_drawer_item_start";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KIOSK_VIEW_PAGER_POSITION, mViewPagerPosition);
        outState.putBoolean(KIOSK_KEEP_ADAPTER_STATE, true);
        outState.putLong(KIOSK_SAVE_STATE_TIME, System.currentTimeMillis());
        boolean saveAdapterState = isChangingConfigurations();

        // Don't save pager adapter state unless the configuration is changing
        if ((mPagerAdapter == null || !saveAdapterState)) {
            outState.remove("android:support:fragments");
            outState.remove("android:viewHierarchyState");
        }
        outState.putBoolean("kiosk_header_container_transparent", mHeaderContainerIsTransparent);
        outState.putInt("kiosk_header_container_translation", mHeaderContainerTranslation);
        outState.putInt("kiosk_header_container_height", mHeaderContainer.getHeight());
        outState.putInt("kiosk_top_photo_translation", topPhotoScrollOffset);
        // Marks the solid toolbar state while the region picker page is current.
        if (mHasRegionPicker && viewPager.getCurrentItem() == 0) {
            outState.putBoolean(KIOSK_SAVE_SOLID_TOOLBAR_STATE, true);
        }
        stateSaved = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            topPhotoScrollOffset = savedInstanceState.getInt("kiosk_top_photo_translation");
            topPhotoContainer.setTranslationY(topPhotoScrollOffset * 0.8f);
            mHeaderContainerIsTransparent = savedInstanceState.getBoolean("kiosk_header_container_transparent");
            mHeaderContainerTranslation += savedInstanceState.getInt("kiosk_header_container_translation");
            mHeaderContainer.setTranslationY(mHeaderContainerTranslation);
            if (!mHeaderContainerIsTransparent) {
                mHeaderContainer.setBackgroundColor(appResources.getColor(R.color.theme_primary));
                setActionbarTitleVisibility(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clear cached article data unless the state was saved or the activity is finishing
        if (!stateSaved && !isFinishing()) {
            ArticleDataHolder.getInstance().clear();
        }
        // Reset so a later instance starts without a recorded save.
        stateSaved = false;
        // Listeners are removed so the running photo animator stops calling back into this
        // activity's views.
        if (topPhotoAnimator!=null) {
            topPhotoAnimator.removeAllListeners();
            topPhotoAnimator.removeAllUpdateListeners();
        }
        // Matches the registration in onCreate.
        unregisterReceiver(powerSaveReceiver);
        if (mCredentialsClient != null && mCredentialsClient.isConnected()) {
            mCredentialsClient.disconnect();
        }
        L.d(TAG, "onDestroy called");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login/buy result may name a provisional or RSS item to open.
        if (requestCode == REQUEST_LOGIN_BUY) {
            setSpinnerState(true);
            // A successful login or buy may name a provisional or an RSS item to open. Opening a
            // provisional leaves the spinner on; the other paths turn it off. The page defaults to
            // 1. Afterwards the demo card is removed when that is still due.
            if (resultCode == RESULT_OK) {
                updateNavDrawerOnUpdatedCredentials();
                if (data != null) {
                    ProvisionalKt.ProvisionalItem provisional = (ProvisionalKt.ProvisionalItem) data.getSerializableExtra("loginbuy.provisional_key");
                    String refId = data.getStringExtra("refid");
                    int pageToOpen = data.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 1);
                    boolean reorderToFront = data.getBooleanExtra("extra_reorder_article_to_front", false);
                    String rssGuid = data.getStringExtra("extra_rss_guid");
                    ArrayList<FullRSS> rssList = (ArrayList<FullRSS>) data.getSerializableExtra("extra_rss_list");
                    if (provisional != null) {
                        open(provisional, refId, reorderToFront, pageToOpen);
                    } else if (rssList != null) {
                        // There is no break, so every item whose GUID matches is opened.
                        for (FullRSS rss : rssList) {
                            if (rss.getGUID().equals(rssGuid)) {
                                openRssItem(rss, rssList);
                            }
                        }
                        setSpinnerState(false);
                    } else {
                        setSpinnerState(false);
                    }
                }
                hideDemoCard();
            } else {
                setSpinnerState(false);
            }
        }
        // Returning from settings (code 7001) with credentials now stored removes the demo card.
        if (requestCode == 7001 && resultCode == RESULT_OK && User.hasCredentials()) {
            hideDemoCard();
        }
        // Code 1001 is the Smart Lock chooser started in handleCredentialStatus; the chosen
        // credential is read from its standard extra.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            onCredentialRetrieved((Credential) data.getParcelableExtra("com.google.android.gms.credentials.Credential"));
            hideDemoCard();
        }
        // Returning from an article or RSS screen refreshes the article teasers of the current
        // tab; RSS returns also refresh the RSS teasers.
        if (requestCode == RC_VIEW_ARTICLE || requestCode == RC_VIEW_RSS) {
            updateArticleTeasers();
        }
        if (requestCode == RC_VIEW_RSS) {
            updateRssTeasers();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public String getKioskId() {
        return mId;
    }

    /**
     * Animates the header back to its full height, the distance to the first item, over 250 ms,
     * and does nothing if it is already that height.
     */
    protected void animateHeaderContainerHeight() {
        final int initialHeight = mHeaderContainer.getHeight();
        if (initialHeight != mOffSetToFirstKioskItem) {
            ValueAnimator animator = ValueAnimator.ofInt(initialHeight, mOffSetToFirstKioskItem);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int newHeight = (int) valueAnimator.getAnimatedValue();
                    setHeaderContainerHeight(newHeight);
                }
            });
            animator.setDuration(250);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Resets the header for a kiosk selection: full height, no translation, and the photo scrolled
     * back to 0. With an opaque header the photo offset first jumps so the photo's bottom meets
     * the header's bottom. Example: a 640 px photo and a 240 px header give -400, translated by
     * -320. With a transparent header the offset is only limited to -640.
     */
    public void animateHeaderViewsOnKioskSelection(boolean animateToolbar) {
        animateHeaderContainerHeight();
        animateShowToolbarTranslation();
        if (topPhotoScrollOffset != 0) {
            if (!mHeaderContainerIsTransparent) {
                // Align the top photo with the collapsed header
                topPhotoScrollOffset = -topPhotoHeight + mHeaderContainer.getHeight();
                topPhotoContainer.setTranslationY(topPhotoScrollOffset * 0.8f);
            } else if (topPhotoScrollOffset < -topPhotoHeight) {
                // Limit the offset to the top photo height
                topPhotoScrollOffset = -topPhotoHeight;
                topPhotoContainer.setTranslationY(topPhotoScrollOffset * 0.8f);
            }
            ValueAnimator animator = ValueAnimator.ofInt(topPhotoScrollOffset, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    topPhotoScrollOffset = (int) valueAnimator.getAnimatedValue();
                    topPhotoContainer.setTranslationY(topPhotoScrollOffset * 0.8f);
                }
            });
            animator.setDuration(250);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
        // A header that was opaque turns transparent again and its title fades out, but only when
        // the caller asks for toolbar animation.
        if (!mHeaderContainerIsTransparent && animateToolbar) {
            animateTransparentToolbar();
            fadeoutActionbarTitle();
        }
    }

    /**
     * Skipped in the mobile edition, which keeps its title. Otherwise each TextView child of the
     * toolbar fades over 400 ms and is then made invisible.
     */
    protected void fadeoutActionbarTitle() {
        if (!Application.isMobileEdition()) {
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(400);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    setActionbarTitleVisibility(false);
                }
                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            for (int i = 0; i < mToolBar.getChildCount(); ++i) {
                View nextChild = mToolBar.getChildAt(i);
                if (nextChild instanceof TextView) {
                    nextChild.startAnimation(fadeOut);
                }
            }
        }
    }

    public void setActionbarTitleVisibility(boolean visible) {
        for (int i = 0; i < mToolBar.getChildCount(); i++) {
            View child = mToolBar.getChildAt(i);
            if (child instanceof TextView) {
                // INVISIBLE keeps each title's layout space, so the toolbar does not shift.
                child.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void scrollContent(int childFragmentPosition, int scrollY, int dy) {
        if (childFragmentPosition == mViewPagerPosition) {
            scrollKioskContent(scrollY, dy);
        } else {
            L.v(TAG, "Ignoring scroll from fragment at position " + childFragmentPosition);
        }
    }

    /**
     * The region picker page never moves the header. A held snackbar hides while scrolling down
     * and appears again while scrolling up; hideRefreshDataSnackbar clears it so it does not
     * return.
     */
    public void scrollKioskContent(int scrollY, int dy) {
        if (mHasRegionPicker && viewPager.getCurrentItem() == 0) {
            return;
        }
        if (mRefreshSnackbar != null) {
            if (dy > 0) {
                mRefreshSnackbar.dismiss();
            } else {
                mRefreshSnackbar.show();
            }
        }
        scrollPhotoViewContainer(scrollY, dy);
        scrollHeaderContent(scrollY, dy);
    }

    /**
     * Example: scrollY 500 gives an offset of -500 and a translation of -400. A negative scrollY,
     * from content pulled down, is set to 0 so the photo stays at its start.
     */
    protected void scrollPhotoViewContainer(int scrollY, int dy) {
        topPhotoScrollOffset = -scrollY;
        if (topPhotoScrollOffset > 0) {
            // Do not move top photo below its start position
            topPhotoScrollOffset = 0;
        }
        // Move the top photo slower than the content
        topPhotoContainer.setTranslationY(topPhotoScrollOffset * 0.8f);
    }

    protected void setTopPhotoHeight(int newHeight) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topPhotoContainer.getLayoutParams();
        // Layout params are changed only when the height really differs, so the view is not laid
        // out again for nothing.
        if (layoutParams.height != newHeight) {
            layoutParams.height = newHeight;
            topPhotoContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Animates from the measured height to topPhotoHeight over TOP_PHOTO_ANIMATION_DURATION ms;
     * nothing happens when they already match.
     */
    protected void animateTopPhotoHeight() {
        final int initialHeight = topPhotoContainer.getHeight();
        if (initialHeight != topPhotoHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(initialHeight, topPhotoHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    int newHeight = (int) valueAnimator.getAnimatedValue();
                    setTopPhotoHeight(newHeight);
                }
            });
            animator.setDuration(TOP_PHOTO_ANIMATION_DURATION);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Fades the header background from alpha 255 to 0 over 250 ms, cancelling any toolbar colour
     * animation still running. The header needs a background drawable, which the opaque paths set
     * first. The flag is set at the start of the fade, not at its end.
     */
    protected void animateTransparentToolbar() {
        if (mToolbarColorAnimator != null && mToolbarColorAnimator.isRunning()) {
            mToolbarColorAnimator.cancel();
        }
        mToolbarColorAnimator = ValueAnimator.ofInt(255, 0);
        mToolbarColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                int alpha = (int) valueAnimator.getAnimatedValue();
                mHeaderContainer.getBackground().setAlpha(alpha);
            }
        });
        mToolbarColorAnimator.setDuration(250);
        mToolbarColorAnimator.start();
        mHeaderContainerIsTransparent = true;
        setTransparentStatusBar();
    }

    protected void setTransparentStatusBar() {
        // statusBarTransparent stops the same colour animation from being started on every scroll
        // step; setOpaqueStatusBar is its counterpart.
        if (!statusBarTransparent) {
            UIHelper.animateStatusBarColor(getWindow(), R.color.theme_primary_dark, R.color.invincible);
            statusBarTransparent = true;
        }
    }

    protected void setOpaqueStatusBar() {
        if (statusBarTransparent) {
            UIHelper.animateStatusBarColor(getWindow(), R.color.invincible, R.color.theme_primary_dark);
            statusBarTransparent = false;
        }
    }

    /**
     * Makes the header opaque and moves it back to full view.
     */
    public void animateShowToolbar() {
        animateShowToolbarAlpha();
        animateShowToolbarTranslation();
    }

    public void animateShowToolbarTranslation() {
        // Animates the header's translation back to 0 over 250 ms, updating the stored value on
        // each frame so scroll handling continues from there.
        if (mHeaderContainerTranslation != 0) {
            ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainerTranslation, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mHeaderContainerTranslation = (int) valueAnimator.getAnimatedValue();
                    mHeaderContainer.setTranslationY(mHeaderContainerTranslation);
                }
            });
            animator.setDuration(250);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Only a transparent header is changed. The theme colour is set with alpha 0 and faded to 255
     * over 250 ms, and the title is shown at once.
     */
    public void animateShowToolbarAlpha() {
        if (mHeaderContainerIsTransparent) {
            if (mToolbarColorAnimator != null && mToolbarColorAnimator.isRunning()) {
                mToolbarColorAnimator.cancel();
            }
            mHeaderContainer.setBackgroundColor(appResources.getColor(R.color.theme_primary));
            mHeaderContainer.getBackground().setAlpha(0);
            mToolbarColorAnimator = ValueAnimator.ofInt(0, 255);
            mToolbarColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int alpha = (int) valueAnimator.getAnimatedValue();
                    mHeaderContainer.getBackground().setAlpha(alpha);
                }
            });
            mToolbarColorAnimator.setDuration(250);
            mToolbarColorAnimator.start();
            mHeaderContainerIsTransparent = false;
            setActionbarTitleVisibility(true);
        }
    }

    public void animateShowToolbarIfNotShowingTopPhoto() {
        // The toolbar is only forced into view once the photo is scrolled completely off, which
        // means an offset of minus its height or less.
        if (topPhotoScrollOffset <= -topPhotoHeight) {
            animateShowToolbar();
        }
    }

    /**
     * With a 600 px distance to the first item, a 408 px toolbar plus tabs, 168 px bars and a 72
     * px status bar: scrollY 100 gives 500, so the header stays transparent and is 500 px tall.
     * scrollY 300 gives 300, which is below 408 but not below 240, so the header shrinks and moves
     * but stays transparent. scrollY 400 gives 200, below 240, so the header and status bar turn
     * opaque and the photo sweep pauses.
     */
    public void scrollHeaderContent(int scrollY, int dy) {
        int offSetToFirstKioskItem = mOffSetToFirstKioskItem - scrollY;
        int toolbarAndTabHeight = getToolbarAndTabHeight();
        if (offSetToFirstKioskItem >= toolbarAndTabHeight) {
            // The first item is further down than the toolbar and tabs,
            // so the header container has to be transparent
            L.v(TAG, "First item is still further down than the standard toolbar + tab height");
            if (!mHeaderContainerIsTransparent) {
                animateTransparentToolbar();
                fadeoutActionbarTitle();
                setTransparentStatusBar();
                startTopPhotoAnimation();
            }
            setHeaderContainerHeight(Math.max(offSetToFirstKioskItem, toolbarAndTabHeight));
            mHeaderContainerTranslation = 0;
        } else {
            if (offSetToFirstKioskItem < (ResourcesUtilities.getActionBarHeight() * (mSlidingTabs.getVisibility() == View.VISIBLE ? 1 : 0)) + mStatusBarHeight) {
                setOpaqueStatusBar();
                if (mHeaderContainerIsTransparent) {
                    if (mToolbarColorAnimator != null && mToolbarColorAnimator.isRunning()) {
                        mToolbarColorAnimator.cancel();
                    }
                    mHeaderContainer.setBackgroundColor(appResources.getColor(R.color.theme_primary));
                    setActionbarTitleVisibility(true);
                    mHeaderContainerIsTransparent = false;
                    stopTopPhotoAnimation();
                }
            }

            // Move the header along with the scrolled content
            int currentHeaderHeight = mHeaderContainer.getHeight();
            if (currentHeaderHeight != toolbarAndTabHeight) {
                setHeaderContainerHeight(toolbarAndTabHeight);
                // While the first item is still below the top, shrinking the header moves it by
                // the height difference, for example 408 - 500 = -92, so the translation rises by
                // 92 before the limits apply.
                if (offSetToFirstKioskItem > 0) {
                    mHeaderContainerTranslation -= (toolbarAndTabHeight - currentHeaderHeight);
                }
            }
            // The header follows the scroll by dy and is held between fully hidden (minus its
            // height) and fully shown (0).
            mHeaderContainerTranslation -= dy;
            if (mHeaderContainerTranslation > 0) {
                mHeaderContainerTranslation = 0;
            }
            if (-mHeaderContainerTranslation > mHeaderContainer.getHeight()) {
                mHeaderContainerTranslation = -mHeaderContainer.getHeight();
            }
        }
        mHeaderContainer.setTranslationY(mHeaderContainerTranslation);
    }

    /**
     * In grid layout the requested height is ignored and the header is one action bar plus the
     * status bar. In other layouts the height is capped at the distance to the first item.
     */
    protected void setHeaderContainerHeight(int newHeight) {
        if (mHeaderContainer != null) {
            if (mKioskUseGridLayout) {
                newHeight = ResourcesUtilities.getActionBarHeight() + mStatusBarHeight;
            } else {
                if (newHeight > mOffSetToFirstKioskItem) {
                    newHeight = mOffSetToFirstKioskItem;
                }
            }

            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) mHeaderContainer.getLayoutParams();
            layoutParams.height = newHeight;
            mHeaderContainer.setLayoutParams(layoutParams);
            L.v(TAG, "Header height set to " + newHeight);
        }
    }

    /**
     * Slides the top photo when the region picker (first tab) is shown by the user
     * or when a move away from the region picker into the Kiosk.
     */
    public void moveTopImage(final float positionOffset) {
        // Example on a 1080 px wide screen with offset 0.5: a small screen shifts the photo by 540
        // px, a big screen by 540 × 0.33 = 178.2 px. Shifts under 2 px are set to 0.
        if (mHasRegionPicker) {
            float translationX;
            if (Screen.isBigScreen()) {
                translationX = (screenWidth - positionOffset * screenWidth) * 0.33f;
            } else {
                translationX = screenWidth - positionOffset * screenWidth;
            }
            if (translationX < 2f) {
                translationX = 0f;
            }
            topPhotoContainer.setTranslationX(translationX);
        }
    }

    @Override
    public void pageScrolled(final float positionOffset) {
        moveTopImage(positionOffset);
    }

    @Override
    protected void networkChangedState(boolean networkAvailable) {
        if (networkAvailable == false) {
            Intent intent = new Intent(this, LibraryActivity.class);
            String messageToShow = appResources.getString(R.string.no_network);
            intent.putExtra("com.velrotor.areader.info.message.to.display.in.kiosk", messageToShow);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only the fragment on the current tab is refreshed, and only if it implements
     * IKioskContentFragment; updateRssTeasers follows the same rule.
     */
    protected void updateArticleTeasers() {
        if (mPagerAdapter != null) {
            int currentTab = viewPager.getCurrentItem();
            Fragment fragment = mPagerAdapter.getRegisteredFragment(currentTab);
            if (fragment != null && fragment instanceof IKioskContentFragment) {
                ((IKioskContentFragment) fragment).updateArticleTeasers();
            }
        }
    }

    protected void updateRssTeasers() {
        if (mPagerAdapter != null) {
            int currentTab = viewPager.getCurrentItem();
            Fragment fragment = mPagerAdapter.getRegisteredFragment(currentTab);
            if (fragment != null && fragment instanceof IKioskContentFragment) {
                ((IKioskContentFragment) fragment).updateRssTeasers();
            }
        }
    }

    /**
     * The toolbar title falls back to the title key. Any regions key, even an empty array, enables
     * the region picker page. The four supports values fall back to the login and buy tab
     * resources.
     */
    private void applyConfig() {
        setTitle(mConfig.optString("toolbar_title", mConfig.optString("title")));
        mHasRegionPicker = mConfig.has("regions");
        mKioskUseGridLayout = mConfig.optBoolean("grid_layout");
        mIsSectionsUnderCoverCard = mConfig.optBoolean("show_sections_under_cover_card", appResources.getBoolean(R.bool.show_sections_under_cover_card));
        mSupportsLogin = mConfig.optBoolean("supports_login", appResources.getBoolean(R.bool.loginbuy_show_login_tab));
        mSupportsSubscriptionNumber = mConfig.optBoolean("supports_subscription_number", appResources.getBoolean(R.bool.loginbuy_show_subscription_tab));
        mSupportsBuy = mConfig.optBoolean("supports_buy", appResources.getBoolean(R.bool.loginbuy_show_buy_tab));
        mSupportsVoucher = mConfig.optBoolean("supports_voucher", appResources.getBoolean(R.bool.loginbuy_show_voucher_tab));
    }

    /**
     * Returns null when there are no regions, when the stored id is 0 or less, or when no region
     * has that id; callers then fall back to the kiosk's own titles.
     */
    public JSONObject getSelectedRegion() {
        JSONArray regions = mConfig.optJSONArray("regions");
        if (regions != null && regions.length() > 0) {
            int selectedRegion = UserConfig.getSelectedRegion(mConfig.optString("id"));
            if (selectedRegion > 0) {
                for (int i = 0; i < regions.length(); i++) {
                    JSONObject region = regions.optJSONObject(i);
                    if (region != null) {
                        int id = region.optInt("id");
                        if (selectedRegion == id) {
                            return region;
                        }
                    }
                }
            }
        }
        return null;
    }

    @NonNull
    protected ViewPager.OnPageChangeListener getPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewPagerPosition = position;
                if (mConfig.optBoolean("save_tab_selection")) {
                    UserConfig.saveSelectedTab(position, getKioskId());
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        };
    }

    @Override
    public void injectDaggerComponent() {
        // Fills the @Inject fields from the shared generic component.
        GenericComponentWrapper.Companion.getGenericComponent(getApplication()).inject(this);
    }

    /**
     * Rebuilds the shared matrix on every frame as a scale followed by a translation: the animated
     * x and the fixed y. Because the matrix object is shared, updateImageBounds maps through the
     * frame currently shown.
     */
    private static class TopPhotoAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final Matrix matrix;
        private final ImageView imageView;

        private final float scale;
        private float translationY;

        public TopPhotoAnimatorUpdateListener(Matrix matrix, ImageView imageView, float scale, float translationY) {
            this.matrix = matrix;
            this.imageView = imageView;
            this.scale = scale;
            this.translationY = translationY;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            matrix.reset();
            matrix.postScale(scale, scale);
            float translationX = (Float) animation.getAnimatedValue();
            matrix.postTranslate(translationX, translationY);
            imageView.setImageMatrix(matrix);
        }
    }

    /**
     * The field initializers read the activity's fields once, when the object is built, so the
     * adapter sees a fixed snapshot; fields changed afterwards reach the pager only through a new
     * adapter. The audio universe tab needs both the resource flag and an audio configuration in
     * the app config.
     */
    public class KioskFragmentPagerAdapterArguments {
        public final JSONObject mConfigArg = mConfig;
        public final List<ProvisionalKt.ProvisionalItem> mListOfProvisionalsArg = mListOfProvisionals;
        public final boolean mHasTeasersArg = mHasTeasers;
        public final List<FullRSS> mRssItemsArg = mRssItems;
        public final List<YoutubeContentItem> mYouTubeItemsArg = mYouTubeItems;
        public final boolean mKioskHaveRegionPickerArg = mHasRegionPicker;
        public final int mOffSetToFirstKioskItemArg = mOffSetToFirstKioskItem;
        public final int mStartPositionOfKioskViewArg = mViewPagerPosition;
        public final ProvisionalKt.ProvisionalItem mDemoProvisionalArg = mDemoProvisional;
        public final boolean mIsSectionsUnderCoverCardArg = mIsSectionsUnderCoverCard;
        /**
         * Reflects the value loadNarratedArticlesRx set during the latest load.
         */
        public final boolean mShowNarratedArticleTabArg = mShowAudioTab;
        public final boolean mShowAudioUniverseTabArg;

        public KioskFragmentPagerAdapterArguments() {
            boolean podcastContentAvailable = AppConfigExtensionsKt.getAudioConfiguration(AppConfig.getConfig()) != null;
            mShowAudioUniverseTabArg = appResources.getBoolean(R.bool.show_podcast_tab_in_kiosk_view_pager) && podcastContentAvailable;
        }
    }
}
