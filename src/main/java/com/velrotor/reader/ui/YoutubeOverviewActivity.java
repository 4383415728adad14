/*
 * Shows a playlist's videos in a RecyclerView grid with a progress spinner. onCreate builds the
 * layout with one or two columns, sets the toolbar title, top padding and auto-hiding header,
 * reads an optional playlist id from the intent, and starts a background load through
 * YoutubeContentLoader. When the load returns, onPostExecute runs on the main thread, installs the
 * adapter and a span lookup, and hides the spinner. The top padding is kept in the saved state so
 * a recreated activity reuses it.
 */
package com.velrotor.reader.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;

import java.util.ArrayList;

public class YoutubeOverviewActivity extends BaseActivity {

    /**
     * Replaced wholesale by the loaded list.
     */
    private ArrayList<YoutubeContentItem> items = new ArrayList();
    /**
     * Optional extra; when it is absent or empty, the loader uses its default playlist.
     */
    public static final String YOUTUBE_PLAYLIST_ID = "com.velrotor.areader.youtube.playlist.id";
    public static final String TOP_CLEARANCE = "top_clearance";
    private String playlistId;
    private int topClearance;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(0, 0); //disable transition on startup

        setContentView(R.layout.activity_youtubeplayer);

        progressBar = findViewById(R.id.youtube_player_progressbar);
        recyclerView = findViewById(R.id.youtube_player_recycler_view);

        int spanCount;
        // Two columns on big screens or in landscape, one on a portrait phone.
        if (Screen.isBigScreen() || Screen.isInLandscape()) {
            spanCount = 2;
        } else {
            spanCount = 1;
        }

        layoutManager = new GridLayoutManager(getApplicationContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        getActionBarToolbar();
        getSupportActionBar().setTitle(R.string.webtv_title);

        // Must run after recyclerView is looked up, since it sets the list's top padding.
        setContentTopClearance(savedInstanceState);
        recyclerView.setHasFixedSize(true);

        mAnimateStatusBarColorWhenHidingToolBar = false;
        registerHideableHeaderView(findViewById(R.id.headerbar));
        enableToolBarAutoHide(recyclerView);

        // Stays visible until onPostExecute hides it.
        setSpinnerState(true);

        if (getIntent() != null) {
            final Intent intent = getIntent();
            if (null != intent.getExtras()) {
                playlistId = intent.getExtras().getString(YOUTUBE_PLAYLIST_ID, "");
            }
        }

        // Width used for full-row items: with two columns a view type 0 item covers both, and with
        // one column every item fills the row.
        final int fullSpan = spanCount;

        new AsyncTask<Void, Void, ArrayList<YoutubeContentItem>>() {

            @Override
            protected void onPostExecute(final ArrayList<YoutubeContentItem> result) {
                // Runs on the main thread after the background load, so views can be touched here.
                items = result;
                final YoutubeContentAdapter adapter = new YoutubeContentAdapter(YoutubeOverviewActivity.this, items);
                recyclerView.setAdapter(adapter);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(final int i) {
                        // View type 0 spans the whole row, view type 1 a single column
                        switch (adapter.getItemViewType(i)) {
                            case 0:
                                return fullSpan;
                            case 1:
                                return 1;
                        }
                        return -1;
                    }
                });
                setSpinnerState(false);
            }

            @Override
            protected ArrayList<YoutubeContentItem> doInBackground(final Void... params) {
                // Runs on a pool thread, where the blocking network call is allowed; the thread
                // pool executor lets it run alongside other tasks instead of queuing behind them.
                return new YoutubeContentLoader().getYouTubeItems(playlistId);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not only on creation.
        TrackingUtilities.INSTANCE.trackScreenOpening("Videos");

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity restores the same padding instead of recalculating it.
        outState.putInt(TOP_CLEARANCE, topClearance);
    }

    /**
     * Only the top padding is replaced; left, right and bottom keep their current values.
     */
    protected void setContentTopClearance(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            topClearance = savedInstanceState.getInt(TOP_CLEARANCE, 0);
        } else {
            topClearance = UIHelper.calculateActionBarSize(this);
        }
        recyclerView.setPadding(recyclerView.getPaddingLeft(), topClearance,
            recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
    }

    @Override
    protected String getSelfNavDrawerItem() {
        return "nav_drawer_item_youtube";
    }

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion.getGenericComponent(this.getApplication()).inject(this);
    }

    @Override
    public void setSpinnerState(final boolean visible) {
        // INVISIBLE keeps the bar's layout space, so the content does not shift when it hides.
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

}
