package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.R;
import com.velrotor.reader.base.view.AspectImageView;

/**
 * An edition's front page card: the cover, its date and the strip of section front pages.
 */
public class FrontPageCardViewHolder extends ViewHolder {

    public final AspectImageView mCoverImage;
    public final TextView mDate;
    public final RecyclerView mSectionsRecyclerView;

    /**
     * The sections card also uses this holder, but it inflates kiosk_sections_card instead of the
     * front page layout.
     */
    public FrontPageCardViewHolder(View itemView) {
        super(itemView);
        mCoverImage = itemView.findViewById(R.id.front_page_image);
        mDate = itemView.findViewById(R.id.date);
        mSectionsRecyclerView = itemView.findViewById(R.id.sections_recycler_view);
    }
}
