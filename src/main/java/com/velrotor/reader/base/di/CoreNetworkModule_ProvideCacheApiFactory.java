/*
 * Obtains CacheApi for the graph by resolving the Retrofit.Builder and AppResources providers and
 * calling CoreNetworkModule.provideCacheApi. That method sets the builder's base URL to the cache
 * API string and builds. get() keeps no result, so a single shared CacheApi can only come from the
 * component's scope.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.network.api.CacheApi;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreNetworkModule_ProvideCacheApiFactory implements Factory<CacheApi> {
  private final CoreNetworkModule module;

  // If this provider returns the same builder the other API factories use, the base URL set here
  // replaces any URL set before.
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<AppResources> appResourcesProvider;

  public CoreNetworkModule_ProvideCacheApiFactory(CoreNetworkModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<AppResources> appResourcesProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  @Override
  public CacheApi get() {
    return provideCacheApi(module, retrofitBuilderProvider.get(), appResourcesProvider.get());
  }

  public static CoreNetworkModule_ProvideCacheApiFactory create(CoreNetworkModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<AppResources> appResourcesProvider) {
    return new CoreNetworkModule_ProvideCacheApiFactory(module, retrofitBuilderProvider, appResourcesProvider);
  }

  // A null API object throws NullPointerException.
  public static CacheApi provideCacheApi(CoreNetworkModule instance, Retrofit.Builder retrofitBuilder, AppResources appResources) {
    return Preconditions.checkNotNullFromProvides(instance.provideCacheApi(retrofitBuilder, appResources));
  }
}
