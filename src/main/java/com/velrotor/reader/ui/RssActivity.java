/*
 * Shows the RSS feed in a ViewPager with sliding tabs, a progress bar while loading and an
 * empty-state view when there is nothing to show. onCreate wires up the toolbar, pager and tabs,
 * then loadData parses the feed on a background thread. When the network is down it drops items
 * with no local copy, then builds an RssFragmentAdapter from the remaining items and their
 * distinct categories. Once the adapter is attached, both the page-change listener and the
 * adapter's item-instantiated callback call setupScrollListenerOnCurrentFragment, so only the
 * visible page's RecyclerView drives toolbar auto-hide. onActivityResult reopens an item after
 * login and passes detail-screen results on to the current page.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.adapters.RegisteringFragmentStatePagerAdapter;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.RSSItem;
import com.velrotor.reader.base.parser.FullRSSParser;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.layout.SlidingTabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class RssActivity extends BaseActivity {

    private static final String TAG = "RssActivity";

    private ProgressBar progressBar;
    /**
     * Stays null until onPostExecute runs, and stays null if parsing failed with an IOException;
     * onActivityResult and setupScrollListenerOnCurrentFragment check it before use.
     */
    private RssFragmentAdapter adapter;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    /**
     * Runs in two phases. doInBackground parses, filters and builds the adapter off the main
     * thread, and onPostExecute then updates the views on the main thread. The progress bar shown
     * in onCreate is hidden only in onPostExecute.
     */
    private void loadData() {
        AsyncTask<Void, Void, RssFragmentAdapter> task = new AsyncTask<Void, Void, RssFragmentAdapter>() {
            @Override
            protected RssFragmentAdapter doInBackground(Void[] params) {
                try {
                    final FullRSSParser rssParser = FullRSS.getFullRSSItems();
                    // The parser's items are copied into a new list, so the offline filter below
                    // removes entries from the copy and not from the parser's own list.
                    final List<FullRSS> rssList = new ArrayList<>(rssParser.getFullRSSItems());
                    // Storing runs on a separate AsyncTask executor thread and is not awaited, so
                    // the adapter is built while the save may still be in progress.
                    saveRssItems(rssParser);

                    // When offline, an item is kept only if Storage reports its local file as
                    // existing. The ListIterator lets items be removed during the walk without a
                    // ConcurrentModificationException.
                    if (!NetworksUtility.isNetworkAvailable()) {
                        final ListIterator<FullRSS> iterator = rssList.listIterator();
                        while (iterator.hasNext()) {
                            final FullRSS rssItem = iterator.next();
                            if (!Storage.getInstance().doesFileExists(rssItem.getLocalName())) {
                                iterator.remove();
                            }
                        }
                    }

                    // Collects distinct categories in first-seen order: items with categories A,
                    // B, A give [A, B]. An empty list skips the loop and leaves the category list
                    // empty.
                    List<String> categories = new ArrayList<>();
                    if (rssList.size() > 0) {
                        for (RSSItem rssItem : rssList) {
                            if (!categories.contains(rssItem.getCategory())) {
                                categories.add(rssItem.getCategory());
                            }
                        }
                    }
                    // Any IOException from parsing falls through to return null, which
                    // onPostExecute treats the same way as an empty feed.
                    return new RssFragmentAdapter(getSupportFragmentManager(), rssList, categories);
                } catch (IOException e) {
                    L.e(RssActivity.getTag(), "IOException: " + e.getMessage(), e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(RssFragmentAdapter adapter) {
                RssActivity.this.progressBar.setVisibility(View.GONE);
                RssActivity.this.adapter = adapter;
                // The empty-state view is shown for both a failed load (null adapter) and an
                // adapter with no pages. The view is looked up by id and null-checked, because the
                // layout may not contain it.
                if (RssActivity.this.adapter == null || RssActivity.this.adapter.getCount() == 0) {
                    View rssEmptyView = RssActivity.this.findViewById(R.id.rss_empty_state_layout);
                    if (rssEmptyView != null) {
                        rssEmptyView.setVisibility(View.VISIBLE);
                    }
                }
                if (RssActivity.this.adapter != null) {
                    // The pager creates page fragments lazily, so the current page's RecyclerView
                    // may not exist yet when the adapter is attached. This callback attaches the
                    // auto-hide scroll listener as soon as the fragment at the current position is
                    // instantiated.
                    RssActivity.this.adapter.addItemInstantiatedListener(new RegisteringFragmentStatePagerAdapter.OnItemInstantiatedListener() {
                        @Override
                        public void onItemInstantiated(int position) {
                            if (position == RssActivity.this.viewPager.getCurrentItem()) {
                                setupScrollListenerOnCurrentFragment();
                            }
                        }
                    });

                    // Tabs are only made visible for two or more pages. With a single page the tab
                    // layout keeps whatever visibility the layout file gives it.
                    if (RssActivity.this.adapter.getCount() > 1) {
                        RssActivity.this.tabLayout.setVisibility(View.VISIBLE);
                    }

                    RssActivity.this.viewPager.setAdapter(RssActivity.this.adapter);
                    RssActivity.this.tabLayout.setViewPager(RssActivity.this.viewPager);
                }
            }
        };

        task.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_LOGIN_BUY is the request code that RssCardHelper uses for the login screen. On success, the
        // RSS item the user tried to open is opened with the same extras.
        if (requestCode == REQUEST_LOGIN_BUY) {
            // The spinner is switched on before the result code is checked and is switched off
            // here only when login did not succeed.
            setSpinnerState(true);
            if (resultCode == Activity.RESULT_OK) {
                updateNavDrawerOnUpdatedCredentials();
                Intent intent = new Intent(this, RssDetailActivity.class);
                // The login result's extras are copied unchanged into the RssDetailActivity
                // intent.
                intent.putExtras(data.getExtras());
                this.startActivityForResult(intent, KioskActivity.RC_VIEW_RSS);
            } else {
                setSpinnerState(false);
            }
        }
        // The result goes only to the fragment of the page currently shown, and only if it is
        // registered and is an RssContentFragment. Otherwise the result is dropped.
        if (requestCode == KioskActivity.RC_VIEW_RSS) {
            if (this.adapter != null && viewPager != null) {
                Fragment fragment = adapter.getRegisteredFragment(viewPager.getCurrentItem());
                if (fragment != null && fragment instanceof RssContentFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0, 0 turns off the exit animation; onCreate does the same for the entry
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss);
        overridePendingTransition(0, 0);

        getActionBarToolbar();
        getSupportActionBar().setTitle(R.string.rss);
        mAnimateStatusBarColorWhenHidingToolBar = false;
        initToolBarAutoHide();

        progressBar = findViewById(R.id.progress_bar);
        viewPager = this.findViewById(R.id.rss_view_pager);
        tabLayout = this.findViewById(R.id.sliding_tabs);

        // Tab styling and the page-change listener are set only when the layout has a sliding_tabs
        // view.
        if (tabLayout != null) {
            tabLayout.setCustomTabView(R.layout.rss_tab_indicator, android.R.id.text1);

            // Set the selected tab indicator (the stripe)
            Resources res = getResources();

            tabLayout.setSelectedIndicatorColors(res.getColor(R.color.rss_tab_selected_strip));

            tabLayout.setOnPageChangeListener(getPageChangeListener());
        }
        // Shown before loadData starts and hidden again in onPostExecute, whatever the load
        // result.
        progressBar.setVisibility(View.VISIBLE);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingUtilities.INSTANCE.trackScreenOpening("RSSList");
    }

    @Override
    protected void onToolBarAutoShowOrHide(boolean isShowing) {
        final View headerBar = findViewById(R.id.headerbar);
        final View toolbar = findViewById(R.id.toolbar_actionbar);

        if (isShowing) {
            headerBar.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator());
        } else {
            // Slides the header up by the toolbar's bottom edge. With the toolbar bottom at 168 px
            // the header moves to -168, which takes the toolbar fully out of view. Showing it
            // again animates back to 0, also over 300 ms.
            final float translationY = -toolbar.getBottom();
            headerBar.animate().translationY(translationY).setDuration(300).setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * Called on page selection and when the current page's fragment is instantiated. It first
     * detaches the scroll listener from every registered page, then enables toolbar auto-hide only
     * on the current page's RecyclerView, so a page that was swiped away no longer moves the
     * toolbar.
     */
    public void setupScrollListenerOnCurrentFragment() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final Fragment fragment = adapter.getRegisteredFragment(i);
            if (fragment != null && fragment instanceof RssContentFragment) {
                final RecyclerView recyclerView = ((RssContentFragment)fragment).getRecyclerView();
                if (recyclerView != null) {
                    recyclerView.setOnScrollListener(null);
                }
            }
        }
        // Fragments that are not registered yet, or whose RecyclerView is still null, are skipped.
        // In the RecyclerView case a warning is logged and auto-hide stays off until the next
        // call.
        final int currentPosition = viewPager.getCurrentItem();
        final Fragment currentFragment = adapter.getRegisteredFragment(currentPosition);
        if (currentFragment != null && currentFragment instanceof RssContentFragment) {
            final RecyclerView recyclerView = ((RssContentFragment) currentFragment).getRecyclerView();
            if (recyclerView != null) {
                L.v(TAG, "Enabling toolbar auto hide for position " + currentPosition);
                enableToolBarAutoHide(recyclerView);
            } else {
                L.w(TAG, "Null when enabling toolbar auto hide for position " + currentPosition);
            }
        }
    }

    @Override
    protected String getSelfNavDrawerItem() {
        return "nav_drawer_item_rss";
    }

    @Override
    protected int getToolBarAutoHideItemThreshold() {
        return 1;
    }

    static String getTag() {
        return TAG;
    }

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper
                .Companion
                .getGenericComponent(getApplication())
                .inject(this);
    }

    /**
     * The write to storage runs as a fire-and-forget Runnable on AsyncTask's shared executor. Any
     * IOException from it is only logged and never reaches loadData.
     */
    private void saveRssItems(final FullRSSParser parser) throws IOException {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FullRSS.saveRSSItemsToStorage(parser);
                } catch (IOException e) {
                    L.e(RssActivity.getTag(), e.getMessage(), e);
                }
            }
        });
    }

    private ViewPager.OnPageChangeListener getPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the auto-hide listener to the new page and forces the toolbar visible, so
                // the new page does not start with a toolbar that was hidden on the previous one.
                setupScrollListenerOnCurrentFragment();
                autoShowOrHideToolBar(true);
                // announce the page change on the tab layout for accessibility
                tabLayout.announceForAccessibility(adapter.getPageTitle(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }
}
