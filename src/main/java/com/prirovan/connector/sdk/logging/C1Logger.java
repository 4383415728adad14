/*
 * Thin static wrapper that passes SDK messages to Timber at error, info, verbose or warning
 * priority, so callers need not use Timber directly.
 */
package com.prirovan.connector.sdk.logging;

import timber.log.Timber;

public class C1Logger {

    public static void error(String msg) {
        Timber.e(msg);
    }

    public static void error(String msg, Throwable t) {
        Timber.e(t, msg);
    }

    public static void info(String msg) {
        Timber.i(msg);
    }

    public static void verbose(String msg) {
        Timber.v(msg);
    }

    public static void warn(String msg) {
        Timber.w(msg);
    }

}
