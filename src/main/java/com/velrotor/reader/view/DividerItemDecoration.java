/*
 * Draws the theme's list divider after each laid-out child and reserves space for it in the item
 * offsets. The drawable is read once in the constructor from android.R.attr.listDivider.
 * getItemOffsets adds the drawable's intrinsic height below each item in a vertical list, or its
 * intrinsic width to the right in a horizontal one. onDraw then paints the same drawable across
 * the parent's padded width or height. When the theme has no divider, offsets are zero and nothing
 * is drawn.
 */
package com.velrotor.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme's list divider between the items of a list: below each item of a vertical list
 * (orientation 1), right of each item of a horizontal one (orientation 0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * May be null when the theme defines no listDivider, so both overrides check it before use.
     */
    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The attribute array has a single entry, so index 0 below is listDivider.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        // Returns the TypedArray to the system; the drawable was already taken out of it.
        a.recycle();
        this.orientation = orientation;
    }

    private boolean vertical() {
        // Any value other than RecyclerView.VERTICAL is handled as horizontal.
        return orientation == RecyclerView.VERTICAL;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // Only attached children are visited, so dividers are drawn just for items currently laid
        // out.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical()) {
                // Starts past the child's bottom margin; for example, bottom 200, margin 8 and a 2
                // px divider give bounds from 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            // One drawable serves every child; its bounds are moved before each draw.
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            // With no divider, no space is reserved.
            outRect.set(0, 0, 0, 0);
        } else if (vertical()) {
            // Reserves exactly the intrinsic height, the same extent onDraw gives the divider, and
            // only below the item.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
