/*
 * Adds a new ToolTipView to this layout, aligned to its end edge and pushed down so it starts at
 * the anchor's bottom edge. Tooltips built with FROM_TOP fade and slide in.
 */
package com.velrotor.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** The layer tooltips are shown on, laid over the screen; the tooltip goes just below its anchor. */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipView showToolTipForView(ToolTip toolTip, View anchor, ToolTipView.ViewGoneCallback callback) {
        ToolTipView toolTipView = new ToolTipView(getContext(), toolTip, callback);
        int[] anchorOnScreen = new int[2];
        int[] layoutOnScreen = new int[2];
        anchor.getLocationOnScreen(anchorOnScreen);
        getLocationOnScreen(layoutOnScreen);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_END);
        // Both positions are screen coordinates, so their difference is the anchor's top inside
        // this layout. Example: anchor at y 300, layout at y 100, anchor 48 high gives a top
        // margin of 248.
        params.topMargin = anchorOnScreen[1] - layoutOnScreen[1] + anchor.getHeight();
        addView(toolTipView, params);
        if (toolTip.animationType == ToolTip.AnimationType.FROM_TOP) {
            toolTipView.setAlpha(0f);
            // Starts one anchor height higher and transparent, then moves to its place over 200
            // ms.
            toolTipView.setTranslationY(-anchor.getHeight());
            toolTipView.animate().alpha(1f).translationY(0).setDuration(200);
        }
        return toolTipView;
    }
}
