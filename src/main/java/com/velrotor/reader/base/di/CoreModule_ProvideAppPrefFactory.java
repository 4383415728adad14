/*
 * Adapts CoreModule.provideAppPref to Dagger's Factory interface. get() calls the module each time
 * and returns its AppPrefs, with no caching of its own.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.preferences.AppPrefs;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreModule_ProvideAppPrefFactory implements Factory<AppPrefs> {
  private final CoreModule module;

  public CoreModule_ProvideAppPrefFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public AppPrefs get() {
    return provideAppPref(module);
  }

  public static CoreModule_ProvideAppPrefFactory create(CoreModule module) {
    return new CoreModule_ProvideAppPrefFactory(module);
  }

  // Fails with NullPointerException when AppPrefs.instance() yields null, rather than passing null
  // into the graph.
  public static AppPrefs provideAppPref(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppPref());
  }
}
