/*
 * Produces ContentApi by taking the Retrofit.Builder and AppResources from their providers and
 * calling CoreNetworkModule.provideContentApi. That method reads the content API URL from
 * resources, sets it on the builder and creates the interface from the built Retrofit. No state is
 * kept beyond the module and the two providers.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.network.api.ContentApi;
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
public final class CoreNetworkModule_ProvideContentApiFactory implements Factory<ContentApi> {
  private final CoreNetworkModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<AppResources> appResourcesProvider;

  public CoreNetworkModule_ProvideContentApiFactory(CoreNetworkModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<AppResources> appResourcesProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  // Each call builds a new Retrofit and ContentApi, so two calls give two distinct objects unless
  // the component caches the binding.
  @Override
  public ContentApi get() {
    return provideContentApi(module, retrofitBuilderProvider.get(), appResourcesProvider.get());
  }

  public static CoreNetworkModule_ProvideContentApiFactory create(CoreNetworkModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<AppResources> appResourcesProvider) {
    return new CoreNetworkModule_ProvideContentApiFactory(module, retrofitBuilderProvider, appResourcesProvider);
  }

  // Null from the module throws NullPointerException.
  public static ContentApi provideContentApi(CoreNetworkModule instance, Retrofit.Builder retrofitBuilder, AppResources appResources) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentApi(retrofitBuilder, appResources));
  }
}
