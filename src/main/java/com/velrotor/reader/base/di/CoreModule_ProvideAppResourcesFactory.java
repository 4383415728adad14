/*
 * Produces AppResources by fetching an Application and a VolatileResources from their providers
 * and handing both to CoreModule.provideAppResources. get() resolves the providers afresh on each
 * call. Whether AppResources sees one VolatileResources or several depends on what that provider
 * returns, and this is how the scoped binding reaches AppResources.
 */
package com.velrotor.reader.base.di;

import android.app.Application;
import com.velrotor.reader.base.AppResources;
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
public final class CoreModule_ProvideAppResourcesFactory implements Factory<AppResources> {
  private final CoreModule module;

  private final Provider<Application> applicationProvider;

  // Kept as a provider rather than a value, so the VolatileResources is looked up only when get()
  // runs, not when this factory is built.
  private final Provider<VolatileResources> volatileResourcesProvider;

  public CoreModule_ProvideAppResourcesFactory(CoreModule module, Provider<Application> applicationProvider, Provider<VolatileResources> volatileResourcesProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.volatileResourcesProvider = volatileResourcesProvider;
  }

  @Override
  public AppResources get() {
    return provideAppResources(module, applicationProvider.get(), volatileResourcesProvider.get());
  }

  public static CoreModule_ProvideAppResourcesFactory create(CoreModule module, Provider<Application> applicationProvider, Provider<VolatileResources> volatileResourcesProvider) {
    return new CoreModule_ProvideAppResourcesFactory(module, applicationProvider, volatileResourcesProvider);
  }

  // Null from the module method becomes a NullPointerException here.
  public static AppResources provideAppResources(CoreModule instance, Application application, VolatileResources volatileResources) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppResources(application, volatileResources));
  }
}
