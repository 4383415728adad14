package com.prirovan.connector.sdk.remoting;

/**
 * How sessions are kept; a stored value is read back as the mode that has it.
 */
public enum C1ConnectorSessionMode {
    UNDEFINED("undefined");

    private String value;

    C1ConnectorSessionMode(String value) {
        this.value = value;
    }

    /**
     * Changes the value of the single constant for the whole process.
     */
    public void initValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
