/*
 * The same toast helpers for the AndroidX Fragment, but requireActivity makes them throw when the
 * fragment is not attached to an activity.
 */
package com.velrotor.reader.base.utils.extensions

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import android.view.View

fun Fragment.longToast(message: CharSequence) = Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).apply { show() }

fun Fragment.toast(@StringRes message: Int) = Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).apply { show() }

fun Fragment.longToast(@StringRes message: Int) = Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).apply { show() }

fun Fragment.toast(message: CharSequence) = Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).apply { show() }

/**
 * Null when the fragment has no view, nothing has this id, or the found view is not a T.
 */
inline fun <reified T : View?> Fragment.findOptional(id: Int): T? = view?.findViewById<View>(id) as? T
