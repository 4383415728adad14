/*
 * Turns a list of editions into front page cards for a grid, with an optional demo edition before
 * them and an optional loading row after them. getItemCount, getItemViewType and getItem share one
 * position scheme: the demo slot first, then the editions in list order, then the loading row.
 * setLoading adds or removes that row with matching change notifications, and it does so only in
 * archive mode.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalKt;

import java.util.ArrayList;

/**
 * The editions of a grid kiosk as front page cards. The demo edition, when given, comes first
 * across the whole row (view type 2); while a page is loading a loading row follows the editions.
 */
public class KioskGridAdapter extends RecyclerView.Adapter<ViewHolder> {

    static final int TYPE_EDITION = 1;
    static final int TYPE_FULL_WIDTH = 2;
    static final int TYPE_LOADING = 3;

    private final BaseActivity activity;
    private final ProvisionalKt.ProvisionalItem demoProvisional;
    private final boolean sectionsUnderCover;
    private final boolean archive;
    /**
     * Kept by reference, so changes made to this list elsewhere must be followed by an adapter
     * notify.
     */
    ArrayList<ProvisionalKt.ProvisionalItem> mListOfProvisionals;
    private boolean loading;

    public KioskGridAdapter(BaseActivity activity, ArrayList<ProvisionalKt.ProvisionalItem> provisionals, ProvisionalKt.ProvisionalItem demoProvisional, boolean sectionsUnderCover, boolean archive) {
        this.activity = activity;
        this.mListOfProvisionals = provisionals;
        this.demoProvisional = demoProvisional;
        this.sectionsUnderCover = sectionsUnderCover;
        this.archive = archive;
    }

    /** Shows or removes the loading row; only an archive grid pages in more editions. */
    public void setLoading(boolean loading) {
        // Ignored outside archive mode and when the state does not change, so a row is never
        // inserted or removed twice. Example with a demo and three editions: turning loading on
        // gives five items and inserts at 4; turning it off gives four items and removes at 4.
        if (!archive || this.loading == loading) {
            return;
        }
        this.loading = loading;
        if (loading) {
            notifyItemInserted(getItemCount() - 1);
        } else {
            notifyItemRemoved(getItemCount());
        }
    }

    private int demoCount() {
        return demoProvisional != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return demoCount() + mListOfProvisionals.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < demoCount()) {
            return TYPE_FULL_WIDTH;
        }
        // Example with a demo, three editions and loading on: position 0 is full width, 1 to 3 are
        // editions and 4 is the loading row.
        return position - demoCount() < mListOfProvisionals.size() ? TYPE_EDITION : TYPE_LOADING;
    }

    /** The edition at an adapter position, or null for the loading row. */
    ProvisionalKt.ProvisionalItem getItem(int position) {
        if (position < demoCount()) {
            return demoProvisional;
        }
        int index = position - demoCount();
        return index < mListOfProvisionals.size() ? mListOfProvisionals.get(index) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOADING) {
            return new ViewHolder(inflater.inflate(R.layout.kiosk_grid_loading_item, parent, false));
        }
        // The demo slot uses the same front page card layout; only its view type differs.
        View view = inflater.inflate(R.layout.kiosk_front_page_card, parent, false);
        return new FrontPageCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The loading row holds a plain ViewHolder and needs no binding.
        if (holder instanceof FrontPageCardViewHolder) {
            new FrontPageCardHelper(activity, getItem(position)).setupCardView((FrontPageCardViewHolder) holder, sectionsUnderCover);
        }
    }
}
