/*
 * Provides the singletons behind audio downloads: an ExoPlayer database provider, the cache
 * holding downloaded audio, an HTTP data source factory and the DownloadManager that fills the
 * cache. The cache and the DownloadManager share one database provider, and the DownloadManager
 * writes into that same cache, fetching through the data source factory.
 */
package com.velrotor.reader.base.di;

import android.app.Application;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.preferences.UserPreferences;

import java.io.File;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

/** The podcast player's database, its cache of downloaded episodes, and their downloads. */
@Module
public class CoreAudioModule {

    @Provides
    @Singleton
    DatabaseProvider provideAudioDatabaseProvider(Application application) {
        return new StandaloneDatabaseProvider(application);
    }

    @Provides
    @Singleton
    Cache provideAudioCache(AppResources appResources, DatabaseProvider databaseProvider) {
        // Downloads live under filesDir/audio; SimpleCache allows only one instance per folder,
        // which the singleton scope keeps.
        File folder = new File(ContextHolder.getInstance().getContext().getFilesDir(), "audio");
        // NoOpCacheEvictor never evicts, so downloaded audio stays until it is removed explicitly.
        return new SimpleCache(folder, new NoOpCacheEvictor(), databaseProvider);
    }

    @Provides
    @Singleton
    OkHttpClient getAudioHttpClient(OkHttpClient okHttpClient, UserPreferences userPreferences) {
        // Hands the injected client on as it is.
        return okHttpClient;
    }

    @Provides
    @Singleton
    DefaultDataSourceFactory provideDefaultDataSourceFactory(Application application, OkHttpClient okHttpClient) {
        // HTTP sources come from a DefaultHttpDataSource.Factory with default settings.
        return new DefaultDataSourceFactory(application, new DefaultHttpDataSource.Factory());
    }

    @Provides
    @Singleton
    DownloadManager provideAudioDownloadManager(Application application, DatabaseProvider databaseProvider, Cache cache,
                                                DefaultDataSourceFactory dataSourceFactory) {
        // A fixed pool of two threads runs the download tasks.
        return new DownloadManager(application, databaseProvider, cache, dataSourceFactory, Executors.newFixedThreadPool(2));
    }
}
