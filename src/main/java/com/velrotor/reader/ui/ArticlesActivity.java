/*
 * Lists the articles of one edition. onCreate reads the customer and catalog number from the
 * intent, shows the spinner, and loads the catalog and its articles from the database in a
 * background AsyncTask. The task sets the screen title from the catalog on the UI thread. When it
 * finishes, it hides the spinner, appends the articles to the shared list and refreshes the
 * RecyclerView adapter, which binds each row from that list. Tapping a row starts
 * DynamicArticleActivity for that article.
 */
package com.velrotor.reader.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.DynamicArticleActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;

import java.util.ArrayList;
import java.util.List;

/** Lists the articles of one edition (extra_customer, extra_catalog_id); a tap opens the article. */
public class ArticlesActivity extends BaseActivity {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Only onPostExecute fills this list, on the main thread, and the adapter reads it; until then
     * the list shows no rows.
     */
    private final List<Article> articles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles);
        progressBar = findViewById(R.id.articles_progress_bar);
        recyclerView = findViewById(R.id.articles_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Adapter());

        final String customer = getIntent().getStringExtra("extra_customer");
        // A missing extra gives 0. If no catalog matches, the task returns an empty list and the
        // title stays unchanged.
        final int catalogNumber = getIntent().getIntExtra("extra_catalog_id", 0);
        setSpinnerState(true);
        // Runs on the thread pool rather than AsyncTask's default serial executor, so it does not
        // wait behind other tasks.
        new AsyncTask<Void, Void, List<Article>>() {
            @Override
            protected List<Article> doInBackground(Void... voids) {
                Catalog catalog = DatabaseHelper.getDatabaseHelper().getCatalog(customer, catalogNumber);
                if (catalog != null) {
                    publishTitle(catalog.getFormattedTitle());
                    return DatabaseHelper.getDatabaseHelper().getArticles(catalog);
                }
                return new ArrayList<>();
            }

            // doInBackground runs off the main thread, so the title has to be posted to the UI
            // thread.
            private void publishTitle(String title) {
                runOnUiThread(() -> setTitle(title));
            }

            @Override
            protected void onPostExecute(List<Article> result) {
                // The activity may already be finishing or destroyed when the load ends; then its
                // views are left alone.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                setSpinnerState(false);
                articles.addAll(result);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void openArticle(Article article) {
        // Passes the article's customer, catalog number and ref id under the same extra keys this
        // activity reads, plus a type and a tagging source.
        Intent intent = new Intent(this, DynamicArticleActivity.class);
        intent.putExtra("extra_customer", article.getCustomer());
        intent.putExtra("extra_catalog_id", article.getCatalogNumber());
        intent.putExtra("extra_type", 1);
        intent.putExtra("extra_article_ref", article.getRefID());
        intent.putExtra("tagging_source", "Articles");
        startActivity(intent);
    }

    @Override
    public void setSpinnerState(boolean activated) {
        progressBar.setVisibility(activated ? View.VISIBLE : View.GONE);
    }

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion.getGenericComponent(getApplication()).inject(this);
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.article_item_title);
            subtitle = v.findViewById(R.id.article_item_subtitle);
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Article article = articles.get(position);
            holder.title.setText(article.getTitle());
            holder.subtitle.setText(article.getSubtitle());
            // Rows are recycled, so the subtitle's visibility is set both ways on every bind.
            holder.subtitle.setVisibility(TextUtils.isEmpty(article.getSubtitle()) ? View.GONE : View.VISIBLE);
            // The click listener is replaced on each bind, so a recycled row opens the article it
            // now shows.
            holder.itemView.setOnClickListener(v -> openArticle(article));
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }
}
