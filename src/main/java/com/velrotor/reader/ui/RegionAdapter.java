/*
 * Lists a kiosk's regions for the user to pick from, optionally topped by a section of recently
 * picked regions. The constructor reads the regions from the selected kiosk's navigation config
 * and adds or drops a debug custom region, kept as the last entry with id 9999. It then loads the
 * recent picks that preferences hold for that kiosk. getItemViewType, getItemCount and getRegionAt
 * share one position layout: header, recent rows, header, all regions, or only the regions when
 * there are no recent picks. A tap reports a new region to the callback and records it with its
 * time, or reports a repeat pick.
 */
package com.velrotor.reader.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.config.Region;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.DebugPrefsUtil;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.VolatileResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder> {

    private static final String TAG = "RegionAdapter";
    private final VolatileResources resources;
    private final RegionPickerFragment.RegionPickerCallBack mCallBack;
    private final boolean darkTheme;
    private final JSONObject mKioskConfig;
    /**
     * Upper limit on stored recent picks, read from the kiosk config key or, if that key is
     * missing, from the integer resource.
     */
    private final int mRecentCount;
    /**
     * Recent picks that were loaded from preferences or recorded on a tap. These Region objects
     * carry only an id and a selection time, so display data is looked up by id in regions.
     */
    private ArrayList<Region> recentRegions = new ArrayList<>();
    /**
     * Every configured region, in config order; rows of the "all" section index into this list.
     */
    private ArrayList<Region> regions = new ArrayList<>();
    private final String selectedKiosk;

    /**
     * The per-kiosk preference key is this prefix, a dot and the selected kiosk string, so each
     * kiosk keeps its own recent list.
     */
    private final String recentPrefKey = "com.velrotor.reader.recent_used_regions";

    public RegionAdapter(RegionPickerFragment.RegionPickerCallBack callBack) {
        resources = Application.getVR();
        mCallBack = callBack;
        // Decides whether a highlighted row gets white or black text.
        darkTheme = UIHelper.isColorDark(resources.getColor(R.color.theme_primary));
        selectedKiosk = UserConfig.getSelectedKiosk();
        mKioskConfig = AppConfig.getConfig().getNavigation().getItem(selectedKiosk);
        mRecentCount = mKioskConfig.optInt("region_picker_show_recent_used_count", resources.getInteger(R.integer.region_picker_show_recent_used_count));

        JSONArray configRegions = mKioskConfig.optJSONArray("regions");

        if (configRegions != null) {
            // The custom region from debug preferences is kept as the last array entry, and its id
            // 9999 is how this block tells that entry apart from configured ones.
            String customRegion = DebugPrefsUtil.getCustomRegion();
            try {
                if (!TextUtils.isEmpty(customRegion)) {
                    // A non-empty custom region overwrites the title and titles of a trailing
                    // entry with id 9999; if the last entry has another id, a new 9999 entry is
                    // appended instead.
                    JSONObject customRegionObject = configRegions.getJSONObject(configRegions.length() - 1);
                    if (customRegionObject.optInt("id", 0) == 9999) {
                        customRegionObject.put("title", customRegion);
                        JSONArray titlesArray = new JSONArray();
                        titlesArray.put(customRegion);
                        customRegionObject.put("titles", titlesArray);
                    } else {
                        customRegionObject = new JSONObject();
                        customRegionObject.put("id", 9999);
                        customRegionObject.put("title", customRegion);
                        JSONArray titlesArray = new JSONArray();
                        titlesArray.put(customRegion);
                        customRegionObject.put("titles", titlesArray);
                        configRegions.put(customRegionObject);
                    }
                } else {
                    JSONObject customRegionObject = configRegions.getJSONObject(configRegions.length() - 1);
                    // With no custom region set, a trailing entry with id 9999 is removed so that
                    // it is not listed.
                    if (customRegionObject.optInt("id", 0) == 9999) {
                        configRegions.remove(configRegions.length() - 1);
                    }
                }
            } catch (JSONException e) {
                // An empty regions array also lands here, because the last-entry lookup asks for
                // index -1; in that case no custom entry is added.
                L.e(TAG, e.getMessage(), e);
            }

            for (int i = 0; i < configRegions.length(); i++) {
                JSONObject jsonRegion = configRegions.optJSONObject(i);
                if (jsonRegion != null) {
                    // Missing fields fall back to 0 for the id and to an empty string for the
                    // title and image URL; array items that are not objects are skipped.
                    Region region = new Region(jsonRegion.optInt("id"), jsonRegion.optString("title"), jsonRegion.optString("image_url"));
                    regions.add(region);
                }
            }
        }
        // Runs last because it reads mKioskConfig and selectedKiosk, which are set above.
        initRecentRegions();
    }

    /**
     * One holder class serves both layouts: onBindViewHolder uses headerText only on header rows,
     * and the other three views only on region rows.
     */
    public class RegionViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;
        TextView headerText;
        LinearLayout overlay;

        public RegionViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.region_picker_item_imageview);
            textView = v.findViewById(R.id.region_picker_item_textview);
            overlay = v.findViewById(R.id.region_picker_overlay);
            headerText = v.findViewById(R.id.region_picker_header_text);
        }
    }

    /**
     * Recent rows store only id and time, so the full Region is looked up by id in regions. Null
     * means that id is no longer configured, and the row is shown empty, without a click.
     */
    private Region getRegionAt(int position) {
        if (getItemViewType(position) == 1) {
            // With 3 recent picks, positions 1 to 3 are recent rows and map to recentRegions
            // entries 0 to 2.
            Region region = recentRegions.get(position - 1);
            for (Region regionInList : regions) {
                if (regionInList.getId() == region.getId()) {
                    return regionInList;
                }
            }
            return null;
        } else {
            if (recentRegions.size() > 0) {
                // Full-list rows come after the first header, the recent rows and the second
                // header; with 3 recent picks, position 5 maps to regions.get(5 - 2 - 3), the
                // first region.
                return regions.get(position - 2 - recentRegions.size());
            }
            // Without recent picks there are no headers, so the position is also the index into
            // regions.
            return regions.get(position);
        }
    }

    /**
     * Records a tapped region as a recent pick and saves the list, but only when the kiosk config,
     * or else the boolean resource, turns recent picks on. remove relies on Region.equals to find
     * an earlier entry for the same region before the new one is appended.
     */
    private void rememberRegion(Region region) {
        if (mKioskConfig.optBoolean("region_picker_show_recent_used", resources.getBoolean(R.bool.region_picker_show_recent_used))) {
            recentRegions.remove(region);
            recentRegions.add(region);
            // Once the list grows past mRecentCount, it is sorted newest first and its last,
            // oldest entry is dropped. With a limit of 3, a fourth pick drops the entry with the
            // smallest time.
            if (recentRegions.size() > mRecentCount) {
                Collections.sort(recentRegions, new RegionTimeComparator());
                recentRegions.remove(recentRegions.size() - 1);
            }
            // Saved as a JSON object keyed by the region id as text, each value holding id and
            // time, which is the format initRecentRegions reads back. Because the keys are ids,
            // two entries with the same id would keep only the later one.
            JSONObject jsonRegions = new JSONObject();
            for (Region regionItem : recentRegions) {
                try {
                    JSONObject jsonRegion = new JSONObject();
                    jsonRegion.put("id", regionItem.getId());
                    jsonRegion.put("time", regionItem.getSelectedTime());
                    jsonRegions.put(regionItem.getId() + "", jsonRegion);
                } catch (JSONException e1) {
                    L.e(TAG, e1.getMessage(), e1);
                }
            }
            ReaderPreferenceUtilities.applyPreferenceValue(recentPrefKey + "." + selectedKiosk, jsonRegions.toString());
            L.v(TAG, "Saved recent regions: " + jsonRegions.toString());
        }
    }

    @Override
    public int getItemCount() {
        // The two header rows are counted only when at least one recent pick exists; 3 recent
        // picks and 10 regions give 15 rows.
        int size = recentRegions.size();
        if (size > 0) {
            return regions.size() + size + 2;
        }
        return regions.size();
    }

    protected int getSelectedRegionId() {
        return UserConfig.getSelectedRegion(selectedKiosk);
    }

    /**
     * Returns the adapter position to scroll to. With no recent picks it is the selected region's
     * index in regions, or 0 when no region matches; with recent picks it is 0, the top of the
     * recent section.
     */
    public int getScrollPositionOfSelectedRegion() {
        if (recentRegions.size() == 0) {
            int adapterSize = regions.size();
            for (int count = 0; adapterSize > count; count++) {
                if (regions.get(count).getId() == getSelectedRegionId()) {
                    return count;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    protected void initRecentRegions() {
        if (mKioskConfig.optBoolean("region_picker_show_recent_used", resources.getBoolean(R.bool.region_picker_show_recent_used))) {
            // A missing preference defaults to "{}", which yields no recent picks.
            String recentRegionsPreference = ReaderPreferenceUtilities.getPreferencesString(recentPrefKey + "." + selectedKiosk, "{}");
            try {
                JSONObject recentJson = new JSONObject(recentRegionsPreference);
                Iterator<String> keysIterator = recentJson.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    try {
                        // A malformed entry is logged and skipped while the other entries still
                        // load; a string that is not JSON at all falls to the outer handler, and
                        // the list stays empty.
                        JSONObject jsonObject = recentJson.getJSONObject(key);
                        Region region = new Region(jsonObject.getInt("id"), jsonObject.getLong("time"));
                        recentRegions.add(region);
                    } catch (JSONException e) {
                        L.e(TAG, e.getMessage(), e);
                    }
                }
                // Newest first, so the recent section shows the latest pick at the top.
                Collections.sort(recentRegions, new RegionTimeComparator());
            } catch (JSONException e) {
                L.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Sorts by selection time with the latest first, using only the sign of the long difference.
     * For times 200 and 100, 100 - 200 is negative, so compare returns -1 and the 200 pick comes
     * first. A null on either side counts as equal.
     */
    public static class RegionTimeComparator implements Comparator<Region> {
        @Override
        public int compare(Region o1, Region o2) {
            if (o1 != null && o2 != null) {
                long timeDifference = o2.getSelectedTime() - o1.getSelectedTime();
                if (timeDifference < 0) {
                    return -1;
                } else if (timeDifference > 0) {
                    return 1;
                } else {
                    return 0;
                }
            } else
                return 0;
        }
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 inflates the header layout; types 1 and 2, the recent rows and full-list
        // rows, share the item layout.
        if (viewType == 0) {
            v = inflater.inflate(R.layout.regionpicker_header, parent, false);
        } else {
            v = inflater.inflate(R.layout.regionpicker_item, parent, false);
        }

        return new RegionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RegionViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {
            // Position 0 is the "recent" header; the only other header sits at recentSize + 1 and
            // reads "all".
            if (position == 0) {
                holder.headerText.setText(R.string.recent);
            } else {
                holder.headerText.setText(R.string.all);
            }
        } else {
            final Region region = getRegionAt(position);
            // A recent pick whose id is no longer configured shows as an empty row. Its listener
            // is cleared so that a recycled holder does not keep another region's action.
            if (region == null) {
                holder.imageView.setVisibility(View.GONE);
                holder.textView.setVisibility(View.GONE);
                holder.overlay.setOnClickListener(null);
                return;
            }
            // A region with an image URL shows only the Glide-loaded image; otherwise it shows
            // only its trimmed title as text.
            if (!TextUtils.isEmpty(region.getImageUrl())) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
                Glide.with(Application.getAppContext()).load(region.getImageUrl()).into(holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(region.getTitle().trim());
            }
            //we make sure that only one region is marked as isSelected when there are regions in recent
            if (region.getId() == getSelectedRegionId() && (recentRegions.size() == 0 || getItemViewType(position) == 1)) {
                // Theme primary background, with white text when that colour is dark and black
                // text otherwise.
                holder.overlay.setBackgroundColor(resources.getColor(R.color.theme_primary));
                if (darkTheme) {
                    holder.textView.setTextColor(Color.WHITE);
                } else {
                    holder.textView.setTextColor(Color.BLACK);
                }
            } else {
                // Plain rows reset background and text colour explicitly, because a recycled
                // holder may still carry the highlight from another row.
                holder.overlay.setBackgroundResource(R.drawable.region_picker_selector_background);
                holder.textView.setTextColor(resources.getColor(R.color.dark_grey));
            }

            holder.overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        // Tapping the selected region again only calls sameRegionSelected and
                        // records nothing. For a new region the callback runs first, then the pick
                        // is stored; with no callback a tap does nothing.
                        if (region.getId() != getSelectedRegionId()) {
                            mCallBack.newRegionSelected(region.getId(), region.getTitle());
                            long selectedTime = System.currentTimeMillis();
                            // A fresh Region holding only id and current time is stored, the same
                            // shape initRecentRegions builds from preferences.
                            Region selectedRegion = new Region(region.getId(), selectedTime);
                            rememberRegion(selectedRegion);
                        } else {
                            mCallBack.sameRegionSelected();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a header, 1 for a recent row and 2 for a full-list row; with no recent
        // picks every position is type 2. With 3 recent picks, positions 0 and 4 are headers, 1 to
        // 3 are recent rows, and 5 onward are the full list.
        int recentSize = recentRegions.size();
        if (recentSize > 0 && (position == 0 || position == recentSize + 1)) {
            return 0;
        }
        if (recentSize > 0 && position > 0 && position < recentSize + 1) {
            return 1;
        }
        return 2;
    }
}
