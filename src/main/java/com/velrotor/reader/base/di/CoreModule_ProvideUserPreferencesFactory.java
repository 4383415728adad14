/*
 * Supplies UserPreferences through CoreModule.provideUserPreferences, which calls the no-argument
 * constructor. Each get() therefore returns a new object unless the component caches it under its
 * singleton scope.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.preferences.UserPreferences;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreModule_ProvideUserPreferencesFactory implements Factory<UserPreferences> {
  private final CoreModule module;

  public CoreModule_ProvideUserPreferencesFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public UserPreferences get() {
    return provideUserPreferences(module);
  }

  public static CoreModule_ProvideUserPreferencesFactory create(CoreModule module) {
    return new CoreModule_ProvideUserPreferencesFactory(module);
  }

  // Applies Dagger's null check for @Provides results, throwing NullPointerException if the module
  // returns null.
  public static UserPreferences provideUserPreferences(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserPreferences());
  }
}
