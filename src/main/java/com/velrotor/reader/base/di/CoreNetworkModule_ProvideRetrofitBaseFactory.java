/*
 * Builds the shared Retrofit.Builder from four providers: the OkHttpClient, AppResources,
 * Moshi.Builder and AppPrefs. It passes their values to CoreNetworkModule.provideRetrofitBase.
 * That method sets the client, a Moshi converter built from the Moshi.Builder and an RxJava 2 call
 * adapter, but no base URL; the API bindings add that. get() keeps nothing, so each call yields a
 * new builder unless the component scopes it.
 */
package com.velrotor.reader.base.di;

import com.squareup.moshi.Moshi;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.preferences.AppPrefs;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreNetworkModule_ProvideRetrofitBaseFactory implements Factory<Retrofit.Builder> {
  private final CoreNetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<Moshi.Builder> moshiBuilderProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  public CoreNetworkModule_ProvideRetrofitBaseFactory(CoreNetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AppResources> appResourcesProvider, Provider<Moshi.Builder> moshiBuilderProvider, Provider<AppPrefs> appPrefsProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.moshiBuilderProvider = moshiBuilderProvider;
    this.appPrefsProvider = appPrefsProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // All four providers are resolved on every call, in field order, before the module method
    // runs. A failure in any of them stops the builder from being made.
    return provideRetrofitBase(module, okHttpClientProvider.get(), appResourcesProvider.get(), moshiBuilderProvider.get(), appPrefsProvider.get());
  }

  public static CoreNetworkModule_ProvideRetrofitBaseFactory create(CoreNetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AppResources> appResourcesProvider, Provider<Moshi.Builder> moshiBuilderProvider, Provider<AppPrefs> appPrefsProvider) {
    return new CoreNetworkModule_ProvideRetrofitBaseFactory(module, okHttpClientProvider, appResourcesProvider, moshiBuilderProvider, appPrefsProvider);
  }

  // A null builder throws NullPointerException.
  public static Retrofit.Builder provideRetrofitBase(CoreNetworkModule instance, OkHttpClient okHttpClient, AppResources appResources, Moshi.Builder moshiBuilder, AppPrefs appPrefs) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofitBase(okHttpClient, appResources, moshiBuilder, appPrefs));
  }
}
