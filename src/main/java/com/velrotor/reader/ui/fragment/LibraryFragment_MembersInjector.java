/*
 * Sets LibraryFragment's injected fields from three providers: the view model factory and app
 * resources through BaseFragment_MembersInjector, and authenticateManager through its own static
 * method.
 */
package com.velrotor.reader.ui.fragment;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseFragment_MembersInjector;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.di.factory.ViewModelFactory;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LibraryFragment_MembersInjector implements MembersInjector<LibraryFragment> {
  // Each provider is asked for a value once per injectMembers call, so whether the fragment gets a
  // shared or a new object depends on how the binding is scoped.
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<AuthenticateManager> authenticateManagerProvider;

  public LibraryFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AppResources> appResourcesProvider,
      Provider<AuthenticateManager> authenticateManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.authenticateManagerProvider = authenticateManagerProvider;
  }

  public static MembersInjector<LibraryFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AppResources> appResourcesProvider,
      Provider<AuthenticateManager> authenticateManagerProvider) {
    // Static factory equivalent to calling the constructor with the same three providers.
    return new LibraryFragment_MembersInjector(viewModelFactoryProvider, appResourcesProvider, authenticateManagerProvider);
  }

  @Override
  public void injectMembers(LibraryFragment instance) {
    // Base-class fields are set before the subclass field.
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAppResources(instance, appResourcesProvider.get());
    LibraryFragment_MembersInjector.injectAuthenticateManager(instance, authenticateManagerProvider.get());
  }

  // Assigns the field directly, which works only because authenticateManager is package-private
  // and this class shares its package.
  @InjectedFieldSignature("com.velrotor.reader.ui.fragment.LibraryFragment.authenticateManager")
  public static void injectAuthenticateManager(LibraryFragment instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
