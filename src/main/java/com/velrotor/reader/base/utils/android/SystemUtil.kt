package com.velrotor.reader.base.utils.android

import android.app.ActivityManager
import android.content.Context
import com.velrotor.reader.Application

/** What the device can afford. */
object SystemUtil {

    /** Devices whose large heap is under this many MB keep only one heavy screen alive. */
    private const val LARGE_HEAP_MB = 128

    /** True on devices whose large heap is small: the caller finishes itself before opening a heavy screen. */
    @get:JvmName("belowLargeHeap")
    val isBelowLargeHeap: Boolean
        get() = isBelowLargeHeap()

    /**
     * Asks ActivityManager on every call.
     */
    @JvmStatic
    fun isBelowLargeHeap(): Boolean {
        val am = Application.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // largeMemoryClass is the per-app heap limit in MB under android:largeHeap. 128 MB or more
        // counts as enough.
        return am.largeMemoryClass < LARGE_HEAP_MB
    }
}
