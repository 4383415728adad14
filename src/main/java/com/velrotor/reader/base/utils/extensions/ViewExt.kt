package com.velrotor.reader.base.utils.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import java.io.File

/**
 * Inflated without a parent, so the root's layout_* attributes are dropped.
 */
fun Context.inflate(@LayoutRes layout: Int): View = LayoutInflater.from(this).inflate(layout, null)

fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/** The same margin on all four sides. */
fun View.setMargin(margin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.setMargins(margin, margin, margin, margin)
        // Assigning the params again requests a layout, so the new margins take effect.
        layoutParams = it
    }
}

/**
 * Loads the image from its local copy when that file exists, else from the URL. A transparent
 * background needs the alpha channel; without it the smaller RGB_565 decoding is used.
 */
fun RequestManager.loadImage(imageView: ImageView, url: String?, localPath: String?, transparentBackground: Boolean = false) {
    // A null path or a missing file falls back to the URL.
    val local = localPath?.let { File(it) }?.takeIf { it.exists() }
    load(local ?: url)
        .format(if (transparentBackground) DecodeFormat.PREFER_ARGB_8888 else DecodeFormat.PREFER_RGB_565)
        .into(imageView)
}
