/*
 * Holds the settings a ToolTipView reads. Each chained with-call sets one field and returns the
 * same object.
 */
package com.velrotor.reader.ui;

import android.view.View;

/** What a {@link ToolTipView} shows: its content, background colour, shadow and how it appears. */
public class ToolTip {

    public enum AnimationType { NONE, FROM_TOP }

    View contentView;
    int color;
    boolean shadow;
    /**
     * Unset fields keep their defaults: no animation, no shadow, and color 0, which as an ARGB
     * value is fully transparent.
     */
    AnimationType animationType = AnimationType.NONE;

    public ToolTip withContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public ToolTip withColor(int color) {
        this.color = color;
        return this;
    }

    public ToolTip withShadow() {
        this.shadow = true;
        return this;
    }

    public ToolTip withAnimationType(AnimationType animationType) {
        this.animationType = animationType;
        return this;
    }
}
