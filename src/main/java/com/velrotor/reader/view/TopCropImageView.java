/*
 * Scales the drawable by one factor so it covers the padded view area, anchored at the top-left,
 * so any overflow is cut at the right or the bottom. The matrix is recomputed when the frame is
 * set and when a new drawable is set, because either one changes the ratio. The matrix is only
 * applied when the scale type is MATRIX.
 */
package com.velrotor.reader.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that, with scale type MATRIX, scales the image to fill the view and crops it
 * from the bottom, so the top of the image stays in sight.
 */
public class TopCropImageView extends AppCompatImageView {

    public TopCropImageView(Context context) {
        super(context);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // The frame is applied first so that getWidth and getHeight in topCrop see the new size.
        boolean changed = super.setFrame(l, t, r, b);
        topCrop();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        topCrop();
    }

    private void topCrop() {
        Drawable drawable = getDrawable();
        // Skips other scale types, a missing drawable, and drawables without a positive intrinsic
        // size, which the division below cannot use.
        if (getScaleType() != ScaleType.MATRIX || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The larger ratio makes the image cover both dimensions; for example, a 100x200 image in
        // a 300x300 area gets max(3, 1.5) = 3, becomes 300x600, and its lower 300 pixels fall
        // outside.
        float scale = Math.max(viewWidth / drawable.getIntrinsicWidth(), viewHeight / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        // No translation is set, so the image's top-left stays at the content origin.
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
