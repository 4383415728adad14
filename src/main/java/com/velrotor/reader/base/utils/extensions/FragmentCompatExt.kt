/*
 * Toast helpers for the framework android.app.Fragment, built from text or a string resource id;
 * each returns the shown Toast, or null, showing nothing, when the fragment has no activity.
 */
package com.velrotor.reader.base.utils.extensions

import android.app.Fragment
import android.widget.Toast
import androidx.annotation.StringRes

fun Fragment.longToast(message: CharSequence) = activity?.let {
    Toast.makeText(it, message, Toast.LENGTH_LONG).apply { show() }
}

fun Fragment.toast(@StringRes message: Int) = activity?.let {
    Toast.makeText(it, message, Toast.LENGTH_SHORT).apply { show() }
}

fun Fragment.longToast(@StringRes message: Int) = activity?.let {
    Toast.makeText(it, message, Toast.LENGTH_LONG).apply { show() }
}

fun Fragment.toast(message: CharSequence) = activity?.let {
    Toast.makeText(it, message, Toast.LENGTH_SHORT).apply { show() }
}
