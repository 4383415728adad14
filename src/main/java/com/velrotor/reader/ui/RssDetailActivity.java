/*
 * Pages through a list of RSS items, one RssDetailFragment each, starting on the item whose GUID
 * matches the extra. Whenever a page is selected, the title is updated and a tracking event is
 * sent. The first page gets its title and tracking call explicitly after the start position is
 * set. Menu actions go to the current page's fragment, and back is offered to that fragment first.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.adapters.RssPagerAdapter;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.fragments.RssDetailFragment;

import java.util.List;

/**
 * The RSS articles of a list, one page each, opened on the item with the given GUID
 * ({@code extra_rss_guid}, {@code extra_rss_list}). Share and text size are in the menu.
 */
public class RssDetailActivity extends BaseActivity {
    /**
     * Passed to the fragment's setTextZoom as +10 for bigger text and -10 for smaller.
     */
    private static final int TEXT_ZOOM_STEP = 10;

    private ViewPager viewPager;
    private RssPagerAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_detail);
        getActionBarToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The list must be present and non-empty, because the first page is read with
        // get(position).
        final List<FullRSS> rssList = (List<FullRSS>) getIntent().getSerializableExtra("extra_rss_list");
        final String guid = getIntent().getStringExtra("extra_rss_guid");
        adapter = new RssPagerAdapter(getSupportFragmentManager(), rssList);
        viewPager = findViewById(R.id.rss_detail_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(adapter.getPageTitle(position));
                TrackingUtilities.INSTANCE.trackRSS(rssList.get(position));
            }
        });
        viewPager.setAdapter(adapter);
        int position = 0;
        // Keeps the last match, and no match leaves position 0. For example, GUIDs [a, b, a] with
        // guid a give position 2.
        for (int i = 0; i < rssList.size(); i++) {
            if (rssList.get(i).getGUID().equals(guid)) {
                position = i;
            }
        }
        viewPager.setCurrentItem(position, false);
        setTitle(adapter.getPageTitle(position));
        TrackingUtilities.INSTANCE.trackRSS(rssList.get(position));
    }

    /**
     * Can be null, for instance before the current page's fragment has been registered; the
     * callers check for that.
     */
    private RssDetailFragment currentFragment() {
        return (RssDetailFragment) adapter.getRegisteredFragment(viewPager.getCurrentItem());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rss_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        RssDetailFragment fragment = currentFragment();
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it also lets the fragment handle back first and
            // sets the result.
            onBackPressed();
        } else if (fragment == null) {
            // With no fragment, share and zoom have nothing to act on, so every other item goes to
            // the superclass.
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.menu_rss_share) {
            fragment.displayShareDialog();
        } else if (item.getItemId() == R.id.menu_rss_text_bigger) {
            fragment.setTextZoom(TEXT_ZOOM_STEP);
        } else if (item.getItemId() == R.id.menu_rss_text_smaller) {
            fragment.setTextZoom(-TEXT_ZOOM_STEP);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** Back goes back in the page first; leaving tells the list to refresh its read marks. */
    @Override
    public void onBackPressed() {
        RssDetailFragment fragment = currentFragment();
        // When backPressed returns true, the fragment handled the back press itself. Otherwise the
        // screen closes with RESULT_OK, and RssContentFragment refreshes its teasers on return.
        if (fragment == null || !fragment.backPressed()) {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion.getGenericComponent(getApplication()).inject(this);
    }
}
