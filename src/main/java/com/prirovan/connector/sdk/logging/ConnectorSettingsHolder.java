/*
 * Package-private mutable holder for one connector settings object; nothing here synchronizes
 * access or rejects null.
 */
package com.prirovan.connector.sdk.logging;

import com.prirovan.connector.sdk.model.C1ConnectorSettings;

final class ConnectorSettingsHolder {
    private C1ConnectorSettings settings;

    C1ConnectorSettings getSettings() {
        return settings;
    }

    void setSettings(C1ConnectorSettings settings) {
        this.settings = settings;
    }
}
