package com.velrotor.reader.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.os.SystemClock;

import com.velrotor.reader.Application;

/** The device's network state, from ConnectivityManager. */
public final class NetworksUtility {

    private static final String TAG = "NetworksUtility";
    private static final long POLL_MILLIS = 500;
    /** How long the full wake lock keeps the screen and radio up while waiting for WiFi. */
    private static final int FULL_WAKE_LOCK_WAIT_MILLIS = 30000;

    private NetworksUtility() {
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) Application.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean noNetworkAvailable() {
        return !isNetworkAvailable();
    }

    /** The ConnectivityManager.TYPE_* of the connected network, or -1 without one. */
    public static int getConnectionType() {
        NetworkInfo info = activeNetwork();
        // -1 is returned both when nothing is active and when the active network is not connected.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isWifiConnected() {
        return getConnectionType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Blocks until WiFi is connected or the time is up; true when it is connected. */
    public static boolean waitForWifi(int timeoutMillis) {
        // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes, so the
        // deadline holds.
        long end = SystemClock.elapsedRealtime() + timeoutMillis;
        // Polls every 500 ms, so the wait can run up to one poll past the timeout.
        while (!isWifiConnected() && SystemClock.elapsedRealtime() < end) {
            SystemClock.sleep(POLL_MILLIS);
        }
        // Checked once more after the loop, so a connection that comes at the deadline still
        // counts.
        return isWifiConnected();
    }

    /** Waits for WiFi under a full wake lock, which wakes a device whose WiFi sleeps with the screen. */
    @SuppressWarnings("deprecation")
    public static boolean waitForWifiWithFullWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "reader:" + TAG);
        // The timed acquire lets the lock lapse by itself even if the wait overruns it.
        wakeLock.acquire(FULL_WAKE_LOCK_WAIT_MILLIS);
        try {
            // Waits as long as the lock lasts. Polling can carry the wait past the lock's expiry.
            return waitForWifi(FULL_WAKE_LOCK_WAIT_MILLIS);
        } finally {
            // The timed lock may already have lapsed, and releasing a lock that is not held
            // throws.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
