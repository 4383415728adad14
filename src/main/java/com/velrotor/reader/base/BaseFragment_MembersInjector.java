/*
 * Fills BaseFragment's viewModelFactory and appResources from their providers, for any subclass
 * passed in. Both must be set before onViewCreated, where the audio fragments build their view
 * models from viewModelFactory.
 */
package com.velrotor.reader.base;

import com.velrotor.reader.base.di.factory.ViewModelFactory;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AppResources> appResourcesProvider;

  // Providers are kept rather than values, so each injection gets whatever the binding's scope
  // yields at that moment.
  public BaseFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider, Provider<AppResources> appResourcesProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<ViewModelFactory> viewModelFactoryProvider, Provider<AppResources> appResourcesProvider) {
    return new BaseFragment_MembersInjector(viewModelFactoryProvider, appResourcesProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Both fields are lateinit, so reading either before this runs throws.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAppResources(instance, appResourcesProvider.get());
  }

  @InjectedFieldSignature("com.velrotor.reader.base.BaseFragment.viewModelFactory")
  public static void injectViewModelFactory(BaseFragment instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.BaseFragment.appResources")
  public static void injectAppResources(BaseFragment instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}
