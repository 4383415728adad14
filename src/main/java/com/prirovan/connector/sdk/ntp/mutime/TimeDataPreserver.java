package com.prirovan.connector.sdk.ntp.mutime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.prirovan.connector.sdk.logging.C1Logger;

/**
 * A {@link BroadcastReceiver} for TIME_SET and BOOT_COMPLETED intents that updates the TimeData
 * whenever the system clock offset (for TIME_SET) or uptime offset (for BOOT_COMPLETED) changes.
 * <p/>
 * This ensures that the current TimeData used for computing the time stays valid even when the
 * system clock or uptime offset changes spontaneously (reboot/manual change).
 */
public final class TimeDataPreserver extends BroadcastReceiver {
    private static final String TAG = BroadcastReceiver.class.getSimpleName();

    private TimeDataStore store;

    /**
     * Creates a new instance without a {@link TimeDataStore}. A TimeDataStore will be initialized
     * on the first call to onReceive.
     */
    public TimeDataPreserver() {
    }

    /**
     * Creates a new instance with the given {@link TimeDataStore}.
     *
     * @param store the TimeDataStore
     */
    public TimeDataPreserver(TimeDataStore store) {
        this.store = store;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (store == null) {
            store = new TimeDataStore(context);
        }

        TimeData timeData = store.load();

        C1Logger.info("TimeDataPreserver [onReceive] action \"" + intent.getAction() + "\" detected. Repairing TimeData: " +
                (timeData == null));

        // Without saved TimeData there are no offsets to repair.
        if (timeData == null) return;

        // Both clocks are read together so that the new offset reflects a single moment.
        long currentSystemTime = System.currentTimeMillis();
        long currentUptime = SystemClock.elapsedRealtime();

        TimeData.Builder newBuilder = new TimeData.Builder(timeData);

        // Only one offset is recomputed per event. The other is kept as the reference that stays
        // valid across that event.
        switch (intent.getAction()) {
            case Intent.ACTION_TIME_CHANGED:
                // Uptime is unaffected by a clock change, so uptime plus uptimeOffset still gives
                // the reference time. The new systemClockOffset makes system time plus offset
                // match it, e.g. 5,000 + 1,000 - 5,500 = 500.
                long systemOffset = currentUptime + timeData.getUptimeOffset() - currentSystemTime;
                TimeData updatedTimeData = newBuilder.systemClockOffset(systemOffset).build();
                store.save(updatedTimeData);
                break;

            case Intent.ACTION_BOOT_COMPLETED:
                // Uptime restarts at boot while the system clock continues, so the uptime offset
                // is rebuilt from system time plus its offset, e.g. 9,000 + 500 - 100 = 9,400.
                long uptimeOffset = currentSystemTime + timeData.getSystemClockOffset() - currentUptime;
                updatedTimeData = newBuilder.uptimeOffset(uptimeOffset).build();
                store.save(updatedTimeData);
                // Other actions fall through without saving, so the stored TimeData stays
                // unchanged.
                break;
        }
    }
}
