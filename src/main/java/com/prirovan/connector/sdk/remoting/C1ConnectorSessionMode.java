package com.prirovan.connector.sdk.remoting;

/**
 * How sessions are kept; the stored name is read back through {@link #initValue(String)}.
 */
public enum C1ConnectorSessionMode {
    UNDEFINED("undefined");

    private String value;

    C1ConnectorSessionMode(String value) {
        this.value = value;
    }

    public void initValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
