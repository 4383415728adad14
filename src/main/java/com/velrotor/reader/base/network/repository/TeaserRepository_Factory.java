/*
 * Supplies TeaserRepository objects from providers of the content API, the app resources and the
 * database helper. get resolves the three providers on each call and passes the values to
 * newInstance, which calls the constructor directly, while create just wraps the providers. No
 * scope is recorded, so each get builds a new repository.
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
public final class TeaserRepository_Factory implements Factory<TeaserRepository> {
  private final Provider<ContentApi> contentApiProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  public TeaserRepository_Factory(Provider<ContentApi> contentApiProvider,
      Provider<AppResources> appResourcesProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    this.contentApiProvider = contentApiProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public TeaserRepository get() {
    return newInstance(contentApiProvider.get(), appResourcesProvider.get(), databaseHelperProvider.get());
  }

  public static TeaserRepository_Factory create(Provider<ContentApi> contentApiProvider,
      Provider<AppResources> appResourcesProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    return new TeaserRepository_Factory(contentApiProvider, appResourcesProvider, databaseHelperProvider);
  }

  public static TeaserRepository newInstance(ContentApi contentApi, AppResources appResources,
      DatabaseHelper databaseHelper) {
    // The parameter order here is API, resources, then database. This differs from the order
    // KioskRepository_Factory uses for the same kinds of dependency, so the two should not be
    // copied across without checking.
    return new TeaserRepository(contentApi, appResources, databaseHelper);
  }
}
