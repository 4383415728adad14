package com.prirovan.connector.sdk.ntp;

import java.util.Date;

/** Told whether a time sync succeeded, with the synced time (null if none). */
public interface TimeSyncCallback {
    /**
     * success is boxed. syncedTime is null when the sync obtained no time.
     */
    void onFinish(Boolean success, Date syncedTime);
}
