/*
 * Shows a list of bookmarked articles as cards in a RecyclerView. Each row inflates
 * bookmark_card_layout, BookmarkCardHelper fills its views, and a tap starts
 * DynamicArticleActivity on that article. The list is held by reference and not copied. Its owner
 * changes it and then notifies the adapter, and getItemCount reads its current size.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.DynamicArticleActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Article;

import java.util.List;

/** Bookmarked articles as cards (bound by BookmarkCardHelper); a tap opens the article. */
public class BookmarksContentAdapter extends RecyclerView.Adapter<BookmarksContentAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Owned by the caller, which refills it in place; this adapter only reads it.
     */
    private final List<Article> articles;

    public BookmarksContentAdapter(Activity activity, List<Article> articles) {
        this.activity = activity;
        this.articles = articles;
    }

    /**
     * Looks up the card's subviews once per inflated view, so binding a recycled row needs no
     * further lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mHeadlineTextView;
        public final TextView mCatalogTitleTextView;
        public final ImageView mImageView;
        public final TextView mSubTitleTextView;
        public final TextView mContentTextView;

        public ViewHolder(View v) {
            super(v);
            mHeadlineTextView = v.findViewById(R.id.bookmark_headline);
            mCatalogTitleTextView = v.findViewById(R.id.bookmark_catalog_title);
            mImageView = v.findViewById(R.id.bookmark_image);
            mSubTitleTextView = v.findViewById(R.id.bookmark_subtitle);
            mContentTextView = v.findViewById(R.id.bookmark_content);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_card_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured for the click listener. A new listener is set on every bind, so a recycled row
        // opens the article it now shows and not the one bound to it before.
        final Article article = articles.get(position);
        new BookmarkCardHelper().setupCardView(article, holder);
        holder.itemView.setOnClickListener(v -> {
            // The extras name the article by customer, catalog number and ref ID, the same three
            // values that Bookmarks joins into its key. tagging_source records that the open came
            // from the bookmarks list.
            Intent intent = new Intent(activity, DynamicArticleActivity.class);
            intent.putExtra("extra_customer", article.getCustomer());
            intent.putExtra("extra_catalog_id", article.getCatalogNumber());
            intent.putExtra("extra_type", 1);
            intent.putExtra("extra_article_ref", article.getRefID());
            intent.putExtra("tagging_source", "Bookmarks");
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
