/*
 * Loads an edition's articles off the main thread, then pages through them with a ViewPager whose
 * adapter builds each page from the shared articles list. The options menu follows the current
 * page: each page change rebuilds it, and share and bookmark act on getCurrentArticle. The current
 * article's ref is saved when the state is saved and is used as the starting point after
 * recreation.
 */
package com.velrotor.reader;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.utils.ArticleDataHolder;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.Bookmarks;
import com.velrotor.reader.ui.share.ShareAction;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows an edition's articles one at a time, starting with the article of extra_article_ref, and
 * marks the highlight terms (from a library search) in its title and text. The articles come from
 * extra_articles when given, otherwise from the edition in the database.
 */
public class DynamicArticleActivity extends BaseActivity {

    private ViewPager pager;
    private ProgressBar progressBar;
    /**
     * Filled once by showArticles. The adapter, the menu and getCurrentArticle all index into it
     * by pager position.
     */
    private final List<Article> articles = new ArrayList<>();
    /**
     * Empty unless the intent carries terms; highlight then returns the text with no spans.
     */
    private ArrayList<String> highlights = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_article);
        pager = findViewById(R.id.article_pager);
        // Found before the setSpinnerState(true) call below, because this class overrides that
        // method to use it.
        progressBar = findViewById(R.id.article_progress_bar);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Rebuilds the menu so the bookmark title matches the article now shown.
                invalidateOptionsMenu();
            }
        });

        final String customer = getIntent().getStringExtra("extra_customer");
        final int catalogNumber = getIntent().getIntExtra("extra_catalog_id", 0);
        // After recreation, the saved ref of the article shown last wins over the one the screen
        // was started with.
        final String ref = savedInstanceState != null ? savedInstanceState.getString("extra_article_ref") : getIntent().getStringExtra("extra_article_ref");
        final ArrayList<Article> given = (ArrayList<Article>) getIntent().getSerializableExtra("extra_articles");
        if (getIntent().getSerializableExtra("extra_highlights") != null) {
            highlights = (ArrayList<String>) getIntent().getSerializableExtra("extra_highlights");
        }

        setSpinnerState(true);
        new AsyncTask<Void, Void, List<Article>>() {
            @Override
            protected List<Article> doInBackground(Void... voids) {
                // Sources in order: articles passed in the intent, then the in-memory holder for
                // this customer and catalog, then the database. With no customer or no catalog the
                // list is empty.
                if (given != null && !given.isEmpty()) {
                    return given;
                }
                List<Article> held = ArticleDataHolder.getInstance().getArticles(customer, catalogNumber);
                if (held != null) {
                    return held;
                }
                Catalog catalog = customer == null ? null : DatabaseHelper.getDatabaseHelper().getCatalog(customer, catalogNumber);
                return catalog == null ? new ArrayList<>() : DatabaseHelper.getDatabaseHelper().getArticles(catalog);
            }

            @Override
            protected void onPostExecute(List<Article> result) {
                // The task can finish after the screen has closed; nothing is touched then.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                setSpinnerState(false);
                // With nothing to show, a toast appears and the screen closes.
                if (result.isEmpty()) {
                    Toast.makeText(DynamicArticleActivity.this, ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.unable_to_open), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                showArticles(result, ref);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showArticles(List<Article> result, String ref) {
        articles.addAll(result);
        int start = 0;
        // There is no break, so the last matching article wins; with no match the pager starts at
        // 0. E.g. refs [a, b, c] and ref "b" give start 1.
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).getRefID() != null && articles.get(i).getRefID().equals(ref)) {
                start = i;
            }
        }
        // The title comes from the catalog of the starting article.
        Catalog catalog = articles.get(start).getCatalog();
        if (catalog != null) {
            setTitle(catalog.getFormattedTitle());
        }
        pager.setAdapter(new ArticlesAdapter());
        // false jumps to the start page without a scroll animation.
        pager.setCurrentItem(start, false);
        // The menu was built before loading, with no article; rebuilding it now shows share and
        // bookmark.
        invalidateOptionsMenu();
    }

    /** The article shown now, or null before they are loaded. */
    public Article getCurrentArticle() {
        // Uses the pager position as an index into articles, which holds once the adapter is set
        // from the same list.
        return articles.isEmpty() ? null : articles.get(pager.getCurrentItem());
    }

    /** Marks every case-insensitive occurrence of the highlight terms. */
    CharSequence highlight(CharSequence text) {
        SpannableStringBuilder marked = new SpannableStringBuilder(text);
        // Matching runs on a lower-cased copy, and the offsets found are used for spans on the
        // original text.
        String lower = text.toString().toLowerCase(Locale.ROOT);
        for (String term : highlights) {
            if (TextUtils.isEmpty(term)) {
                continue;
            }
            String needle = term.toLowerCase(Locale.ROOT);
            // The next search starts after the end of a match, so matches do not overlap: the term
            // "aa" in "aaaa" marks 0–2 and 2–4, and in "aaa" only 0–2.
            for (int at = lower.indexOf(needle); at >= 0; at = lower.indexOf(needle, at + needle.length())) {
                // Each range gets a new span object, because setting one span instance again only
                // moves it.
                marked.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this, R.color.article_highlight)),
                        at, at + needle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return marked;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.article_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Article article = getCurrentArticle();
        // Both items stay hidden until an article is loaded.
        menu.findItem(R.id.action_share).setVisible(article != null);
        menu.findItem(R.id.action_bookmark).setVisible(article != null)
                .setTitle(article != null && Bookmarks.isBookmarked(article) ? R.string.bookmark_remove : R.string.bookmark_add);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Article article = getCurrentArticle();
        if (article != null && item.getItemId() == R.id.action_share) {
            new ShareAction().shareArticle(this, article, progressBar);
            return true;
        }
        if (article != null && item.getItemId() == R.id.action_bookmark) {
            // The result of toggle picks the message, and rebuilding the menu flips the item's
            // title.
            boolean added = Bookmarks.toggle(article);
            Toast.makeText(this, added ? R.string.bookmark_added : R.string.bookmark_removed, Toast.LENGTH_SHORT).show();
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Article article = getCurrentArticle();
        // Before loading there is no current article, so the starting ref is kept.
        outState.putString("extra_article_ref", article != null ? article.getRefID() : getIntent().getStringExtra("extra_article_ref"));
    }

    @Override
    public void setSpinnerState(boolean activated) {
        progressBar.setVisibility(activated ? View.VISIBLE : View.GONE);
    }

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion.getGenericComponent(getApplication()).inject(this);
    }

    private class ArticlesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return articles.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Article article = articles.get(position);
            // Each page is inflated for its position. A null title or null content becomes empty
            // text, and the body's HTML is turned into styled text before highlighting, so terms
            // are matched on the visible characters.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.article_page, container, false);
            ((TextView) page.findViewById(R.id.article_title)).setText(highlight(article.getTitle() == null ? "" : article.getTitle()));
            TextView subtitle = page.findViewById(R.id.article_subtitle);
            // The subtitle line is hidden when there is none.
            subtitle.setVisibility(TextUtils.isEmpty(article.getSubtitle()) ? View.GONE : View.VISIBLE);
            subtitle.setText(article.getSubtitle());
            ((TextView) page.findViewById(R.id.article_body)).setText(highlight(Html.fromHtml(article.getRawContent() == null ? "" : article.getRawContent())));
            container.addView(page);
            // The page view itself is the key returned to the pager; isViewFromObject compares it
            // by identity and destroyItem removes it.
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
    }
}
