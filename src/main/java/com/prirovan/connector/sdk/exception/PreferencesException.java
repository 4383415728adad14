package com.prirovan.connector.sdk.exception;

/**
 * The connector's stored state lacks what a call needs, or a value cannot be stored.
 */
public class PreferencesException extends Exception {
    /**
     * The message names what is missing or why storing failed.
     */
    public PreferencesException(String message) {
        super(message);
    }
}
