/*
 * Creates VolatileResources via CoreModule.provideVolatileResources, using the Application
 * supplied by its provider. get() builds a new object on each call. AppResources and any other
 * consumer share one only when the component caches this binding.
 */
package com.velrotor.reader.base.di;

import android.app.Application;
import com.velrotor.reader.base.utils.VolatileResources;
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
public final class CoreModule_ProvideVolatileResourcesFactory implements Factory<VolatileResources> {
  private final CoreModule module;

  // Read lazily inside get(), so the Application is fetched only when get() runs.
  private final Provider<Application> applicationProvider;

  public CoreModule_ProvideVolatileResourcesFactory(CoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public VolatileResources get() {
    return provideVolatileResources(module, applicationProvider.get());
  }

  public static CoreModule_ProvideVolatileResourcesFactory create(CoreModule module, Provider<Application> applicationProvider) {
    return new CoreModule_ProvideVolatileResourcesFactory(module, applicationProvider);
  }

  // Null from the module throws NullPointerException.
  public static VolatileResources provideVolatileResources(CoreModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideVolatileResources(application));
  }
}
