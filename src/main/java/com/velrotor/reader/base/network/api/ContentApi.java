package com.velrotor.reader.base.network.api;

import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.model.TitlesKt;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The publisher's content API: editions by title and date, related editions, titles and teasers. Titles are "customer/folderId", comma-separated. */
public interface ContentApi {

    /** Editions of the titles from the date (yyyy-MM-dd, "today" or "tomorrow") in the direction, newest first. */
    @GET("provisionals")
    Single<ProvisionalKt> getProvisionals(@Query("titles") String titles, @Query("date") String date, @Query("count") int count,
                                          @Query("direction") String direction, @Query("offset") int offset);

    /** The newest editions sharing tags with the titles' newest editions; tags_mode "all" needs every tag, else any. */
    @GET("provisionals/related")
    Single<ProvisionalKt> getRelated(@Query("titles") String titles, @Query("exclude") String exclude, @Query("tags") String tags,
                                     @Query("match_tags") String matchTags, @Query("tags_mode") String tagsMode, @Query("limit") int limit);

    @GET("provisionals/demo")
    Single<ProvisionalKt> getDemoProvisional(@Query("title") String title);

    /**
     * catalog is the edition number; the server answers with a list, which is empty when it has no
     * such edition.
     */
    @GET("provisionals/single")
    Single<ProvisionalKt> getSingleProvisional(@Query("customer") String customer, @Query("catalog") int catalog);

    /**
     * titles uses the same comma-separated "customer/folderId" form as the other calls.
     */
    @GET("titles")
    Single<TitlesKt> getTitles(@Query("titles") String titles);

    /**
     * One response carries both the teaser list and the version; TeaserRepository reads either
     * part from it.
     */
    @GET("teasers")
    Single<TeaserSet> getTeasers(@Query("customer") String customer, @Query("catalog") int catalog);

    /** An edition's teasers and the version of its article data. */
    class TeaserSet {
        /**
         * Callers compare this with the version they hold to decide whether to reload the
         * articles.
         */
        public int version;
        public List<Teaser> teasers;
    }
}
