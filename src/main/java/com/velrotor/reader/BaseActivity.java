/*
 * Gives subclass screens a shared setup. onCreate takes the repository and login manager from the
 * app component and reads which login/buy tabs are enabled; setContentView then wires the toolbar
 * and the drawer once the layout exists. onResume and onPause keep a connectivity receiver
 * registered only while the screen is in front. Opening an edition runs open, then
 * openOrStartDownload, then a background task, which can come back to the suggestion dialog and
 * the login/buy screen; the four tab flags read at creation travel to that screen.
 */
package com.velrotor.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.velrotor.reader.base.BaseKtActivity;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.network.AutoDownloadReceiver;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.core.di.app.GenericComponent;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.layout.NavDrawerItemAudioUniverse;
import com.velrotor.reader.layout.NavDrawerItemLayout;
import com.velrotor.reader.ui.LoginBuyActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

/**
 * The base of the app's screens with a toolbar and the nav drawer: opening editions through the
 * download and login path, error dialogs, the toolbar that hides on scroll, and network changes.
 */
public abstract class BaseActivity extends BaseKtActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Extra keys under which startLoginBuyActivity tells the login/buy screen which of its tabs to
     * show.
     */
    public static final String EXTRA_SUPPORTS_LOGIN = "extra_supports_login";
    public static final String EXTRA_SUPPORTS_SUBSCRIPTION_NUMBER = "extra_supports_subscription_number";
    public static final String EXTRA_SUPPORTS_BUY = "extra_supports_buy";
    public static final String EXTRA_SUPPORTS_VOUCHER = "extra_supports_voucher";
    public static final String EXTRA_ERROR_MESSAGE = "error_login_key";
    /**
     * Request code that identifies that screen's result.
     */
    public static final int REQUEST_LOGIN_BUY = 9001;
    /**
     * Preference keys: whether editions download automatically, and whether the user was already
     * asked about it.
     */
    private static final String USE_AUTO_DOWNLOAD = "com.velrotor.reader.use_auto_download";
    private static final String AUTO_DOWNLOAD_SUGGESTION_SHOWN = "auto_download_suggestion_shown";

    public KioskRepository kioskRepository;
    public AuthenticateManager authenticateManager;
    protected GoogleApiClient mCredentialsClient;
    protected boolean mSupportsLogin;
    protected boolean mSupportsSubscriptionNumber;
    protected boolean mSupportsBuy;
    protected boolean mSupportsVoucher;
    protected boolean mAnimateStatusBarColorWhenHidingToolBar = true;

    private final PublishSubject<Lifecycle.Event> mLifecycleEvents = PublishSubject.create();
    private final List<View> mHideableHeaderViews = new ArrayList<>();
    private boolean mToolBarShown = true;
    private Toolbar mActionBarToolbar;
    private DrawerLayout mDrawerLayout;
    /**
     * Last known connectivity. It is null until the first onResume, so the receiver cannot report
     * a change before a baseline exists.
     */
    private Boolean mNetworkAvailable;

    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean available = NetworksUtility.isNetworkAvailable();
            // A change is reported only when a baseline exists and the value flipped. E.g.
            // baseline true, broadcast finds false: the drawer is refreshed and
            // networkChangedState(false) runs. The sticky broadcast that arrives right after
            // registration finds the value set in onResume, so it reports nothing.
            if (mNetworkAvailable != null && mNetworkAvailable != available) {
                mNetworkAvailable = available;
                updateNavDrawerOnUpdatedCredentials();
                networkChangedState(available);
            }
            mNetworkAvailable = available;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the app-wide component here, so subclasses can use both once super.onCreate
        // returns.
        GenericComponent component = GenericComponentWrapper.Companion.getGenericComponent(getApplication());
        kioskRepository = component.kioskRepository();
        authenticateManager = component.authenticateManager();
        // The four tab flags are read once here and later copied into the login/buy intent.
        mSupportsLogin = appResources.getBoolean(R.bool.loginbuy_show_login_tab);
        mSupportsSubscriptionNumber = appResources.getBoolean(R.bool.loginbuy_show_subscription_tab);
        mSupportsBuy = appResources.getBoolean(R.bool.loginbuy_show_buy_tab);
        mSupportsVoucher = appResources.getBoolean(R.bool.loginbuy_show_voucher_tab);
        // Built here but not connected; its connection callbacks are this activity.
        mCredentialsClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar is looked up first because setupNavDrawer gives it the menu icon only when
        // it was found. Both need the layout that was just set, so they run after super.
        getActionBarToolbar();
        setupNavDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The baseline is taken before registering, so the receiver reacts only to real changes
        // while the screen is resumed.
        mNetworkAvailable = NetworksUtility.isNetworkAvailable();
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so the receiver is not registered while the
        // screen is paused.
        unregisterReceiver(mNetworkReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Emitted before super, so streams bound through bindToLifecycle end while the screen
        // still exists.
        mLifecycleEvents.onNext(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    /** Ends a stream when this screen is destroyed. */
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bindUntilEvent(mLifecycleEvents, Lifecycle.Event.ON_DESTROY);
    }

    public AuthenticateManager getAuthenticateManager() {
        return authenticateManager;
    }

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    // ---- toolbar

    public Toolbar getActionBarToolbar() {
        // The toolbar is looked up lazily and cached, and setSupportActionBar runs once, when the
        // layout has a toolbar. Layouts without one keep returning null and repeat the lookup.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    /**
     * Does nothing here. Screens with a progress indicator override it, and open calls it before a
     * download starts.
     */
    public void setSpinnerState(boolean visible) {
    }

    protected void registerHideableHeaderView(View view) {
        // Null and repeated views are ignored, so each view is animated once per change.
        if (view != null && !mHideableHeaderViews.contains(view)) {
            mHideableHeaderViews.add(view);
        }
    }

    protected void initToolBarAutoHide() {
        // The flag is set to the opposite first so the guard in autoShowOrHideToolBar lets the
        // show through. The headers and status bar are then put into the shown state once.
        mToolBarShown = false;
        autoShowOrHideToolBar(true);
    }

    /** Hides the toolbar while the list scrolls down past the threshold, shows it on the way back. */
    protected void enableToolBarAutoHide(final RecyclerView recyclerView) {
        initToolBarAutoHide();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                View first = view.getChildAt(0);
                int firstPosition = first == null ? 0 : view.getChildAdapterPosition(first);
                // The first child is the topmost laid-out item; with no children its position
                // counts as 0. Near the top (a position below the threshold) or scrolling up shows
                // the toolbar; scrolling down past that hides it; dy 0 changes nothing. E.g. with
                // threshold 3, first item 2 keeps it shown in either direction, while first item 5
                // with dy 12 hides it.
                if (firstPosition < getToolBarAutoHideItemThreshold() || dy < 0) {
                    autoShowOrHideToolBar(true);
                } else if (dy > 0) {
                    autoShowOrHideToolBar(false);
                }
            }
        });
    }

    /**
     * With the default 0, only upward scrolling, or a first child without an adapter position
     * (-1), shows the toolbar again.
     */
    protected int getToolBarAutoHideItemThreshold() {
        return 0;
    }

    protected void autoShowOrHideToolBar(boolean show) {
        // Every scroll event calls this, so repeated calls in the same direction start no new
        // animation.
        if (show == mToolBarShown) {
            return;
        }
        mToolBarShown = show;
        onToolBarAutoShowOrHide(show);
    }

    protected void onToolBarAutoShowOrHide(boolean shown) {
        for (View view : mHideableHeaderViews) {
            // Moving a view up by its bottom coordinate puts its lower edge at the parent's top,
            // so it slides fully out over 200 ms; 0 brings it back.
            view.animate().translationY(shown ? 0 : -view.getBottom()).setDuration(200).start();
        }
        // The two color resources swap places with the direction. Subclasses can turn this off
        // through the flag.
        if (mAnimateStatusBarColorWhenHidingToolBar) {
            UIHelper.animateStatusBarColor(getWindow(), shown ? R.color.primary : R.color.primary_dark,
                    shown ? R.color.primary_dark : R.color.primary);
        }
    }

    protected void allowOrientationChanges() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    protected void disableOrientationChanges() {
        // LOCKED keeps the current orientation until allowOrientationChanges releases it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public void showErrorDialog(int messageId) {
        showErrorDialog(getString(messageId));
    }

    public void showErrorDialog(String message) {
        // A dialog cannot attach to the window of a finishing or destroyed activity, so the
        // message is dropped then.
        if (isFinishingOrDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_error_24dp)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    // ---- nav drawer

    /** The drawer item of this screen: the one it was started from, else its own. */
    public String getNavDrawerItem() {
        // An item id passed in the starting intent wins over the screen's own, so a screen opened
        // from the drawer marks the item that opened it.
        String item = getIntent().getStringExtra(NavDrawerItemLayout.EXTRA_NAV_DRAWER_ITEM_ID);
        return item != null ? item : getSelfNavDrawerItem();
    }

    protected String getSelfNavDrawerItem() {
        // Default null: no item is marked unless a subclass or the intent names one.
        return null;
    }

    private void setupNavDrawer() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Layouts without a drawer get no drawer behavior. openNavDrawer and closeNavDrawer then
        // do nothing, and isNavDrawerOpen is false.
        if (mDrawerLayout == null) {
            return;
        }
        if (mActionBarToolbar != null) {
            mActionBarToolbar.setNavigationIcon(R.drawable.ic_menu);
            mActionBarToolbar.setNavigationContentDescription(R.string.navdrawer_open);
            mActionBarToolbar.setNavigationOnClickListener(v -> openNavDrawer());
        }
        GenericComponent component = GenericComponentWrapper.Companion.getGenericComponent(getApplication());
        // Audio items are given the navigator and the podcast helper from the component before
        // they can handle clicks.
        for (NavDrawerItemLayout item : navDrawerItems()) {
            if (item instanceof NavDrawerItemAudioUniverse) {
                ((NavDrawerItemAudioUniverse) item).setNavigator(component.navigator());
                ((NavDrawerItemAudioUniverse) item).setPodcastDao(component.podcastDaoHelper());
            }
            item.setOnClickListener(v -> {
                closeNavDrawer();
                // The drawer closes first in every case. A click on the current screen's item does
                // nothing when that item is a root screen, so the screen is not reopened on
                // itself; every other click goes to the item.
                if (!item.getItemId().equals(getNavDrawerItem()) || !item.isRootActivity()) {
                    item.handleNavDrawerClick(this);
                }
            });
        }
        // Initial marking and enabling: the same pass the network receiver repeats on each change.
        updateNavDrawerOnUpdatedCredentials();
    }

    private List<NavDrawerItemLayout> navDrawerItems() {
        List<NavDrawerItemLayout> items = new ArrayList<>();
        ViewGroup list = findViewById(R.id.navdrawer_items_list);
        // Only direct children of the list that are drawer items count; a missing list gives an
        // empty list.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof NavDrawerItemLayout) {
                items.add((NavDrawerItemLayout) list.getChildAt(i));
            }
        }
        return items;
    }

    /** Marks this screen's item, and disables items that need the network while there is none. */
    public void updateNavDrawerOnUpdatedCredentials() {
        boolean online = NetworksUtility.isNetworkAvailable();
        for (NavDrawerItemLayout item : navDrawerItems()) {
            // A null id never matches, so items without an id are never marked.
            item.setSelected(item.getItemId() != null && item.getItemId().equals(getNavDrawerItem()));
            // E.g. offline, an item available in offline mode stays enabled at full alpha, while
            // the others are disabled and drawn at 0.4.
            boolean enabled = online || item.isAvailableInOfflineMode();
            item.setEnabled(enabled);
            item.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    public boolean isNavDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void openNavDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void closeNavDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it can leave the screen.
        if (isNavDrawerOpen()) {
            closeNavDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hook called by the receiver after the drawer is refreshed; it does nothing here.
     */
    protected void networkChangedState(boolean networkAvailable) {
    }

    // ---- credentials (Smart Lock)

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    // ---- opening editions

    /** Opens the edition (at an article or a page), downloading it first when needed. */
    public void open(ProvisionalKt.ProvisionalItem provisional, String refId, boolean reorderArticleToFront, int page) {
        // Shows the spinner when a subclass overrides it, and allows a retry of authentication.
        setSpinnerState(true);
        openOrStartDownload(provisional, refId, reorderArticleToFront, page, true);
    }

    public void openOrStartDownload(ProvisionalKt.ProvisionalItem provisional, String refId, boolean reorderArticleToFront,
                                    int page, boolean retryAuthIfFailed) {
        OpenOrStartDownloadTask.Companion.openOrStartDownloadTask(this, provisional, refId, reorderArticleToFront, page,
                retryAuthIfFailed);
    }

    /** Page files are fetched unless a single article is opened on the mobile edition. */
    public boolean shouldDownloadSpreadFiles(ProvisionalKt.ProvisionalItem provisional, String refId) {
        // E.g. refId null gives true; refId set on the mobile edition gives false; refId set on
        // any other edition gives true.
        return refId == null || !Application.isMobileEdition();
    }

    /** The first download asks once whether new editions should come automatically. */
    public boolean shouldShowAutoDownloadSuggestion() {
        // True until the flag is stored, which showAutoDownloadSuggestion does before it shows the
        // dialog.
        return !ReaderPreferenceUtilities.getPreferenceBoolean(AUTO_DOWNLOAD_SUGGESTION_SHOWN, false);
    }

    public void showAutoDownloadSuggestion(final ProvisionalKt.ProvisionalItem provisional, final String refId,
                                           final boolean reorderArticleToFront, final int page,
                                           final boolean retryAuthIfFailed) {
        // Stored before the dialog appears, so the question is not asked again even if the screen
        // goes away unanswered.
        ReaderPreferenceUtilities.setPreferenceValue(AUTO_DOWNLOAD_SUGGESTION_SHOWN, true);
        // The dialog cannot be cancelled, so the user must pick. Either answer stores the choice
        // and continues the same download with the same arguments; yes also configures the
        // auto-download alarm first.
        new AlertDialog.Builder(this)
                .setTitle(R.string.auto_download_suggestion_title)
                .setMessage(R.string.auto_download_suggestion_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    ReaderPreferenceUtilities.setPreferenceValue(USE_AUTO_DOWNLOAD, true);
                    AutoDownloadReceiver.configureAlarm(this);
                    openOrStartDownload(provisional, refId, reorderArticleToFront, page, retryAuthIfFailed);
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    ReaderPreferenceUtilities.setPreferenceValue(USE_AUTO_DOWNLOAD, false);
                    openOrStartDownload(provisional, refId, reorderArticleToFront, page, retryAuthIfFailed);
                })
                .setCancelable(false)
                .show();
    }

    /** The login/buy screen; its result (9001) carries the edition to open. */
    public void startLoginBuyActivity(ProvisionalKt.ProvisionalItem provisional, int page, String refId, String message) {
        // The edition, page and reference travel as extras together with the tab flags read in
        // onCreate.
        Intent intent = new Intent(this, LoginBuyActivity.class);
        intent.putExtra("loginbuy.provisional_key", provisional);
        intent.putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", page);
        intent.putExtra("refid", refId);
        intent.putExtra(EXTRA_ERROR_MESSAGE, message);
        intent.putExtra(EXTRA_SUPPORTS_LOGIN, mSupportsLogin);
        intent.putExtra(EXTRA_SUPPORTS_SUBSCRIPTION_NUMBER, mSupportsSubscriptionNumber);
        intent.putExtra(EXTRA_SUPPORTS_BUY, mSupportsBuy);
        intent.putExtra(EXTRA_SUPPORTS_VOUCHER, mSupportsVoucher);
        startActivityForResult(intent, REQUEST_LOGIN_BUY);
    }
}
