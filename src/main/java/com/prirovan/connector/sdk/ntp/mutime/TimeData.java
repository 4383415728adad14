/*
 * Immutable pair of clock offsets, built through its Builder; Ntp creates it and TimeDataStore
 * saves and restores it.
 */
package com.prirovan.connector.sdk.ntp.mutime;

/**
 * One NTP result as offsets: true time = system clock + systemClockOffset = uptime
 * (elapsedRealtime) + uptimeOffset.
 */
public final class TimeData {
    private final long systemClockOffset;
    private final long uptimeOffset;

    private TimeData(Builder builder) {
        systemClockOffset = builder.systemClockOffset;
        uptimeOffset = builder.uptimeOffset;
    }

    public long getSystemClockOffset() {
        return systemClockOffset;
    }

    /**
     * MuTime.now adds this to elapsedRealtime to get the current NTP time.
     */
    public long getUptimeOffset() {
        return uptimeOffset;
    }

    public static final class Builder {
        /**
         * Offsets that are never set stay 0.
         */
        private long systemClockOffset;
        private long uptimeOffset;

        public Builder() {
        }

        /**
         * Copies an existing result so one offset can be changed without touching the original.
         */
        public Builder(TimeData timeData) {
            systemClockOffset = timeData.systemClockOffset;
            uptimeOffset = timeData.uptimeOffset;
        }

        public Builder systemClockOffset(long offset) {
            systemClockOffset = offset;
            return this;
        }

        public Builder uptimeOffset(long offset) {
            uptimeOffset = offset;
            return this;
        }

        public TimeData build() {
            return new TimeData(this);
        }
    }
}
