/*
 * Sets up a category card that holds a vertical list of RSS items. It shows or hides the card
 * title depending on its existing text, makes a tap on the title toggle the list, and attaches a
 * new RssListAdapter. That adapter is built over the filtered list when one is given, otherwise
 * over the full list supplied at construction. updateCardView only refreshes the adapter already
 * set, so setupCardView must have run on that holder first.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.view.DividerItemDecoration;

import java.util.List;

public class RssListCardHelper {

    private final List<FullRSS> rssList;
    private final ProvisionalKt.ProvisionalItem item;
    private BaseActivity activity;
    private LinearLayoutManager layoutManager;

    public RssListCardHelper(BaseActivity activity, ProvisionalKt.ProvisionalItem item, List<FullRSS> rssList) {
        this.activity = activity;
        this.item = item;
        this.rssList = rssList;
    }

    public void setupCardView(final CategoryListCardViewHolder holder, final boolean allExpanded, final OnListCollapsedListener listener, List<FullRSS> filteredRssList) {
        // The category is read from text already in the title view and written back unchanged;
        // only the title's visibility and background depend on it.
        String category = holder.title.getText().toString();

        if (TextUtils.isEmpty(category) == false) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(category);
            holder.title.setBackgroundColor(Application.getVR().getColor(R.color.breaking_news));
        } else {
            holder.title.setVisibility(View.GONE);
        }


        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RssListAdapter adapter = ((RssListAdapter)holder.recyclerView.getAdapter());
                // When allExpanded is set, tapping the title does nothing. A toggle from here,
                // unlike the adapter's button, never notifies the collapse listener.
                if (adapter != null && !allExpanded) {
                    adapter.toggleExpanded();
                }
            }
        });

        // A new layout manager and a new adapter are created on every setup call, replacing any
        // earlier ones on this holder.
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.addItemDecoration(new DividerItemDecoration(Application.getAppContext(), RecyclerView.VERTICAL));

        // A null or empty filtered list falls back to the full list from the constructor.
        if (filteredRssList != null && filteredRssList.size() > 0) {
            holder.recyclerView.setAdapter(new RssListAdapter(activity, item, filteredRssList, allExpanded, listener));
        } else {
            holder.recyclerView.setAdapter(new RssListAdapter(activity, item, rssList, allExpanded, listener));
        }
    }

    public void updateCardView(final CategoryListCardViewHolder holder) {
        // Relies on setupCardView having set an adapter on this holder.
        holder.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
