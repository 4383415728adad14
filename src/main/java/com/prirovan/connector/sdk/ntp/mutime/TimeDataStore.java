package com.prirovan.connector.sdk.ntp.mutime;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the last {@link TimeData} in preferences, so the time survives restarts. */
public class TimeDataStore {
    private final SharedPreferences preferences;

    public TimeDataStore(Context context) {
        preferences = context.getSharedPreferences("com.prirovan.connector.sdk.mutime", Context.MODE_PRIVATE);
    }

    /** The stored offsets, or null when none are stored. */
    public TimeData load() {
        // The presence of uptime_offset alone decides whether anything is stored. A missing
        // system_clock_offset then reads as 0.
        if (!preferences.contains("uptime_offset")) {
            return null;
        }
        return new TimeData.Builder()
                .systemClockOffset(preferences.getLong("system_clock_offset", 0))
                .uptimeOffset(preferences.getLong("uptime_offset", 0))
                .build();
    }

    public void save(TimeData timeData) {
        preferences.edit()
                .putLong("system_clock_offset", timeData.getSystemClockOffset())
                .putLong("uptime_offset", timeData.getUptimeOffset())
                .apply();
    }
}
