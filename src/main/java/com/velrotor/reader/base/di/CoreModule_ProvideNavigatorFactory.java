/*
 * Makes the graph's Navigator by taking the Application from its provider and calling
 * CoreModule.provideNavigator with it. Each get() builds a new Navigator, because the module
 * method calls the constructor. A single shared instance depends on the scope the component
 * applies.
 */
package com.velrotor.reader.base.di;

import android.app.Application;
import com.velrotor.reader.base.navigator.Navigator;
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
public final class CoreModule_ProvideNavigatorFactory implements Factory<Navigator> {
  private final CoreModule module;

  private final Provider<Application> applicationProvider;

  // Stores the module and the provider only; the Application is not read until get() runs.
  public CoreModule_ProvideNavigatorFactory(CoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Navigator get() {
    return provideNavigator(module, applicationProvider.get());
  }

  public static CoreModule_ProvideNavigatorFactory create(CoreModule module, Provider<Application> applicationProvider) {
    return new CoreModule_ProvideNavigatorFactory(module, applicationProvider);
  }

  // Null from the module ends in a NullPointerException.
  public static Navigator provideNavigator(CoreModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideNavigator(application));
  }
}
