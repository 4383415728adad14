package com.velrotor.reader.base.network.repository;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.network.api.ContentApi;

import java.util.List;

import io.reactivex.Single;

/** An edition's article teasers and the version of its article data, from the content API. */
public class TeaserRepository {

    private final ContentApi contentApi;
    private final AppResources appResources;
    private final DatabaseHelper databaseHelper;

    public TeaserRepository(ContentApi contentApi, AppResources appResources, DatabaseHelper databaseHelper) {
        this.contentApi = contentApi;
        this.appResources = appResources;
        this.databaseHelper = databaseHelper;
    }

    /**
     * Only the list is kept; the version in the same response is dropped.
     */
    public Single<List<Teaser>> getTeasers(String customer, int catalog) {
        return contentApi.getTeasers(customer, catalog).map(set -> set.teasers);
    }

    /** The server's version of the edition's article data; the caller compares it with its own. */
    public Single<Integer> checkForTeaserUpdates(String customer, int catalog, int currentVersion) {
        // Fetches the full teaser set and keeps just its version.
        return contentApi.getTeasers(customer, catalog).map(set -> set.version);
    }
}
