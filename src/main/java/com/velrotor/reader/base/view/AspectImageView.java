package com.velrotor.reader.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose height follows its width by the aspect ratio of the image it will show. */
public class AspectImageView extends AppCompatImageView {

    private int ratioWidth;
    private int ratioHeight;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sizes the view for an image of this width and height; zero sizes leave the layout's own height. */
    public void setAspectRatio(int width, int height) {
        // Lays out again only when the ratio changes.
        if (width != ratioWidth || height != ratioHeight) {
            ratioWidth = width;
            ratioHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the measured width is known.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width = getMeasuredWidth();
            // Integer division rounds down: width 1080 for a 1600 x 900 image gives 1080 * 900 /
            // 1600 = 607.
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        }
    }
}
