/*
 * Contract for a clock source; C1Connector turns syncing on or off from its settings and calls
 * synchronizeTimeIfNeeded on a background thread when NTP sync is enabled.
 */
package com.prirovan.connector.sdk.ntp;

import java.util.Date;

/** Trusted time: NTP-synced when possible, else the system clock. */
public interface C1ConnectorTimeProvider {
    Date getLastSuccessfulTimeSync();

    Date getSyncedTime();

    Long getTimeOffset();

    void setShouldSyncTime(boolean should);

    void stopSynchronization();

    void synchronizeTime(TimeSyncCallback callback);

    boolean synchronizeTimeIfNeeded();

    Date getSystemTime();

    Date getTime();

    boolean isSynchronized();

    boolean isTimeSyncEnabled();
}
