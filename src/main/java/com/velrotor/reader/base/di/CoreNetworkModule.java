/*
 * Builds the network side of the graph: one OkHttpClient, a Retrofit.Builder set up with that
 * client, and three API interfaces. The builder also gets a Moshi converter and an RxJava 2 call
 * adapter. Each API method sets a base URL, read from a string resource, on the shared builder and
 * calls build() straight after. Each Retrofit, and the API it creates, keeps the URL that was set
 * just before.
 */
package com.velrotor.reader.base.di;

import com.squareup.moshi.Moshi;
import com.velrotor.reader.R;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateApi;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.preferences.AppPrefs;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

/** The HTTP client and the publisher's APIs, each at its base URL (resource strings). */
@Module
public class CoreNetworkModule {

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient() {
        return OkHttpFactory.INSTANCE.getClient();
    }

    @Provides
    @Singleton
    Retrofit.Builder provideRetrofitBase(OkHttpClient okHttpClient, AppResources appResources, Moshi.Builder moshiBuilder,
                                         AppPrefs appPrefs) {
        // moshiBuilder.build() runs once per call here. It fixes into the converter whatever
        // adapters the shared Moshi.Builder holds at that point.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(moshiBuilder.build()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    @Provides
    @Singleton
    ContentApi provideContentApi(Retrofit.Builder retrofitBuilder, AppResources appResources) {
        // baseUrl changes the shared builder, so build() must follow it before any other provider
        // sets its own URL.
        return retrofitBuilder.baseUrl(appResources.getString(R.string.url_content_api)).build().create(ContentApi.class);
    }

    @Provides
    @Singleton
    CacheApi provideCacheApi(Retrofit.Builder retrofitBuilder, AppResources appResources) {
        return retrofitBuilder.baseUrl(appResources.getString(R.string.url_cache_api)).build().create(CacheApi.class);
    }

    @Provides
    @Singleton
    AuthenticateApi provideAuthenticateApi(Retrofit.Builder retrofitBuilder, AppResources appResources) {
        return retrofitBuilder.baseUrl(appResources.getString(R.string.url_authenticate)).build().create(AuthenticateApi.class);
    }
}
