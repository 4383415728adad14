package com.prirovan.connector.sdk.model.entity;

import com.prirovan.connector.sdk.exception.PreferencesException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A tracking record queued for upload: its name, values and the time it was made. */
public class TrackEntity {
    private final String name;
    private final Map<String, String> values;
    /**
     * Set when the entity is made, not when it is uploaded.
     */
    private final long timestamp = System.currentTimeMillis();

    public TrackEntity(String name, Map<String, String> values) {
        this.name = name;
        // Copied, so later changes to the caller's map do not alter the record.
        this.values = new HashMap<>(values);
    }

    /** The record as the JSON the queue stores, typed by the given entity class. */
    public JSONObject getParams(Class<? extends TrackEntity> type, String appId) throws PreferencesException {
        try {
            // The fixed keys are put after the values and replace values of the same name. type is
            // the lowercased simple class name, so Event gives "event".
            return new JSONObject(values).put("type", type.getSimpleName().toLowerCase())
                    .put("app_id", appId).put("name", name).put("timestamp", timestamp);
        } catch (JSONException e) {
            throw new PreferencesException("Tracking entity cannot be stored: " + e.getMessage());
        }
    }

    /** An event the user or app caused. */
    public static class Event extends TrackEntity {
        public Event(String name, Map<String, String> values) {
            super(name, values);
        }
    }
}
