package com.prirovan.connector.sdk.ntp.mutime;

import android.content.Context;
import android.os.SystemClock;

/** The NTP time obtained by {@link Ntp}, kept in memory and, with disk caching, in a {@link TimeDataStore}. */
public final class MuTime {
    private static TimeDataStore store;
    private static TimeData timeData;

    private MuTime() {
    }

    public static synchronized boolean diskCacheEnabled() {
        return store != null;
    }

    public static synchronized void enableDiskCaching(Context context) {
        // A time already held in memory wins. The store is read only when none is held.
        store = new TimeDataStore(context);
        if (timeData == null) {
            timeData = store.load();
        }
    }

    static synchronized void setTimeData(TimeData data) {
        timeData = data;
        // Without disk caching, the time lives only in memory.
        if (store != null) {
            store.save(data);
        }
    }

    public static synchronized boolean hasTheTime() {
        return timeData != null;
    }

    /** Current NTP time in milliseconds since the epoch. */
    public static synchronized long now() throws MissingTimeDataException {
        if (timeData == null) {
            throw new MissingTimeDataException("No NTP time obtained yet");
        }
        // Based on elapsedRealtime, so changing the device clock does not move the result.
        return SystemClock.elapsedRealtime() + timeData.getUptimeOffset();
    }
}
