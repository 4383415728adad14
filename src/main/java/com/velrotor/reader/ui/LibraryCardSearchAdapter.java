/*
 * Shows library search results as cards in a RecyclerView, with sticky headers grouped by customer
 * and catalog number, and opens the article reader when a card is tapped. Binding fills a card
 * from an Article: its title, catalog title and optional subtitle, a thumbnail loaded with Glide
 * from local storage, and a text excerpt parsed from the raw HTML on a background task.
 * setSearchQuery splits the user's query into terms. A tap sends those terms as highlights, along
 * with the articles that share the tapped card's customer and catalog.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrotor.reader.Application;
import com.velrotor.reader.DynamicArticleActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Image;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.base.view.AspectImageView;
import com.velrotor.reader.ui.librarycontent.LibraryItemAdapter;
import com.velrotor.reader.ui.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LibraryCardSearchAdapter extends RecyclerView.Adapter<LibraryCardSearchAdapter.LibrarySearchViewHolder> implements StickyRecyclerHeadersAdapter<LibraryCardSearchAdapter.LibrarySearchHeaderViewHolder> {

    public List<Article> mArticles;
    public Activity mActivity;
    /**
     * Filled by setSearchQuery and passed to the reader as the highlight extra on every tap; it
     * stays empty until a query is set.
     */
    private final ArrayList<String> searchTerms = new ArrayList<>();
    /**
     * Set while a tap builds and starts the reader intent, so a second click handled in that span
     * returns early; it is cleared once startActivity returns.
     */
    private boolean navigating = false;

    public LibraryCardSearchAdapter(List<Article> articles, Activity activity) {
        mArticles = articles;
        mActivity = activity;
    }

    /**
     * Holds one card's views; onBindViewHolder checks the image, subtitle and content views for
     * null before using them, so a layout may leave them out.
     */
    public static class LibrarySearchViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView headline;
        private TextView contentText;
        private TextView subtitle;
        private TextView catalogTitle;
        private CardView card;

        public LibrarySearchViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.library_search_image);
            headline = v.findViewById(R.id.library_search_headline);
            contentText = v.findViewById(R.id.library_content_text);
            subtitle = v.findViewById(R.id.library_subtitle_text);
            catalogTitle = v.findViewById(R.id.library_catalog_title);
            card = v.findViewById(R.id.library_search_card);
        }
    }

    /**
     * Turns the article's HTML into styled text off the main thread, then shows at most 399
     * characters of it, or hides the view when the result is empty.
     */
    private void setHtmlText(final TextView view, final String html) {
        // doInBackground only parses; onPostExecute runs on the main thread, which is the only
        // place the view is touched.
        AsyncTask<Void, Void, Spanned> task = new AsyncTask<Void, Void, Spanned>() {

            @Override
            protected Spanned doInBackground(Void... voids) {
                return Html.fromHtml(html);
            }

            @Override
            protected void onPostExecute(Spanned htmlSpanned) {
                // Text longer than 400 characters is cut to its first 399, so a 1000-character
                // excerpt shows characters 0 to 398, while one of exactly 400 characters is kept
                // whole.
                if (htmlSpanned.length() > 400) {
                    htmlSpanned = (Spanned) htmlSpanned.subSequence(0, 399);
                }
                if (htmlSpanned.length() > 0) {
                    view.setVisibility(View.VISIBLE);
                    // Any exception from setText is swallowed, and the view stays visible with
                    // whatever text it had before.
                    try {
                        view.setText(htmlSpanned);
                    } catch (Exception e) {
                        // ignore
                    }
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        };
        // SERIAL_EXECUTOR runs the parses one after another in bind order, so when many cards are
        // bound at once their parses queue instead of running in parallel.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }



    @Override
    public LibrarySearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.library_search_card_layout, parent, false);
        return new LibrarySearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LibrarySearchViewHolder holder, int position) {
        // getItemCount is mArticles.size(), so every position is one article; the sticky headers
        // take no positions of their own.
        Article article = mArticles.get(position);
        holder.headline.setText(article.getTitle());
        holder.catalogTitle.setText(article.getCatalog().getFormattedTitle());
        if (holder.image != null) {
            // The image view is shown whenever the article has any image, even when loadThumbnail
            // finds no landscape, square or portrait image to load into it.
            if (article.getImages().size() > 0) {
                loadThumbnail(article, holder.image);
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        }
        if (holder.subtitle != null) {
            String subtitle = article.getSubtitle();
            if (subtitle != null && subtitle.length() > 0) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(article.getSubtitle());
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
        }
        if (holder.contentText != null) {
            // setHtmlText sets the content view's visibility itself once its parse finishes.
            String text = article.getRawContent();
            setHtmlText(holder.contentText, text);
        }
        // A new listener is set on every bind, so a recycled card always opens the article it
        // currently shows.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigating) {
                    return;
                }
                navigating = true;
                Intent articleIntent = new Intent(mActivity, DynamicArticleActivity.class);
                articleIntent.putExtra("extra_customer", article.getCustomer());
                articleIntent.putExtra("extra_catalog_id", article.getCatalogNumber());
                articleIntent.putExtra("extra_type", 1);
                // The reader gets only the listed articles that share this article's customer and
                // catalog number, and it gets this article's reference id as the one to show.
                articleIntent.putExtra("extra_articles", filterArticles(article.getCustomer(), article.getCatalogNumber(), mArticles));
                articleIntent.putExtra("extra_article_ref", article.getRefID());
                articleIntent.putExtra("extra_from_teaser_or_library", true);
                articleIntent.putExtra("extra_highlights", searchTerms);
                articleIntent.putExtra("tagging_source", "Library");
                mActivity.startActivity(articleIntent);
                navigating = false;
            }
        });
    }

    /**
     * Uses the first landscape image, else the first square one, else the first portrait one; when
     * all three lists are empty or null, nothing is loaded. The guard also needs the general image
     * list to be non-empty with a non-null first entry.
     */
    private void loadThumbnail(Article article, ImageView imageView) {
        if (imageView != null && article.getImages().size() > 0 && article.getImages().get(0) != null) {
            Image imageObject = null;
            if (article.getLandscapeImages() != null && article.getLandscapeImages().size() > 0) {
                imageObject = article.getLandscapeImages().get(0);
            }
            if (imageObject == null) {
                if (article.getSquareImages() != null && article.getSquareImages().size() > 0) {
                    imageObject = article.getSquareImages().get(0);
                }
            }
            if (imageObject == null) {
                if (article.getPortraitImages() != null && article.getPortraitImages().size() > 0) {
                    imageObject = article.getPortraitImages().get(0);
                }
            }
            if (imageObject != null) {
                // The image's location for getImageURL(false) is resolved to a file by Storage;
                // its absolute path is then formatted through the file_absolute_path string
                // resource into the string that Glide loads.
                String imageFilePath = imageObject.getImageLocation(imageObject.getImageURL(false));
                File imageFile = Storage.getInstance().getFile(imageFilePath);
                String formatedPath = Application.getVR().getString(R.string.file_absolute_path, imageFile.getAbsolutePath());
                if (imageView instanceof AspectImageView) {
                    ((AspectImageView) imageView).setAspectRatio(imageObject.getWidth(), imageObject.getHeight());
                }
                // Glide is started with the application context, so the load is not tied to the
                // activity's lifecycle.
                Glide.with(Application.getAppContext()).load(formatedPath).into(imageView);
            }
        }
    }


    /**
     * Returns a new list of the articles that match both customer and catalog number, in their
     * original order; a null or empty input gives an empty list. Every article must have a
     * non-null customer, because equals is called on it.
     */
    private ArrayList<Article> filterArticles(String customer, int catalog, List<Article> libraryArticles) {
        ArrayList<Article> filteredArticles = new ArrayList<>();
        if (libraryArticles != null && libraryArticles.size() > 0) {
            for (Article article : libraryArticles) {
                if (article.getCustomer().equals(customer) && article.getCatalogNumber() == catalog) {
                    filteredArticles.add(article);
                }
            }
        }
        return filteredArticles;
    }

    @Override
    public int getItemCount() {
        return mArticles.size();
    }

    @Override
    public long getHeaderId(int position) {
        Article article = mArticles.get(position);
        // Headers are grouped by catalog number and customer, so two customers with the same
        // catalog number get a header each.
        return LibraryItemAdapter.itemId(article.getCatalogNumber(), article.getCustomer());
    }

    @Override
    public LibrarySearchHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View headerView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.library_search_header_layout, parent, false);
        return new LibrarySearchHeaderViewHolder(headerView);
    }

    @Override
    public void onBindHeaderViewHolder(LibrarySearchHeaderViewHolder holder, int position) {
        // The header shows the same formatted catalog title that the card's catalogTitle shows,
        // taken from the article at the position whose header is drawn.
        Article article = mArticles.get(position);
        holder.headerText.setText(article.getCatalog().getFormattedTitle());
    }

    public static class LibrarySearchHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;

        public LibrarySearchHeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.library_search_heder_text_view);
        }
    }

    /**
     * Rebuilds searchTerms from the query: first each double-quoted phrase as one term without its
     * quotes, then each remaining word. For example, "red car" blue  sky gives red car, blue and
     * sky, because removing the phrase leaves " blue  sky", and splitting that on single spaces
     * yields empty strings, which are skipped. A null query leaves the list empty.
     */
    public void setSearchQuery(String searchQuery) {
        searchTerms.clear();
        if (searchQuery != null) {
            // The reluctant .*? ends each phrase at the next quote, so "a" "b" gives two terms
            // instead of one term spanning both. An empty pair "" adds an empty term, and an
            // unpaired quote stays inside its word.
            Matcher m = Pattern.compile("\"(.*?)\"").matcher(searchQuery);
            while (m.find()) {
                String quotedValue = m.group(1);
                searchTerms.add(quotedValue);
            }
            String searchQueryWithoutQuotations = searchQuery.replaceAll("\"(.*?)\"", "");
            String[] searchWords = searchQueryWithoutQuotations.split(" ");
            for (String word : searchWords) {
                if (!TextUtils.isEmpty(word)) {
                    searchTerms.add(word);
                }
            }
        }
    }
}
