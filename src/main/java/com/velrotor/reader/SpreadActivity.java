/*
 * Shows an edition's pages in a ViewPager. onCreate registers for page-download broadcasts, then
 * looks the edition up in the database on a background thread, preferring the stored row over the
 * intent extra. Only after that does showCatalog install PagesAdapter. Each page view records in
 * its tag whether its file was in Storage when it was built. A matching broadcast calls
 * notifyDataSetChanged, and getItemPosition then discards the pages that had no file so they are
 * rebuilt. The page is kept 1-based for callers and saved state, while the pager counts from 0.
 */
package com.velrotor.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import java.io.File;
import java.io.Serializable;

/**
 * Shows the pages of a downloaded (or still downloading) edition from Storage, one page at a time,
 * starting on the asked page. Pages not stored yet show a spinner until their PAGE_DOWNLOADED
 * broadcast arrives.
 */
public class SpreadActivity extends BaseActivity {

    public static final String EXTRA_CATALOG = "com.velrotor.reader.catalog";
    public static final String EXTRA_PROVISIONAL = "com.velrotor.reader.provisional";
    public static final String EXTRA_PAGE_TO_OPEN_ON_START = "com.velrotor.reader.action.PAGE_TO_OPEN_ON_START";
    public static final String EXTRA_SEARCH_RESULT_SET = "com.velrotor.reader.search_result_set";
    /**
     * Local broadcast action that onCreate listens for. Its intent carries "customer" and
     * "catalog" extras, which must match the loaded edition.
     */
    public static final String ACTION_PAGE_DOWNLOADED = "com.velrotor.reader.action.PAGE_DOWNLOADED";

    private Catalog catalog;
    private ViewPager pager;
    private ProgressBar progressBar;

    private final BroadcastReceiver pageDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only once an edition is loaded, the broadcast names its customer and catalog
            // number, and the pager has an adapter. Broadcasts before showCatalog are dropped. A
            // missing "catalog" extra reads as -1.
            if (catalog != null && catalog.getCustomer().equals(intent.getStringExtra("customer"))
                    && catalog.getCatalog() == intent.getIntExtra("catalog", -1) && pager.getAdapter() != null) {
                pager.getAdapter().notifyDataSetChanged();
            }
        }
    };

    /** Opens the edition on the page (1-based); the search result set comes along for its hits. */
    public static void startSpreadOnPage(Activity activity, Catalog catalog, int page, Serializable searchResultSet) {
        Intent intent = new Intent(activity, SpreadActivity.class);
        intent.putExtra(EXTRA_CATALOG, catalog);
        intent.putExtra(EXTRA_PAGE_TO_OPEN_ON_START, page);
        intent.putExtra(EXTRA_SEARCH_RESULT_SET, searchResultSet);
        activity.startActivity(intent);
    }

    /**
     * Opens on a page from a provisional item, for a result under the caller's request code.
     * onCreate can look the edition up from the provisional item when no catalog extra is given.
     */
    public static void startSpreadOnPage(Activity activity, Catalog catalog, ProvisionalKt.ProvisionalItem provisional, int page, int requestCode) {
        Intent intent = new Intent(activity, SpreadActivity.class);
        intent.putExtra(EXTRA_CATALOG, catalog);
        intent.putExtra(EXTRA_PROVISIONAL, provisional);
        intent.putExtra(EXTRA_PAGE_TO_OPEN_ON_START, page);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread);
        pager = findViewById(R.id.spread_pager);
        progressBar = findViewById(R.id.spread_progress_bar);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNumber(position);
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(pageDownloadedReceiver, new IntentFilter(ACTION_PAGE_DOWNLOADED));
        // On recreation the saved page wins over the intent's page. With neither, the start page
        // is 1.
        final int startPage = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_PAGE_TO_OPEN_ON_START)
                : getIntent().getIntExtra(EXTRA_PAGE_TO_OPEN_ON_START, 1);
        final Catalog given = (Catalog) getIntent().getSerializableExtra(EXTRA_CATALOG);
        final ProvisionalKt.ProvisionalItem provisional = (ProvisionalKt.ProvisionalItem) getIntent().getSerializableExtra(EXTRA_PROVISIONAL);
        setSpinnerState(true);
        new AsyncTask<Void, Void, Catalog>() {
            @Override
            protected Catalog doInBackground(Void... voids) {
                // The stored row is the current one; the extra may predate the download.
                String customer = given != null ? given.getCustomer() : provisional != null ? provisional.getCustomer() : null;
                int number = given != null ? given.getCatalog() : provisional != null ? provisional.getCatalog() : 0;
                // With no customer from either extra the database is skipped and the given
                // catalog, possibly null, is returned for onPostExecute to check.
                Catalog stored = customer == null ? null : DatabaseHelper.getDatabaseHelper().getCatalog(customer, number);
                return stored != null ? stored : given;
            }

            @Override
            protected void onPostExecute(Catalog result) {
                // The task can end after the screen has closed; returning here keeps it from
                // touching views or calling finish again.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                setSpinnerState(false);
                // A missing edition, or one with fewer than one page, closes the screen with a
                // toast, since the adapter would have nothing to show.
                if (result == null || result.getPages() < 1) {
                    Toast.makeText(SpreadActivity.this, ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.unable_to_open), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                showCatalog(result, startPage);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showCatalog(Catalog result, int startPage) {
        catalog = result;
        setTitle(catalog.getFormattedTitle());
        pager.setAdapter(new PagesAdapter());
        // Clamps the 1-based start page into 1..pages and makes it 0-based. With 12 pages,
        // startPage 0 gives position 0 and startPage 20 gives 11.
        int position = Math.max(1, Math.min(startPage, catalog.getPages())) - 1;
        pager.setCurrentItem(position, false);
        // Sets the subtitle directly after the jump, without relying on the page-change listener.
        showPageNumber(position);
    }

    private void showPageNumber(int position) {
        if (getSupportActionBar() != null && catalog != null) {
            // Shows position + 1 of the page count. Position 4 of 12 pages reads as page 5 of 12.
            getSupportActionBar().setSubtitle(getString(R.string.spread_page_of, position + 1, catalog.getPages()));
        }
    }

    /** The page shown now, 1-based; 0 before the edition is loaded. */
    public int getCurrentPage() {
        return catalog == null ? 0 : pager.getCurrentItem() + 1;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before the edition loads there is no current page, so the page asked for in the intent
        // is saved instead.
        outState.putInt(EXTRA_PAGE_TO_OPEN_ON_START, catalog == null ? getIntent().getIntExtra(EXTRA_PAGE_TO_OPEN_ON_START, 1) : getCurrentPage());
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pageDownloadedReceiver);
        super.onDestroy();
    }

    @Override
    public void setSpinnerState(boolean activated) {
        progressBar.setVisibility(activated ? View.VISIBLE : View.GONE);
    }

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion.getGenericComponent(getApplication()).inject(this);
    }

    /**
     * getCount reads catalog, so this adapter may only be set after showCatalog has assigned it.
     */
    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return catalog.getPages();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.spread_page, container, false);
            ImageView image = page.findViewById(R.id.spread_page_image);
            // Page files are named by 1-based page number, so position 0 is page 1.
            File file = Storage.getInstance().getFile(catalog.getPageFileName(position + 1));
            // An empty file counts as not stored, the same as a missing one.
            boolean stored = file.exists() && file.length() > 0;
            page.findViewById(R.id.spread_page_progress).setVisibility(stored ? View.GONE : View.VISIBLE);
            if (stored) {
                Glide.with(SpreadActivity.this).load(file).into(image);
            }
            // Keeps whether the image was there at build time; getItemPosition reads this later.
            page.setTag(stored);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /** Pages still waiting for their file are rebuilt when a download is announced. */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager destroy and rebuild that page on notifyDataSetChanged,
            // and the rebuild checks Storage again. Stored pages are kept as they are.
            return Boolean.TRUE.equals(((View) object).getTag()) ? POSITION_UNCHANGED : POSITION_NONE;
        }
    }
}
