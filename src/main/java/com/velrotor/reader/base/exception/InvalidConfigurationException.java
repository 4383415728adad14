package com.velrotor.reader.base.exception;

/** The app config lacks or mistypes something a feature needs. */
public class InvalidConfigurationException extends RuntimeException {

    /**
     * Unchecked, so it need not be declared along the call chain.
     */
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
