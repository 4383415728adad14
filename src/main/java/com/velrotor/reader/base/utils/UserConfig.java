package com.velrotor.reader.base.utils;

import com.velrotor.reader.base.model.config.JSONHelper;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** The user's choices in the kiosks: the kiosk last opened, and per kiosk the region and tab. */
public final class UserConfig {

    private static final String SELECTED_KIOSK = "selected_kiosk";
    /**
     * Key prefixes: the kiosk id is appended, giving one entry per kiosk, e.g. "selected_region."
     * + id.
     */
    private static final String SELECTED_REGION = "selected_region.";
    private static final String SELECTED_TAB = "selected_tab.";

    private UserConfig() {
    }

    public static String getSelectedKiosk() {
        // An empty string means no kiosk has been saved yet.
        return ReaderPreferenceUtilities.getPreferencesString(SELECTED_KIOSK, "");
    }

    public static void saveSelectedKiosk(String kioskId) {
        ReaderPreferenceUtilities.setPreferenceValue(SELECTED_KIOSK, kioskId);
    }

    /** The id of the kiosk's chosen region, -1 while none is chosen. */
    public static int getSelectedRegion(String kioskId) {
        return ReaderPreferenceUtilities.getPreferencesInt(SELECTED_REGION + kioskId, -1);
    }

    public static void saveSelectedRegion(int regionId, String kioskId) {
        ReaderPreferenceUtilities.setPreferenceValue(SELECTED_REGION + kioskId, regionId);
    }

    public static int getSelectedTab(String kioskId, int defaultTab) {
        return ReaderPreferenceUtilities.getPreferencesInt(SELECTED_TAB + kioskId, defaultTab);
    }

    public static void saveSelectedTab(int tab, String kioskId) {
        ReaderPreferenceUtilities.setPreferenceValue(SELECTED_TAB + kioskId, tab);
    }

    /** The titles of the kiosk's chosen region, or null when it has no chosen region with titles. */
    public static String[] getTitlesFromSelectedRegion(String kioskId) {
        JSONObject kiosk = AppConfig.getConfig().getNavigation().getItem(kioskId);
        if (kiosk == null) return null;
        // -1 when no region is chosen. Note that optInt below reads 0 for a region without an id.
        int regionId = getSelectedRegion(kioskId);
        for (JSONObject region : JSONHelper.iterator(kiosk.optJSONArray("regions"))) {
            JSONArray titles = region.optJSONArray("titles");
            // A region with no titles or an empty list is passed over, so the caller falls back to
            // the kiosk's own titles.
            if (region.optInt("id") == regionId && titles != null && titles.length() > 0) {
                return JSONHelper.toStringArray(titles);
            }
        }
        return null;
    }

    /** The titles the kiosk shows: those of its chosen region, else its own. */
    public static String[] getTitles(String kioskId) {
        String[] regionTitles = getTitlesFromSelectedRegion(kioskId);
        if (regionTitles != null) return regionTitles;
        JSONObject kiosk = AppConfig.getConfig().getNavigation().getItem(kioskId);
        // A kiosk not in the navigation gives an empty array.
        return kiosk == null ? new String[0] : JSONHelper.toStringArray(kiosk.optJSONArray("titles"));
    }

    public static String[] getTitlesFromFirstKiosk() {
        // The kiosk at index 0. optString gives an empty id when that entry has none.
        return getTitles(AppConfig.getConfig().getNavigation().getItem(0).optString("id"));
    }

    /** Every title of every kiosk and region, each once. */
    public static String[] getAllTitles() {
        // LinkedHashSet drops repeats and keeps first-seen order: each kiosk's titles, then its
        // regions' titles.
        Set<String> titles = new LinkedHashSet<>();
        AppConfig.Navigation navigation = AppConfig.getConfig().getNavigation();
        for (int i = 0; i < navigation.size(); i++) {
            JSONObject kiosk = navigation.getItem(i);
            titles.addAll(Arrays.asList(JSONHelper.toStringArray(kiosk.optJSONArray("titles"))));
            for (JSONObject region : JSONHelper.iterator(kiosk.optJSONArray("regions"))) {
                titles.addAll(Arrays.asList(JSONHelper.toStringArray(region.optJSONArray("titles"))));
            }
        }
        return titles.toArray(new String[0]);
    }
}
