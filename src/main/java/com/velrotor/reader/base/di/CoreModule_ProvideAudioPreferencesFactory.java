/*
 * Creates AudioPreferences for the graph by reading the Application from its provider and passing
 * it to CoreModule.provideAudioPreferences. Each get() call repeats both steps and keeps nothing
 * between calls.
 */
package com.velrotor.reader.base.di;

import android.app.Application;
import com.velrotor.reader.base.preferences.AudioPreferences;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreModule_ProvideAudioPreferencesFactory implements Factory<AudioPreferences> {
  private final CoreModule module;

  private final Provider<Application> applicationProvider;

  public CoreModule_ProvideAudioPreferencesFactory(CoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AudioPreferences get() {
    return provideAudioPreferences(module, applicationProvider.get());
  }

  // Only stores the module and the provider; nothing is built until get() is called.
  public static CoreModule_ProvideAudioPreferencesFactory create(CoreModule module, Provider<Application> applicationProvider) {
    return new CoreModule_ProvideAudioPreferencesFactory(module, applicationProvider);
  }

  // A null result throws NullPointerException rather than reaching the graph.
  public static AudioPreferences provideAudioPreferences(CoreModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioPreferences(application));
  }
}
