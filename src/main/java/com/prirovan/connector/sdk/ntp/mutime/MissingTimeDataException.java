package com.prirovan.connector.sdk.ntp.mutime;

/** No NTP time has been obtained (or restored) yet. */
public class MissingTimeDataException extends Exception {
    /**
     * Thrown by MuTime.now until a time is obtained or restored from disk.
     */
    public MissingTimeDataException(String message) {
        super(message);
    }
}
