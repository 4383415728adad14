package com.velrotor.reader.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A popup below an anchor view; a tap on it or {@link #remove()} takes it away. */
public class ToolTipView extends FrameLayout implements View.OnClickListener {

    public interface OnToolTipViewClickedListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    /** Told when the tooltip has gone, so the screen can hide the layer it sat on. */
    public interface ViewGoneCallback {
        void viewGone();
    }

    private final ViewGoneCallback viewGoneCallback;
    private OnToolTipViewClickedListener listener;

    public ToolTipView(Context context, ToolTip toolTip, ViewGoneCallback viewGoneCallback) {
        super(context);
        this.viewGoneCallback = viewGoneCallback;
        setBackgroundColor(toolTip.color);
        if (toolTip.shadow) {
            // 8 dp in pixels, for example 16 px at density 2.0.
            setElevation(8 * getResources().getDisplayMetrics().density);
        }
        // A content view can sit in only one tooltip, because addView throws if the view already
        // has a parent.
        addView(toolTip.contentView);
        setOnClickListener(this);
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener runs before remove(), so it still sees the tooltip attached.
        if (listener != null) {
            listener.onToolTipViewClicked(this);
        }
        remove();
    }

    public void remove() {
        // Without a parent nothing happens, so a second remove or click does not call viewGone
        // again.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (viewGoneCallback != null) {
                viewGoneCallback.viewGone();
            }
        }
    }
}
