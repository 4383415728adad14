/*
 * Caches the views of an article teaser row when the holder is created, so binding reads fields
 * instead of searching the view tree for each item.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrotor.reader.R;

/**
 * An article teaser row; the three teaser layouts hold the views they need (text-only has no
 * image).
 */
public class TeaserCardViewHolder extends ViewHolder {

    public final View mRootLayout;
    public final TextView mArticleCategory;
    public final TextView mArticleHeadline;
    public final TextView mArticlePageNumber;
    public final TextView mArticleSubTitle;
    public final TextView mArticleContent;
    public final ImageView mArticleImage;
    public final View mArticleTextLayout;

    /**
     * Each field is the result of findViewById on itemView, so it is null when the inflated teaser
     * layout has no view with that id, such as mArticleImage in the text-only layout.
     */
    public TeaserCardViewHolder(View itemView) {
        super(itemView);
        mRootLayout = itemView.findViewById(R.id.teaser_root_layout);
        mArticleCategory = itemView.findViewById(R.id.article_category);
        mArticleHeadline = itemView.findViewById(R.id.article_headline);
        mArticlePageNumber = itemView.findViewById(R.id.article_page_number);
        mArticleSubTitle = itemView.findViewById(R.id.article_subtitle);
        mArticleContent = itemView.findViewById(R.id.article_content);
        mArticleImage = itemView.findViewById(R.id.article_image);
        mArticleTextLayout = itemView.findViewById(R.id.article_text_layout);
    }
}
