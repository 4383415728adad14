/*
 * Exposes the client from OkHttpFactory.INSTANCE.getClient(), through
 * CoreNetworkModule.provideOkHttpClient, as a Dagger Factory with no inputs. Each get() asks the
 * module again.
 */
package com.velrotor.reader.base.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreNetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final CoreNetworkModule module;

  public CoreNetworkModule_ProvideOkHttpClientFactory(CoreNetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module);
  }

  public static CoreNetworkModule_ProvideOkHttpClientFactory create(CoreNetworkModule module) {
    return new CoreNetworkModule_ProvideOkHttpClientFactory(module);
  }

  // If getClient() returns null, this throws NullPointerException before the client reaches
  // Retrofit or the data source factory.
  public static OkHttpClient provideOkHttpClient(CoreNetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient());
  }
}
