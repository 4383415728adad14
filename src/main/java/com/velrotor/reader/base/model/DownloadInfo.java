package com.velrotor.reader.base.model;

/** The state of an edition's download: mStatus 192 = running, 200 = complete. */
public class DownloadInfo {
    /**
     * Any value other than 192 or 200 means neither running nor complete.
     */
    public int mStatus;
}
