/*
 * Shows an alert dialog whose only content is an animated vector image and an OK button. The
 * animation starts 400 ms after the dialog is built, and only when the system animation setting
 * allows it.
 */
package com.velrotor.reader.fragments.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.widget.ImageView

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.velrotor.reader.R
import com.velrotor.reader.base.utils.UIHelper

class EasterEggDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val imageView = ImageView(activity)
        // This can return null, in which case the image view stays empty and no animation is
        // scheduled.
        val vectorDrawable = AnimatedVectorDrawableCompat.create(activity, R.drawable.velrotor_animation)
        vectorDrawable?.let {
            imageView.setImageDrawable(vectorDrawable)
            if (UIHelper.animationEnabled(activity.contentResolver)) {
                imageView.postDelayed({ startAnimation(it) }, 400)
            }
        }
        return AlertDialog.Builder(activity)
                .setView(imageView)
                .setPositiveButton(R.string.ok, null)
                .create()
    }

    private fun startAnimation(vectorDrawable: AnimatedVectorDrawableCompat) {
        vectorDrawable.start()
    }
}
