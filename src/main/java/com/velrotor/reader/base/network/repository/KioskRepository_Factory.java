/*
 * Supplies KioskRepository objects built from four providers: the content API, the database
 * helper, a TeaserRepository and the app resources. get reads each provider once per call and
 * hands the values to newInstance, which calls the constructor directly, while create only wraps
 * the providers. The scope metadata records no scope, and newInstance always uses new, so every
 * get yields a separate repository.
 */
package com.velrotor.reader.base.network.repository;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.network.api.ContentApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class KioskRepository_Factory implements Factory<KioskRepository> {
  private final Provider<ContentApi> apiProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<TeaserRepository> teaserRepositoryProvider;

  private final Provider<AppResources> appResourcesProvider;

  public KioskRepository_Factory(Provider<ContentApi> apiProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<TeaserRepository> teaserRepositoryProvider,
      Provider<AppResources> appResourcesProvider) {
    this.apiProvider = apiProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.teaserRepositoryProvider = teaserRepositoryProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  @Override
  public KioskRepository get() {
    // All four providers are resolved before the constructor runs, including getting a
    // TeaserRepository from its own provider. An exception from any provider therefore aborts the
    // whole creation.
    return newInstance(apiProvider.get(), databaseHelperProvider.get(), teaserRepositoryProvider.get(), appResourcesProvider.get());
  }

  public static KioskRepository_Factory create(Provider<ContentApi> apiProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<TeaserRepository> teaserRepositoryProvider,
      Provider<AppResources> appResourcesProvider) {
    return new KioskRepository_Factory(apiProvider, databaseHelperProvider, teaserRepositoryProvider, appResourcesProvider);
  }

  public static KioskRepository newInstance(ContentApi api, DatabaseHelper databaseHelper,
      TeaserRepository teaserRepository, AppResources appResources) {
    return new KioskRepository(api, databaseHelper, teaserRepository, appResources);
  }
}
