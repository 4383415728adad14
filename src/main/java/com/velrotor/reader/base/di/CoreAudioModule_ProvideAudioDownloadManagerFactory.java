/*
 * Supplies the audio DownloadManager: get fetches the application, database provider, cache and
 * data source factory from their providers, in that order, and passes them to
 * CoreAudioModule.provideAudioDownloadManager. The static helper does the call and rejects a null
 * result, and create builds the factory from the module and the four providers.
 */
package com.velrotor.reader.base.di;

import android.app.Application;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreAudioModule_ProvideAudioDownloadManagerFactory implements Factory<DownloadManager> {
  // The module whose method builds the DownloadManager.
  private final CoreAudioModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<DatabaseProvider> databaseProviderProvider;

  // Source of the cache the downloads are written into.
  private final Provider<Cache> cacheProvider;

  // Source of the factory whose data sources fetch the audio.
  private final Provider<DefaultDataSourceFactory> dataSourceFactoryProvider;

  public CoreAudioModule_ProvideAudioDownloadManagerFactory(CoreAudioModule module, Provider<Application> applicationProvider, Provider<DatabaseProvider> databaseProviderProvider, Provider<Cache> cacheProvider, Provider<DefaultDataSourceFactory> dataSourceFactoryProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.databaseProviderProvider = databaseProviderProvider;
    this.cacheProvider = cacheProvider;
    this.dataSourceFactoryProvider = dataSourceFactoryProvider;
  }

  @Override
  public DownloadManager get() {
    // Resolves all four providers on every call and keeps no result of its own.
    return provideAudioDownloadManager(module, applicationProvider.get(), databaseProviderProvider.get(), cacheProvider.get(), dataSourceFactoryProvider.get());
  }

  public static CoreAudioModule_ProvideAudioDownloadManagerFactory create(CoreAudioModule module, Provider<Application> applicationProvider, Provider<DatabaseProvider> databaseProviderProvider, Provider<Cache> cacheProvider, Provider<DefaultDataSourceFactory> dataSourceFactoryProvider) {
    return new CoreAudioModule_ProvideAudioDownloadManagerFactory(module, applicationProvider, databaseProviderProvider, cacheProvider, dataSourceFactoryProvider);
  }

  public static DownloadManager provideAudioDownloadManager(CoreAudioModule instance, Application application, DatabaseProvider databaseProvider, Cache cache, DefaultDataSourceFactory dataSourceFactory) {
    // Throws instead of handing on a null DownloadManager from the module.
    return Preconditions.checkNotNullFromProvides(instance.provideAudioDownloadManager(application, databaseProvider, cache, dataSourceFactory));
  }
}
