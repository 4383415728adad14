/*
 * Builds PodcastDaoHelper objects from the Room database, audio preferences, storage and the
 * ExoPlayer cache, each supplied by a provider. get() resolves the four providers in that order
 * and calls newInstance, which calls the constructor with the same arguments. Nothing is cached
 * here, so the single instance the Singleton scope calls for comes from the component's
 * DoubleCheck wrapper. In the core component the cache provider is itself a singleton, so the
 * helper shares one Cache with the audio player helper and the download manager.
 */
package com.velrotor.reader.base.database.dao;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.velrotor.reader.base.database.VelrotorDatabase;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.utils.storage.Storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class PodcastDaoHelper_Factory implements Factory<PodcastDaoHelper> {
  private final Provider<VelrotorDatabase> velrotorDatabaseProvider;

  private final Provider<AudioPreferences> audioPreferencesProvider;

  private final Provider<Storage> storageProvider;

  private final Provider<Cache> cacheProvider;

  /**
   * Stores the providers without calling any of them.
   */
  public PodcastDaoHelper_Factory(Provider<VelrotorDatabase> velrotorDatabaseProvider,
      Provider<AudioPreferences> audioPreferencesProvider, Provider<Storage> storageProvider,
      Provider<Cache> cacheProvider) {
    this.velrotorDatabaseProvider = velrotorDatabaseProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
    this.storageProvider = storageProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public PodcastDaoHelper get() {
    return newInstance(velrotorDatabaseProvider.get(), audioPreferencesProvider.get(), storageProvider.get(), cacheProvider.get());
  }

  public static PodcastDaoHelper_Factory create(Provider<VelrotorDatabase> velrotorDatabaseProvider,
      Provider<AudioPreferences> audioPreferencesProvider, Provider<Storage> storageProvider,
      Provider<Cache> cacheProvider) {
    return new PodcastDaoHelper_Factory(velrotorDatabaseProvider, audioPreferencesProvider, storageProvider, cacheProvider);
  }

  /**
   * Static entry for callers holding ready-made dependencies; no provider is involved.
   */
  public static PodcastDaoHelper newInstance(VelrotorDatabase velrotorDatabase,
      AudioPreferences audioPreferences, Storage storage, Cache cache) {
    return new PodcastDaoHelper(velrotorDatabase, audioPreferences, storage, cache);
  }
}
