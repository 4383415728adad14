/*
 * Describes the fields that make up the User-Agent header and turns them into a name-to-value map.
 * Every standard field starts as the placeholder constant. A field set to null drops out of the
 * map, and custom fields are added under X-C1- names unless they collide with a standard key.
 * C1ConnectorHttpHeader joins this map into the header string.
 */
package com.prirovan.connector.sdk.model;

import com.prirovan.connector.sdk.logging.C1Logger;

import java.util.HashMap;
import java.util.Map;

public class C1ConnectorUserAgent {
    /**
     * The constructor puts this placeholder in every standard field; because it is not final,
     * assigning it changes the start value for instances built afterwards.
     */
    public static String USE_SDK_PROVIDED_VALUE = "useSdkProvidedValue";

    //Each field holds USE_SDK_PROVIDED_VALUE until its setter is called.
    private String appName;
    private String appVersion;
    private String appBuild;
    private String platform;
    private String sdkVersion;
    private String locale;
    private Map<String, String> customFields;

    public C1ConnectorUserAgent() {
        appName = USE_SDK_PROVIDED_VALUE;
        appVersion = USE_SDK_PROVIDED_VALUE;
        appBuild = USE_SDK_PROVIDED_VALUE;
        platform = USE_SDK_PROVIDED_VALUE;
        sdkVersion = USE_SDK_PROVIDED_VALUE;
        locale = USE_SDK_PROVIDED_VALUE;
    }

    /**
     * Uses short keys such as "app" and "sdk"; with all defaults the map holds six placeholder
     * entries.
     */
    public Map<String, String> getAllActiveFields() {
        Map<String, String> allFields = new HashMap<>();

        if (appName != null) {
            allFields.put("app", appName);
        }
        if (appVersion != null) {
            allFields.put("version", appVersion);
        }
        if (appBuild != null) {
            allFields.put("build", appBuild);
        }
        if (platform != null) {
            allFields.put("platform", platform);
        }
        if (sdkVersion != null) {
            allFields.put("sdk", sdkVersion);
        }
        if (locale != null) {
            allFields.put("locale", locale);
        }

        if (customFields != null) {
            for (Map.Entry<String, String> entry : customFields.entrySet()) {
                // The check uses the raw key, so a custom "app" is rejected while "X-C1-app"
                // passes; a custom "Channel"="web" is added as "X-C1-Channel".
                if (allFields.containsKey(entry.getKey())) {
                    //custom field cannot override known key
                    String message = "Ignoring redundant HTTP header field '" + entry.getKey() + "' with value '" + entry.getValue() + "'. Reason: reserved header name.";
                    C1Logger.warn(message);
                } else {
                    String fieldName = C1ConnectorHttpHeader.prefixHeaderName(entry.getKey());
                    allFields.put(fieldName, entry.getValue());
                }
            }
        }

        return allFields;
    }

    public String getAppBuild() {
        return appBuild;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns the stored map itself, so caller changes show up in the next getAllActiveFields
     * call.
     */
    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public String getLocale() {
        return locale;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setAppBuild(String appBuild) {
        this.appBuild = appBuild;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCustomFields(Map<String, String> customFields) {
        this.customFields = customFields;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
