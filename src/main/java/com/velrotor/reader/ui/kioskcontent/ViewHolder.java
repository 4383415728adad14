package com.velrotor.reader.ui.kioskcontent;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder of the kiosk cards; mView is the card's root view.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public final View mView;

    public ViewHolder(View itemView) {
        super(itemView);
        // mView is always the same object as itemView.
        mView = itemView;
    }
}
