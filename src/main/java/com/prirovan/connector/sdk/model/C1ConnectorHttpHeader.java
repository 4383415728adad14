/*
 * Builds the HTTP header map for a request from three sources, each of which can be switched off:
 * a fresh request id, a User-Agent string joined from the user agent's fields, and custom fields.
 * getActiveHeaders adds them in that order, so a later source cannot replace an earlier one, and
 * custom names gain the X-C1- prefix. The user agent reuses prefixHeaderName for its own custom
 * fields.
 */
package com.prirovan.connector.sdk.model;

import com.prirovan.connector.sdk.logging.C1Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class C1ConnectorHttpHeader {

    public boolean isUserAgentEnabled() {
        return userAgentEnabled;
    }

    public boolean isAreCustomFieldsEnabled() {
        return areCustomFieldsEnabled;
    }

    public boolean isRequestIdEnable() {
        return requestIdEnable;
    }

    /**
     * The prefix check is case-sensitive, so "x-c1-foo" becomes "X-C1-x-c1-foo".
     */
    public static final String C1_HEADER_PREFIX = "X-C1-";

    private Map<String, String> customFields;
    private C1ConnectorUserAgent userAgent = new C1ConnectorUserAgent();
    private boolean userAgentEnabled = true;
    private boolean requestIdEnable = true;
    private boolean areCustomFieldsEnabled = true;

    /**
     * Prefixes the given header name with 'X-C1-' if it is
     * not already prefixed.
     *
     * @param headername header name
     * @return prefixed header name
     */
    static String prefixHeaderName(String headername) {
        // Example: "Channel" becomes "X-C1-Channel", while "X-C1-Channel" is returned unchanged; a
        // null name throws NullPointerException.
        if (!headername.startsWith(C1_HEADER_PREFIX)) {
            headername = C1_HEADER_PREFIX + headername;
        }

        return headername;
    }

    /**
     * The delimiter goes only between values: ["a:1","b:2"] with ", " gives "a:1, b:2", and an
     * empty list gives "".
     */
    private String join(List<String> values, String delimiter) {
        StringBuilder stringBuilder = new StringBuilder();
        String separator = "";
        for (String value : values) {
            stringBuilder.append(separator);
            stringBuilder.append(value);
            separator = delimiter;
        }


        return stringBuilder.toString();
    }

    public Map<String, String> getActiveHeaders() {
        // The map is built anew on each call, so setting changes show up in the next call.
        Map<String, String> finalCollection = new HashMap<>();

        //Request Id
        if (requestIdEnable) {
            // A new random UUID is made on every call, so no two calls share an id.
            finalCollection.put("X-C1-Request-Id", UUID.randomUUID().toString());
        }

        //User Agent
        if (userAgentEnabled && userAgent != null) {
            Map<String, String> userAgentMap = userAgent.getAllActiveFields();

            if (!userAgentMap.isEmpty()) {
                // Item order follows HashMap iteration: {app: Demo, version: 2} may give
                // "app:Demo, version:2" or the reverse.
                List<String> items = new ArrayList<String>();
                for (Map.Entry<String, String> entry : userAgentMap.entrySet()) {
                    items.add(entry.getKey() + ":" + entry.getValue());
                }
                String userAgentString = join(items, ", ");
                // An empty field map adds no User-Agent header at all, rather than an empty one.
                finalCollection.put("User-Agent", userAgentString);
            }
        }

        //Custom Fields
        if (areCustomFieldsEnabled && customFields != null) {
            for (Map.Entry<String, String> entry : customFields.entrySet()) {
                // The check covers the raw and the prefixed key, so a custom key "Request-Id" cannot
                // become "X-C1-Request-Id" and replace the generated id.
                if (finalCollection.containsKey(entry.getKey()) || finalCollection.containsKey(prefixHeaderName(entry.getKey()))) {
                    //custom field cannot override known key or user agent
                    String message = "Ignoring redundant HTTP header field '" + entry.getKey() + "' with value '" + entry.getValue() + "'. Reason: reserved header name.";
                    // A rejected entry is only logged, together with its value; the remaining
                    // entries still apply. A raw "User-Agent" key is rejected this way.
                    C1Logger.warn(message);
                } else {
                    String fieldName = prefixHeaderName(entry.getKey());
                    finalCollection.put(fieldName, entry.getValue());
                }
            }
        }

        return finalCollection;
    }

    /**
     * Returns the stored map itself, which setCustomFields also stores as given, so caller changes
     * affect later headers.
     */
    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public void setAreCustomFieldsEnabled(boolean areCustomFieldsEnabled) {
        this.areCustomFieldsEnabled = areCustomFieldsEnabled;
    }

    public void setCustomFields(Map<String, String> customFields) {
        this.customFields = customFields;
    }

    public void setRequestIdEnable(boolean requestIdEnable) {
        this.requestIdEnable = requestIdEnable;
    }

    public void setUserAgent(C1ConnectorUserAgent userAgent) {
        this.userAgent = userAgent;
    }

    public void setUserAgentEnabled(boolean userAgentEnabled) {
        this.userAgentEnabled = userAgentEnabled;
    }

    public C1ConnectorUserAgent getUserAgent() {
        return userAgent;
    }
}
