package com.velrotor.reader.ui.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by a RecyclerView adapter whose items are grouped under headers: items with the same
 * header id share one header, so a group's items must be adjacent.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Adjacent positions with equal ids form one group. The decoration calls this per visible
     * child on every draw, so keep it cheap.
     */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * position is an item of the header's group.
     */
    void onBindHeaderViewHolder(VH holder, int position);
}
