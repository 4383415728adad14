/*
 * Shows the bookmarked articles as a list of cards and reloads them off the main thread each time
 * the screen resumes. onCreate connects a RecyclerView to a BookmarksContentAdapter that holds the
 * same list object as the articles field. Because of that, onResume only has to refill that list
 * and notify the adapter. The progress bar shows while loading, and an empty-state view appears
 * when the load finds no articles.
 */
package com.velrotor.reader.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;

import java.util.ArrayList;
import java.util.List;

/** Lists the bookmarked articles of the downloaded editions; reloaded on every return. */
public class BookmarksActivity extends BaseActivity {

    /**
     * The adapter holds this same list by reference, so it is refilled in place; the field is
     * final, so a new list can never be swapped in.
     */
    private final List<Article> articles = new ArrayList<>();
    private RecyclerView recyclerView;
    private View emptyState;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        setTitle(R.string.bookmarks);
        progressBar = findViewById(R.id.bookmarks_progress_bar);
        emptyState = findViewById(R.id.bookmarks_empty_state);
        recyclerView = findViewById(R.id.bookmarks_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BookmarksContentAdapter(this, articles));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSpinnerState(true);
        // Bookmarks.getArticles reads the preference and the database, so it runs on the thread
        // pool and not on the main thread.
        new AsyncTask<Void, Void, List<Article>>() {
            @Override
            protected List<Article> doInBackground(Void... voids) {
                return Bookmarks.getArticles();
            }

            @Override
            protected void onPostExecute(List<Article> result) {
                // The result can arrive after the user has left the screen; the views are then
                // left alone.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                // The spinner stays visible until a result arrives. If the activity finishes
                // first, it is never hidden.
                setSpinnerState(false);
                articles.clear();
                articles.addAll(result);
                recyclerView.getAdapter().notifyDataSetChanged();
                // Decided after the list is refilled, so an empty load shows the empty state and
                // any later non-empty load hides it again.
                emptyState.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String getSelfNavDrawerItem() {
        return "nav_drawer_item_bookmarks";
    }

    @Override
    public void setSpinnerState(boolean activated) {
        progressBar.setVisibility(activated ? View.VISIBLE : View.GONE);
    }

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion.getGenericComponent(getApplication()).inject(this);
    }
}
