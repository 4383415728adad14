package com.velrotor.reader.base.model.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reading the JSON of the app config. */
public final class JSONHelper {

    /**
     * Static helpers only; this class is never instantiated.
     */
    private JSONHelper() {
    }

    /** The objects of the array, in order (none for a missing array). */
    public static List<JSONObject> iterator(JSONArray array) {
        List<JSONObject> objects = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array.
                if (object != null) objects.add(object);
            }
        }
        return objects;
    }

    public static String[] toStringArray(JSONArray array) {
        // A null array gives an empty array, not null.
        if (array == null) return new String[0];
        String[] strings = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // optString never throws for an index in range.
            strings[i] = array.optString(i);
        }
        return strings;
    }
}
