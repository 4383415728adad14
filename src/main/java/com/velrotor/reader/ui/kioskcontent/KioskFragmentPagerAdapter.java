/*
 * Decides the kiosk pager's pages and builds the fragment for each one. The constructor fixes the
 * page list once, as pairs of a page kind and an index into the editions or tabs. getCount,
 * getPageTitle and getItem all read that list, so a position's title always matches its page.
 * Edition pages become KioskContentFragment instances and tab pages become grid pages set up from
 * the tab's JSON. The narrated and audio pages read the first edition and the app's audio
 * configuration.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.audio.ui.KioskAudioUniverseFragment;
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.config.JSONHelper;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.StringHelper;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.android.AppConfigExtensionsKt;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.RegionPickerFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a pager kiosk, in this order: the region picker (when the kiosk has regions), one
 * page per edition, one grid page per configured tab, then the narrated articles and podcast tabs
 * when the activity asks for them.
 */
public class KioskFragmentPagerAdapter extends KioskFragmentAdapter {

    /**
     * Page kinds are stored in the first slot of each pages entry; the second slot is an edition
     * index for PAGE_EDITION, a tab index for PAGE_TAB, and 0 otherwise.
     */
    static final int PAGE_REGION_PICKER = 0;
    static final int PAGE_EDITION = 1;
    static final int PAGE_TAB = 2;
    static final int PAGE_NARRATED = 3;
    static final int PAGE_AUDIO_UNIVERSE = 4;

    private final KioskActivity.KioskFragmentPagerAdapterArguments args;
    /**
     * Example: a region picker, two editions, one tab and the narrated tab give position 0 for the
     * picker, 1 and 2 for editions 0 and 1, 3 for tab 0 and 4 for narrated.
     */
    private final List<int[]> pages = new ArrayList<>();
    private final List<JSONObject> tabs;

    public KioskFragmentPagerAdapter(FragmentManager fm, KioskActivity.KioskFragmentPagerAdapterArguments args, KioskActivity activity) {
        super(fm);
        this.args = args;
        JSONObject region = activity.getSelectedRegion();
        // Tabs come from the selected region when it has a tabs key, else from the kiosk config; a
        // missing or non-array value leaves no tab pages.
        JSONArray tabsJson = region != null && region.has("tabs") ? region.optJSONArray("tabs") : args.mConfigArg.optJSONArray("tabs");
        tabs = new ArrayList<>();
        if (tabsJson != null) {
            for (JSONObject tab : JSONHelper.iterator(tabsJson)) {
                tabs.add(tab);
            }
        }
        if (args.mKioskHaveRegionPickerArg) {
            pages.add(new int[]{PAGE_REGION_PICKER, 0});
        }
        for (int i = 0; i < args.mListOfProvisionalsArg.size(); i++) {
            pages.add(new int[]{PAGE_EDITION, i});
        }
        for (int i = 0; i < tabs.size(); i++) {
            pages.add(new int[]{PAGE_TAB, i});
        }
        // The narrated page reads the first edition, so it is added only when at least one edition
        // exists.
        if (args.mShowNarratedArticleTabArg && !args.mListOfProvisionalsArg.isEmpty()) {
            pages.add(new int[]{PAGE_NARRATED, 0});
        }
        if (args.mShowAudioUniverseTabArg) {
            pages.add(new int[]{PAGE_AUDIO_UNIVERSE, 0});
        }
    }

    @Override
    public List<ProvisionalKt.ProvisionalItem> getProvisionals() {
        return args.mListOfProvisionalsArg;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * An edition's tab title: the "tomorrow" label for an edition dated after today, else its date
     * in the kiosk date pattern with a capital first letter.
     */
    static String editionTitle(String publicationDate, String today, String tomorrowLabel, String datePattern) {
        // A plain string comparison, which follows date order only when both strings use the same
        // fixed-width, year-first digit layout; an equal date falls through to the formatted
        // title.
        if (publicationDate.compareTo(today) > 0) {
            return tomorrowLabel;
        }
        return StringHelper.upperCaseFirstLetter(DateHelper.convertYYYYMMDD2Format(publicationDate, datePattern));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        VolatileResources res = Application.getVR();
        int[] page = pages.get(position);
        switch (page[0]) {
            case PAGE_REGION_PICKER:
                return res.getString(R.string.toregion);
            case PAGE_EDITION:
                // Today's date is read on every call, so a title can switch between the tomorrow
                // label and a formatted date if the day changes while the adapter lives.
                return editionTitle(args.mListOfProvisionalsArg.get(page[1]).getPublicationDate(), DateHelper.getTodaysDate(),
                        res.getString(R.string.tomorrow), res.getString(R.string.kiosk_date));
            case PAGE_TAB:
                // optString gives an empty title when the tab has no title.
                return tabs.get(page[1]).optString("title");
            case PAGE_NARRATED:
                return res.getString(R.string.kiosk_narrated_articles_tab);
            // Reached for PAGE_AUDIO_UNIVERSE, the only kind left.
            default:
                return res.getString(R.string.kiosk_audio_universe_tab);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        int[] page = pages.get(position);
        switch (page[0]) {
            case PAGE_REGION_PICKER:
                return RegionPickerFragment.newInstance();
            case PAGE_EDITION:
                // The page gets both its pager position, which it reports back on scroll, and the
                // index of its edition.
                return createEditionPage(position, page[1]);
            case PAGE_TAB:
                return createTabPage(position, tabs.get(page[1]));
            case PAGE_NARRATED:
                Fragment narrated = new KioskNarratedArticleFragment();
                Bundle bundle = new Bundle();
                // This key has the same value as KioskContentFragment.ARG_PROVISIONAL, and the
                // page always shows the first edition.
                bundle.putSerializable("com.velrotor.reader.provisional", args.mListOfProvisionalsArg.get(0));
                narrated.setArguments(bundle);
                return narrated;
            default:
                // The page is built from the directory and file name entries of the audio
                // configuration.
                JSONObject audio = AppConfigExtensionsKt.getAudioConfiguration(AppConfig.getConfig());
                return KioskAudioUniverseFragment.Companion.newInstance(audio.optString("directory"), audio.optString("file_name"));
        }
    }

    private Fragment createEditionPage(int position, int index) {
        List<ProvisionalKt.ProvisionalItem> provisionals = args.mListOfProvisionalsArg;
        ProvisionalKt.ProvisionalItem provisional = provisionals.get(index);
        // The other editions of the same day are shown as the page's appendix strip.
        ArrayList<ProvisionalKt.ProvisionalItem> appendix = new ArrayList<>();
        // Compared by reference, so only the edition's own object is left out and any other object
        // with the same publication date is kept.
        for (ProvisionalKt.ProvisionalItem other : provisionals) {
            if (other != provisional && other.getPublicationDate().equals(provisional.getPublicationDate())) {
                appendix.add(other);
            }
        }
        // Only the first edition gets teasers (when the kiosk has them), the RSS items, the demo
        // edition and the podcast flag; later editions get false, an empty list and null.
        boolean first = index == 0;
        // The title comes from getPageTitle for the same position, so the page's title matches its
        // tab; the RSS items are put into a new ArrayList for the bundle.
        return KioskContentFragment.newInstance(provisional, position, String.valueOf(getPageTitle(position)),
                args.mOffSetToFirstKioskItemArg, args.mHasTeasersArg && first, args.mIsSectionsUnderCoverCardArg,
                appendix, first ? new ArrayList<>(args.mRssItemsArg) : new ArrayList<FullRSS>(),
                first ? args.mDemoProvisionalArg : null, first);
    }

    private Fragment createTabPage(int position, JSONObject tab) {
        Bundle bundle = new Bundle();
        JSONArray tabTitles = tab.optJSONArray("titles");
        // An explicit titles array wins; otherwise the grid lists every edition's customer/folder
        // pair.
        bundle.putStringArray(KioskGridFragment.TITLES, tabTitles != null ? JSONHelper.toStringArray(tabTitles) : titlesOfEditions());
        // Related publications show only when the tab has a related_tags key; missing string
        // options become empty strings, and the limit defaults to 30.
        bundle.putBoolean(KioskGridFragment.SHOW_RELATED_PUBLICATIONS, tab.has("related_tags"));
        bundle.putString(KioskGridFragment.RELATED_TAGS, tab.optString("related_tags"));
        bundle.putString(KioskGridFragment.RELATED_MATCH_TAGS, tab.optString("related_match_tags"));
        bundle.putString(KioskGridFragment.RELATED_TAGS_MODE, tab.optString("related_tags_mode"));
        bundle.putInt(KioskGridFragment.RELATED_LIMIT, tab.optInt("related_limit", 30));
        bundle.putBoolean(KioskGridFragment.ENABLE_ARCHIVE, false);
        bundle.putBoolean(KioskGridFragment.TOOLBAR_TOP_PADDING, true);
        bundle.putInt(KioskGridFragment.POSITION, position);
        KioskGridFragment fragment = KioskGridFragment.newInstance(bundle);
        fragment.setTitle(tab.optString("title"));
        return fragment;
    }

    private String[] titlesOfEditions() {
        List<String> titles = new ArrayList<>();
        for (ProvisionalKt.ProvisionalItem item : args.mListOfProvisionalsArg) {
            // Duplicates are dropped in first-seen order, so several editions from the same
            // customer and folder yield a single entry.
            String title = item.getCustomer() + "/" + item.getFolderId();
            if (!titles.contains(title)) {
                titles.add(title);
            }
        }
        return titles.toArray(new String[0]);
    }
}
