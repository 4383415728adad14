/*
 * Holds a static factory for a Glide request listener that writes failed image loads to the app
 * log. The private constructor keeps the class from being instantiated.
 */
package com.velrotor.reader.view.images;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velrotor.reader.base.utils.L;

public final class GlideHelper {

    private static final String TAG = "GlideHelper";

    private GlideHelper() {
    }

    /** Logs image loads that fail; leaves the handling (error drawable) to Glide. */
    public static RequestListener<Drawable> getExceptionLoggerListener() {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The model, meaning what was asked to load, is logged together with the
                // exception, which Glide may pass as null.
                L.e(TAG, "Image load failed: " + model, e);
                // Returning false lets Glide go on with its own failure handling for the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide set the resource on the target as usual.
                return false;
            }
        };
    }
}
