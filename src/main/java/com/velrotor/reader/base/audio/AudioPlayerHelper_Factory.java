/*
 * Supplies AudioPlayerHelper instances to Dagger, combining an ExoPlayer cache, the Application,
 * audio preferences, the audio repository and the app database. The constructor stores the
 * providers, and only get() reads them. get() passes their values through newInstance to the
 * helper's constructor.
 */
package com.velrotor.reader.base.audio;

import android.app.Application;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.velrotor.reader.base.database.VelrotorDatabase;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The Singleton scope is recorded here only as metadata. This class keeps no instance itself, so
 * every get() call constructs a new helper.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AudioPlayerHelper_Factory implements Factory<AudioPlayerHelper> {
  private final Provider<Cache> cacheProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<AudioPreferences> audioPreferencesProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<VelrotorDatabase> velrotorDatabaseProvider;

  public AudioPlayerHelper_Factory(Provider<Cache> cacheProvider,
      Provider<Application> applicationProvider,
      Provider<AudioPreferences> audioPreferencesProvider,
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<VelrotorDatabase> velrotorDatabaseProvider) {
    this.cacheProvider = cacheProvider;
    this.applicationProvider = applicationProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.velrotorDatabaseProvider = velrotorDatabaseProvider;
  }

  @Override
  public AudioPlayerHelper get() {
    // Arguments are evaluated left to right, so the cache provider is queried first and the
    // database provider last. An exception from any of them stops the call before the helper is
    // constructed.
    return newInstance(cacheProvider.get(), applicationProvider.get(), audioPreferencesProvider.get(), audioRepositoryProvider.get(), velrotorDatabaseProvider.get());
  }

  public static AudioPlayerHelper_Factory create(Provider<Cache> cacheProvider,
      Provider<Application> applicationProvider,
      Provider<AudioPreferences> audioPreferencesProvider,
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<VelrotorDatabase> velrotorDatabaseProvider) {
    return new AudioPlayerHelper_Factory(cacheProvider, applicationProvider, audioPreferencesProvider, audioRepositoryProvider, velrotorDatabaseProvider);
  }

  // Skips the providers entirely, so the caller chooses the exact cache, application and database
  // instances passed in.
  public static AudioPlayerHelper newInstance(Cache cache, Application application,
      AudioPreferences audioPreferences, AudioRepository audioRepository,
      VelrotorDatabase velrotorDatabase) {
    return new AudioPlayerHelper(cache, application, audioPreferences, audioRepository, velrotorDatabase);
  }
}
