package com.velrotor.reader.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled down near its end, until it holds the total
 * number of items the server reported; then tells that all are in the list. Nothing happens
 * before a total is set.
 */
public abstract class EndlessScrollListenerWithItemCount extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 2;
    private final LinearLayoutManager layoutManager;
    private int totalAmountOfItems;

    public EndlessScrollListenerWithItemCount(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setTotalAmountOfItems(int totalAmountOfItems) {
        this.totalAmountOfItems = totalAmountOfItems;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Upward or purely horizontal scrolls never load, and neither does an unset total of 0.
        if (dy <= 0 || totalAmountOfItems <= 0) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        // This fires once the last visible position is within two of the last item; with 20 items,
        // from position 17 on. It repeats on every such scroll event, so onLoadMore may come again
        // before the page arrives.
        if (layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= itemCount - 1) {
            // A list holding all reported items, or more, stops asking for pages.
            if (itemCount >= totalAmountOfItems) {
                allItemIsInTheList();
            } else {
                onLoadMore();
            }
        }
    }

    public abstract void onLoadMore();

    public abstract void allItemIsInTheList();
}
