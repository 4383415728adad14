package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.R;

/**
 * A category card: its title and the list of the category's items.
 */
public class CategoryListCardViewHolder extends ViewHolder {

    public final TextView title;
    public final RecyclerView recyclerView;

    /**
     * The teaser category cards and the RSS card both use this holder.
     */
    public CategoryListCardViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.category_list_title);
        recyclerView = itemView.findViewById(R.id.category_list_recycler_view);
    }
}
