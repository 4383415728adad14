package com.velrotor.reader.base.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.velrotor.reader.base.view.AspectImageView

/** Loads the image at the URL; an AspectImageView is first shaped to the image's width and height. */
fun ImageView.load(url: String?, width: Int, height: Int) {
    // The ratio is set before loading, so the view has its height before the image arrives.
    if (this is AspectImageView) {
        setAspectRatio(width, height)
    }
    Glide.with(this).load(url).into(this)
}
