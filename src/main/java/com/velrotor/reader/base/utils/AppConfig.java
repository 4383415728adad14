package com.velrotor.reader.base.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app config that ships with the app (asset {@code app_config.json}): the navigation items
 * (kiosks with their titles, regions, tabs and flags) and the settings.
 */
public class AppConfig {

    public static final String ASSET = "app_config.json";
    /** The loaded config; Kotlin callers read the field, Java callers {@link #getConfig()}. */
    public static AppConfig config;

    private final Navigation navigation;
    private final JSONObject settings;

    public AppConfig(JSONObject json) {
        // A missing navigation array gives an empty list rather than null.
        navigation = new Navigation(json.optJSONArray("navigation"));
        // A missing settings object becomes an empty one, so getSettings never returns null.
        settings = json.optJSONObject("settings") != null ? json.optJSONObject("settings") : new JSONObject();
    }

    public static AppConfig getConfig() {
        return config;
    }

    /**
     * The config stays null until this runs. If reading or parsing fails, the previous config is
     * kept, because it is assigned only after a full parse.
     */
    public static void load(Context context) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(ASSET)) {
            config = new AppConfig(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public JSONObject getSettings() {
        return settings;
    }

    /** The navigation items, each a kiosk config with an {@code id}. */
    public static class Navigation {

        private final JSONArray items;

        Navigation(JSONArray items) {
            this.items = items != null ? items : new JSONArray();
        }

        public int size() {
            return items.length();
        }

        public JSONObject getItem(int index) {
            // Null for an out-of-range index or for an entry that is not an object.
            return items.optJSONObject(index);
        }

        /** The item with this id, or null. */
        public JSONObject getItem(String id) {
            // Linear search; when ids repeat, the first match wins.
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && item.optString("id").equals(id)) {
                    return item;
                }
            }
            return null;
        }

        /** The kiosk the user last opened, else the first one. */
        public JSONObject getSelectedKiosk() {
            JSONObject kiosk = getItem(UserConfig.getSelectedKiosk());
            // Falls back to the first kiosk when the stored id is no longer in the config. Null
            // only when navigation is empty or its first entry is not an object.
            return kiosk != null ? kiosk : getItem(0);
        }
    }
}
