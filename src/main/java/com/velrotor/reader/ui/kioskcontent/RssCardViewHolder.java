/*
 * Looks up every view of an RSS row or card once, when the holder is created, so binding can set
 * them without searching the view tree again.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrotor.reader.R;

/**
 * An RSS item row or card; image and content views are optional in the layouts.
 */
public class RssCardViewHolder extends ViewHolder {

    public final View mRootLayout;
    public final TextView mRssHeadline;
    public final TextView mRssTime;
    public final TextView mRssCategory;
    public final TextView mRssContent;
    public final ImageView mRssImage;

    /**
     * findViewById searches itemView's subtree and returns null for an id the inflated layout
     * lacks, so callers must null-check mRssContent and mRssImage before use.
     */
    public RssCardViewHolder(View itemView) {
        super(itemView);
        mRootLayout = itemView.findViewById(R.id.rss_root_layout);
        mRssHeadline = itemView.findViewById(R.id.rss_headline);
        mRssTime = itemView.findViewById(R.id.rss_time);
        mRssCategory = itemView.findViewById(R.id.rss_category);
        mRssContent = itemView.findViewById(R.id.rss_content);
        mRssImage = itemView.findViewById(R.id.rss_image);
    }
}
