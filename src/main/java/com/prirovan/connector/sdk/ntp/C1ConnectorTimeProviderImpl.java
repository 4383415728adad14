/*
 * Supplies the current time from an NTP-synchronized clock when one is available and from the
 * system clock otherwise. Synchronization resolves the configured NTP server list and runs the NTP
 * algorithm, recording the wall-clock moment of success in shared preferences; syncIfStale repeats
 * it only when that record is missing or older than one day. An AtomicBoolean keeps concurrent
 * callers from starting overlapping syncs, and the async entry points run on AsyncTask's serial
 * executor. Disabling sync clears the record, so the next enabled check syncs immediately.
 */
package com.prirovan.connector.sdk.ntp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.prirovan.connector.sdk.R;
import com.prirovan.connector.sdk.logging.C1Logger;
import com.prirovan.connector.sdk.ntp.mutime.MissingTimeDataException;
import com.prirovan.connector.sdk.ntp.mutime.MuTime;
import com.prirovan.connector.sdk.ntp.mutime.Ntp;

import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class C1ConnectorTimeProviderImpl implements C1ConnectorTimeProvider {

    /**
     * Validity window of a sync: 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; the L suffix makes
     * the product a long.
     */
    private final static Long syncValidityMillis = 1000 * 60 * 60 * 24L;
    /**
     * Starts enabled; while false, getTime falls back to system time and the async check skips
     * syncing.
     */
    private boolean timeSyncEnabled = true;
    private final AtomicBoolean syncInProgress = new AtomicBoolean(false);
    private final SharedPreferences prefs;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.GERMAN);
    private static DecimalFormat offsetFormat = new DecimalFormat("#0.0000");

    private static String[] ntpServers;
    private static int ntpTimeoutMillis = 5000;

    public C1ConnectorTimeProviderImpl(Context context) {
        if (!MuTime.diskCacheEnabled()) {
            MuTime.enableDiskCaching(context);
        }
        prefs = context.getSharedPreferences("com.prirovan.connector.sdk.timeprovider", Context.MODE_PRIVATE);
        // Static, so each new instance replaces the server list used by all instances.
        ntpServers = context.getResources().getStringArray(R.array.c1_ntp_servers);
    }

    /**
     * Returns MuTime's synchronized time in epoch millis, or null when MuTime has no time data or
     * throws MissingTimeDataException.
     */
    private Long getTrustedNow() {
        if (MuTime.hasTheTime()) {
            try {
                return MuTime.now();
            } catch (MissingTimeDataException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void logTimeOffset(Long offset, Date time) {
        String logVal = offset != null ? offsetFormat.format(offset / 1000f) : "null";
        String logTimeString = time != null ? dateFormat.format(time) : "null";
        C1Logger.verbose("Current system time: " + dateFormat.format(getSystemTime()));
        C1Logger.verbose("Current synced time: " + logTimeString + " (offset: " + logVal + "s)");
    }

    private void saveLastSyncTime(Long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_time_sync", time);
        editor.commit();
    }

    private boolean syncIfStale() {
        long lastSync = prefs.getLong("last_time_sync", -1);

        // Stale when nothing is recorded (-1, also written by stopSynchronization) or when more
        // than a day has passed, e.g. a record 25 hours old gives 90,000,000 > 86,400,000.
        boolean shouldSync = lastSync < 0 || ((System.currentTimeMillis() - lastSync) > syncValidityMillis);

        // If another thread holds the flag, this caller does not wait; it takes the else branch
        // and reports true without syncing.
        if (shouldSync && syncInProgress.compareAndSet(false, true)) {
            try {
                return syncAndLogTime();
            } finally {
                syncInProgress.set(false);
            }
        } else {
            Long trustedTime = getTrustedNow();
            C1Logger.verbose("[synchronizeTimeIfNeeded] no sync required. Synced time: " + (trustedTime != null ? dateFormat.format(trustedTime) : "null"));
            C1Logger.verbose("[synchronizeTimeIfNeeded] current system time: " + dateFormat.format(getSystemTime()));
            return true;
        }
    }

    final boolean syncAndLogTime() {
        long startMillis = System.currentTimeMillis();
        C1Logger.verbose("[updateAndLogTime] start sync");
        boolean syncSuccess = performNtpSync();

        long durationMillis = System.currentTimeMillis() - startMillis;
        C1Logger.verbose("[updateAndLogTime] success: " + syncSuccess + " sync duration: "
                + offsetFormat.format(durationMillis / 1000f) + "s");
        C1Logger.verbose("[updateAndLogTime] current system time: " + dateFormat.format(getSystemTime()));
        C1Logger.verbose("[updateAndLogTime] current synced time: " + (getSyncedTime() == null ? "null" : dateFormat.format(getSyncedTime())));

        return syncSuccess;
    }

    private boolean performNtpSync() {
        try {
            InetAddress[] addresses = Ntp.resolveMultipleNtpHosts(ntpTimeoutMillis, ntpServers);

            if (Ntp.performNtpAlgorithm(ntpTimeoutMillis, addresses)) {
                // Stores system clock time, not synced time, so staleness is measured against the
                // device clock.
                saveLastSyncTime(System.currentTimeMillis());
                return true;
            }
        } catch (Exception e) {
            // Any failure, from host resolution or from the algorithm, yields false rather than
            // propagating.
            C1Logger.error("[updateTime] sync exception: " + e);
        }
        return false;
    }

    @Override
    public Date getLastSuccessfulTimeSync() {
        long lastSync = prefs.getLong("last_time_sync", -1);
        return lastSync > 0 ? new Date(lastSync) : null;
    }

    @Override
    public Date getSyncedTime() {
        Long trustedTime = getTrustedNow();
        return trustedTime != null ? new Date(trustedTime) : null;
    }

    @Override
    public Long getTimeOffset() {
        Date now = getSyncedTime();
        // Offset is system time minus synced time: system 10,000 and synced 9,200 give 800,
        // meaning the device clock runs ahead.
        Long result = now != null ? System.currentTimeMillis() - now.getTime() : null;
        logTimeOffset(result, now);
        return result;
    }

    // Passes the task result and the current synced time to the callback.
    abstract class SyncCallbackTask extends AsyncTask<Void, Void, Boolean> {
        private TimeSyncCallback callback;

        SyncCallbackTask(TimeSyncCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the main thread after doInBackground; the synced time is read at that moment
            // and is null when MuTime has no data.
            this.callback.onFinish(aBoolean, getSyncedTime());
        }
    }

    @Override
    public void setShouldSyncTime(boolean should) {
        this.timeSyncEnabled = should;
        if (!should) {
            stopSynchronization();
        }
    }

    @Override
    public void stopSynchronization() {
        timeSyncEnabled = false;
        // Writing -1 makes getLastSuccessfulTimeSync return null and marks the data stale for the
        // next enabled check.
        saveLastSyncTime(-1L);
        C1Logger.verbose("disable time sync");
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void synchronizeTime(TimeSyncCallback callback) {
        // Always syncs, regardless of timeSyncEnabled or staleness; the serial executor runs it
        // after any queued sync tasks.
        new SyncCallbackTask(callback) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return syncAndLogTime();
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public boolean synchronizeTimeIfNeeded() {
        C1Logger.verbose("[synchronizeTimeIfNeeded] isTimeSyncEnabled: " + timeSyncEnabled);
        // When sync is disabled this reports true without syncing; otherwise it blocks on a sync
        // if the record is stale.
        return !timeSyncEnabled || syncIfStale();
    }

    @SuppressLint("StaticFieldLeak")
    public void synchronizeTimeIfNeededAsync(TimeSyncCallback callback) {
        new SyncCallbackTask(callback) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Unlike the synchronous variant, a disabled sync reports false to the callback.
                return timeSyncEnabled && syncIfStale();
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public Date getSystemTime() {
        return new Date();
    }

    @Override
    public Date getTime() {
        // Synced time is used only while sync is enabled and MuTime has data; getSyncedTime is
        // called twice, so the returned value can be a moment later than the one checked.
        return timeSyncEnabled && getSyncedTime() != null ? getSyncedTime() : getSystemTime();
    }

    @Override
    public boolean isSynchronized() {
        return timeSyncEnabled && getSyncedTime() != null;
    }

    @Override
    public boolean isTimeSyncEnabled() {
        return timeSyncEnabled;
    }
}
