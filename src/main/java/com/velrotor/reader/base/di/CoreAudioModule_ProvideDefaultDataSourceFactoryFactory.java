/*
 * Builds the ExoPlayer DefaultDataSourceFactory for the graph. It pulls an Application and an
 * OkHttpClient from their providers and passes them to
 * CoreAudioModule.provideDefaultDataSourceFactory. get() resolves both providers on every call and
 * caches nothing, so keeping a single instance, as the scope annotation records, is left to
 * whatever wraps this factory.
 */
package com.velrotor.reader.base.di;

import android.app.Application;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreAudioModule_ProvideDefaultDataSourceFactoryFactory implements Factory<DefaultDataSourceFactory> {
  private final CoreAudioModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public CoreAudioModule_ProvideDefaultDataSourceFactoryFactory(CoreAudioModule module, Provider<Application> applicationProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  // Each call asks both providers again, so the client it receives is whatever the OkHttpClient
  // binding yields at that moment.
  @Override
  public DefaultDataSourceFactory get() {
    return provideDefaultDataSourceFactory(module, applicationProvider.get(), okHttpClientProvider.get());
  }

  public static CoreAudioModule_ProvideDefaultDataSourceFactoryFactory create(CoreAudioModule module, Provider<Application> applicationProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new CoreAudioModule_ProvideDefaultDataSourceFactoryFactory(module, applicationProvider, okHttpClientProvider);
  }

  // Throws NullPointerException if the module method returns null, because the binding is not
  // marked nullable.
  public static DefaultDataSourceFactory provideDefaultDataSourceFactory(CoreAudioModule instance, Application application, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultDataSourceFactory(application, okHttpClient));
  }
}
