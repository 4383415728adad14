package com.velrotor.reader.base.network.repository;

import android.text.TextUtils;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.TitlesKt;
import com.velrotor.reader.base.network.ApiDateDirections;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.utils.UserConfig;

import java.util.List;

import io.reactivex.Single;

/** The editions the kiosk shows, from the content API. */
public class KioskRepository {

    /** Related editions asked for without a limit. */
    private static final int DEFAULT_RELATED_LIMIT = 10;

    private final ContentApi api;
    private final DatabaseHelper databaseHelper;
    private final TeaserRepository teaserRepository;
    private final AppResources appResources;

    public KioskRepository(ContentApi api, DatabaseHelper databaseHelper, TeaserRepository teaserRepository, AppResources appResources) {
        this.api = api;
        this.databaseHelper = databaseHelper;
        this.teaserRepository = teaserRepository;
        this.appResources = appResources;
    }

    /** The newest edition of the start kiosk's titles (for the nightly download). */
    public Single<ProvisionalKt> getProvisionals() {
        // "tomorrow" with the past direction and a count of 1 gives the newest edition up to
        // tomorrow, so tomorrow's edition is taken once it is out.
        return getProvisionals(UserConfig.getTitlesFromFirstKiosk(), "tomorrow", 1);
    }

    /** Up to count editions of the titles published on or before the date, newest first. */
    public Single<ProvisionalKt> getProvisionals(String[] titles, String date, int count) {
        // Offset 0 means no edition of the date itself is skipped.
        return getProvisionals(titles, date, count, ApiDateDirections.PAST.INSTANCE.getDirection(), 0);
    }

    /**
     * A page of editions from the date: "past" goes back from it, "future" forward; offset skips
     * the editions of that very date the caller already has. Either way the page is newest first.
     */
    public Single<ProvisionalKt> getProvisionals(String[] titles, String date, int count, String direction, int offset) {
        // The titles go as one parameter: {"a/1", "b/2"} is sent as "a/1,b/2".
        return api.getProvisionals(TextUtils.join(",", titles), date, count, direction, offset);
    }

    /**
     * Nothing is excluded, and at most DEFAULT_RELATED_LIMIT (10) editions come back.
     */
    public Single<ProvisionalKt> getRelated(String[] titles, String tags, String matchTags, String tagsMode) {
        return getRelated(titles, new String[0], tags, matchTags, tagsMode, DEFAULT_RELATED_LIMIT);
    }

    /** Editions of the titles (less the excluded titles) whose tags match. */
    public Single<ProvisionalKt> getRelated(String[] titles, String[] excludeTitles, String tags, String matchTags, String tagsMode, int limit) {
        // An empty excludeTitles array sends an empty exclude value.
        return api.getRelated(TextUtils.join(",", titles), TextUtils.join(",", excludeTitles), tags, matchTags, tagsMode, limit);
    }

    /** The demo edition of a title. */
    public Single<ProvisionalKt> getDemoProvisional(String title) {
        return api.getDemoProvisional(title);
    }

    /** One edition by its number; an empty list when the server has none. */
    public Single<ProvisionalKt> getSingleProvisional(String customer, int catalog) {
        return api.getSingleProvisional(customer, catalog);
    }

    /** Each title with its newest edition. */
    public Single<TitlesKt> getTitles(List<String> titles) {
        return api.getTitles(TextUtils.join(",", titles));
    }
}
