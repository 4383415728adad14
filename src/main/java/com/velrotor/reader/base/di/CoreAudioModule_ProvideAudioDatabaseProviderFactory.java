/*
 * Supplies the ExoPlayer DatabaseProvider: get fetches the Application from its provider and
 * passes it to CoreAudioModule.provideAudioDatabaseProvider, and the static helper rejects a null
 * result.
 */
package com.velrotor.reader.base.di;

import android.app.Application;
import com.google.android.exoplayer2.database.DatabaseProvider;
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
public final class CoreAudioModule_ProvideAudioDatabaseProviderFactory implements Factory<DatabaseProvider> {
  // The module whose method builds the database provider.
  private final CoreAudioModule module;

  private final Provider<Application> applicationProvider;

  public CoreAudioModule_ProvideAudioDatabaseProviderFactory(CoreAudioModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DatabaseProvider get() {
    // Resolves the application provider on every call and keeps no result of its own.
    return provideAudioDatabaseProvider(module, applicationProvider.get());
  }

  public static CoreAudioModule_ProvideAudioDatabaseProviderFactory create(CoreAudioModule module, Provider<Application> applicationProvider) {
    return new CoreAudioModule_ProvideAudioDatabaseProviderFactory(module, applicationProvider);
  }

  public static DatabaseProvider provideAudioDatabaseProvider(CoreAudioModule instance, Application application) {
    // Throws instead of handing on a null database provider from the module.
    return Preconditions.checkNotNullFromProvides(instance.provideAudioDatabaseProvider(application));
  }
}
