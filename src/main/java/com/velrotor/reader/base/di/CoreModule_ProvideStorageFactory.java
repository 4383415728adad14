/*
 * Exposes Storage.getInstance(), by way of CoreModule.provideStorage, as a Dagger Factory. get()
 * asks the module again on every call.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.utils.storage.Storage;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreModule_ProvideStorageFactory implements Factory<Storage> {
  private final CoreModule module;

  public CoreModule_ProvideStorageFactory(CoreModule module) {
    this.module = module;
  }

  // The binding needs no arguments, so the factory holds only the module.
  @Override
  public Storage get() {
    return provideStorage(module);
  }

  public static CoreModule_ProvideStorageFactory create(CoreModule module) {
    return new CoreModule_ProvideStorageFactory(module);
  }

  // If getInstance() returns null, this throws NullPointerException instead of injecting null.
  public static Storage provideStorage(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideStorage());
  }
}
