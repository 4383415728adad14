package com.prirovan.connector.sdk.model.product;

/** What starts an in-app offer refresh: START refreshes when a listener is set; MANUAL only on request. */
public enum C1ConnectorProductSyncTrigger {
    START, MANUAL;

    /** The trigger named by a settings value ("start", "manual"), or null. */
    public static C1ConnectorProductSyncTrigger fromString(String value) {
        for (C1ConnectorProductSyncTrigger trigger : values()) {
            // The match is case-insensitive. A null or unknown value matches nothing, and null is
            // returned.
            if (trigger.name().equalsIgnoreCase(value)) {
                return trigger;
            }
        }
        return null;
    }
}
