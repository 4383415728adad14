package com.velrotor.reader.base.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Window;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

/** Colour and animation helpers for the screens. */
public final class UIHelper {

    /** The top photo background is never brighter than this (HSV value). */
    private static final float TOP_PHOTO_BG_MAX_VALUE = 0.75f;

    private UIHelper() {
    }

    /** The colour as the top photo background: its brightness capped. */
    public static int scaleTopPhotoColorToDefaultBG(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value is lowered; hue, saturation and alpha are kept. For example, white (value
        // 1) becomes a grey of value 0.75.
        hsv[2] = Math.min(hsv[2], TOP_PHOTO_BG_MAX_VALUE);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** A scrim over the top photo in the colour, at the app's scrim alpha. */
    public static ColorFilter makeTopPhotoScrimColorFilter(int color) {
        return makeTopPhotoScrimColorFilter(color, ResourcesUtilities.getFloatValue(R.dimen.top_photo_scrim_alpha));
    }

    /** A scrim that blends the photo with the colour: 0 shows the photo, 1 only the colour. */
    public static ColorFilter makeTopPhotoScrimColorFilter(int color, float alpha) {
        // Each channel becomes (1 - alpha) * channel + alpha * colour channel, and the photo's
        // alpha is untouched. For example, with alpha 0.4, a photo red of 200 under a colour red
        // of 50 gives 0.6 * 200 + 0.4 * 50 = 140.
        return new ColorMatrixColorFilter(new float[]{
                1 - alpha, 0, 0, 0, alpha * Color.red(color),
                0, 1 - alpha, 0, 0, alpha * Color.green(color),
                0, 0, 1 - alpha, 0, alpha * Color.blue(color),
                0, 0, 0, 1, 0
        });
    }

    /** Dark colours need light text on them. */
    public static boolean isColorDark(int color) {
        // Perceived brightness from the 0.299/0.587/0.114 weights, scaled to 0..1. Pure green
        // gives 0.587 and so counts as light.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    /** Animates the status bar between two colour resources. */
    public static void animateStatusBarColor(final Window window, int fromColorRes, int toColorRes) {
        // ofArgb interpolates each channel separately, so the bar passes through mixes of the two
        // colours and never through an arbitrary int between them.
        ValueAnimator animator = ValueAnimator.ofArgb(Application.getVR().getColor(fromColorRes), Application.getVR().getColor(toColorRes));
        animator.addUpdateListener(animation -> window.setStatusBarColor((int) animation.getAnimatedValue()));
        animator.setDuration(250);
        animator.start();
    }

    /** False when the user has switched animations off in the developer settings. */
    public static boolean animationEnabled(ContentResolver contentResolver) {
        // A missing setting reads as 1, so animations count as on.
        return Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    /** The height of the activity's action bar, in pixels. */
    public static int calculateActionBarSize(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // Converts the theme's dimension to pixels with the display's density.
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        // 0 when the theme resolves no action bar size.
        return 0;
    }

    public static void paintDrawableWithAccentColor(Drawable drawable) {
        drawable.setColorFilter(Application.getVR().getColor(R.color.accent), PorterDuff.Mode.SRC_ATOP);
    }
}
