/*
 * Assembles AudioRepository objects for Dagger from six dependencies: a database helper, podcast
 * data access, app resources, a teaser repository, a cache API and audio preferences. The
 * constructor only keeps the providers, get() resolves them, and newInstance calls the repository
 * constructor with the resolved values. The scope annotation carries no value and nothing here
 * caches, so each get() produces a separate repository.
 */
package com.velrotor.reader.base.audio;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AudioRepository_Factory implements Factory<AudioRepository> {
  // These providers are the factory's only state. They are final and never replaced, so one
  // factory always resolves through the same six bindings.
  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<PodcastDaoHelper> podcastDaoHelperProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<TeaserRepository> teaserRepositoryProvider;

  private final Provider<CacheApi> cacheApiProvider;

  private final Provider<AudioPreferences> audioPreferencesProvider;

  public AudioRepository_Factory(Provider<DatabaseHelper> databaseHelperProvider,
      Provider<PodcastDaoHelper> podcastDaoHelperProvider,
      Provider<AppResources> appResourcesProvider,
      Provider<TeaserRepository> teaserRepositoryProvider, Provider<CacheApi> cacheApiProvider,
      Provider<AudioPreferences> audioPreferencesProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
    this.podcastDaoHelperProvider = podcastDaoHelperProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.teaserRepositoryProvider = teaserRepositoryProvider;
    this.cacheApiProvider = cacheApiProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
  }

  @Override
  public AudioRepository get() {
    // Resolution happens in argument order, database helper first and audio preferences last. A
    // failing provider stops the call before the repository constructor runs, so no partly built
    // object is left behind.
    return newInstance(databaseHelperProvider.get(), podcastDaoHelperProvider.get(), appResourcesProvider.get(), teaserRepositoryProvider.get(), cacheApiProvider.get(), audioPreferencesProvider.get());
  }

  public static AudioRepository_Factory create(Provider<DatabaseHelper> databaseHelperProvider,
      Provider<PodcastDaoHelper> podcastDaoHelperProvider,
      Provider<AppResources> appResourcesProvider,
      Provider<TeaserRepository> teaserRepositoryProvider, Provider<CacheApi> cacheApiProvider,
      Provider<AudioPreferences> audioPreferencesProvider) {
    return new AudioRepository_Factory(databaseHelperProvider, podcastDaoHelperProvider, appResourcesProvider, teaserRepositoryProvider, cacheApiProvider, audioPreferencesProvider);
  }

  // Accepts resolved values directly. The parameter order must stay in step with the
  // AudioRepository constructor because the values are passed through one to one.
  public static AudioRepository newInstance(DatabaseHelper databaseHelper,
      PodcastDaoHelper podcastDaoHelper, AppResources appResources,
      TeaserRepository teaserRepository, CacheApi cacheApi, AudioPreferences audioPreferences) {
    return new AudioRepository(databaseHelper, podcastDaoHelper, appResources, teaserRepository, cacheApi, audioPreferences);
  }
}
