/*
 * Hands out the module's Moshi.Builder through Dagger's Factory interface. Every get() calls
 * provideMoshiBuilder, which makes a new builder each time, so consumers share one builder only if
 * the component scopes this binding.
 */
package com.velrotor.reader.base.di;

import com.squareup.moshi.Moshi;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreModule_ProvideMoshiBuilderFactory implements Factory<Moshi.Builder> {
  private final CoreModule module;

  public CoreModule_ProvideMoshiBuilderFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public Moshi.Builder get() {
    return provideMoshiBuilder(module);
  }

  public static CoreModule_ProvideMoshiBuilderFactory create(CoreModule module) {
    return new CoreModule_ProvideMoshiBuilderFactory(module);
  }

  // Rejects a null builder with NullPointerException.
  public static Moshi.Builder provideMoshiBuilder(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMoshiBuilder());
  }
}
