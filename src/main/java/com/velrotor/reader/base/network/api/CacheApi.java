package com.velrotor.reader.base.network.api;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The publisher's file cache (feeds and other files kept by directory and name). */
public interface CacheApi {

    /**
     * Each value fills one path segment, and Retrofit URL-encodes it.
     */
    @GET("{directory}/{file}")
    Single<ResponseBody> getFile(@Path("directory") String directory, @Path("file") String file);
}
