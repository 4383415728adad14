/*
 * Thin static wrappers over android.util.Log. v and both d variants first check isLog; w and e
 * never do.
 */
package com.velrotor.reader.base.utils;

import android.util.Log;

import com.velrotor.reader.base.BuildConfig;

/** The app's log: debug and verbose lines only in debug builds, warnings and errors always. */
public final class L {

    private L() {
    }

    /**
     * BuildConfig.DEBUG is a build-time constant.
     */
    public static boolean isLog() {
        return BuildConfig.DEBUG;
    }

    public static void v(String tag, String msg) {
        if (isLog()) Log.v(tag, msg);
    }

    /**
     * Any object is logged through String.valueOf, so null prints "null".
     */
    public static void d(String tag, Object msg) {
        if (isLog()) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isLog()) Log.d(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
