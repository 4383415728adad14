/*
 * Builds StandardLoginFragmentViewModel instances from three dependency providers: authentication
 * manager, app resources and user preferences. The providers are fixed at construction. Each get
 * call pulls one value from each provider and passes them to newInstance, which calls the view
 * model constructor directly.
 */
package com.velrotor.reader.login;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StandardLoginFragmentViewModel_Factory implements Factory<StandardLoginFragmentViewModel> {
  private final Provider<AuthenticateManager> authenticateManagerProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public StandardLoginFragmentViewModel_Factory(Provider<AuthenticateManager> authenticateManagerProvider,
      Provider<AppResources> appResourcesProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.authenticateManagerProvider = authenticateManagerProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public StandardLoginFragmentViewModel get() {
    // The providers are asked on every call, so each view model receives whatever instance each
    // provider returns at that moment. Whether that instance is shared is decided by the provider,
    // not here.
    return newInstance(authenticateManagerProvider.get(), appResourcesProvider.get(), userPreferencesProvider.get());
  }

  // Static equivalent of the constructor. It takes the providers in the same order.
  public static StandardLoginFragmentViewModel_Factory create(
      Provider<AuthenticateManager> authenticateManagerProvider,
      Provider<AppResources> appResourcesProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new StandardLoginFragmentViewModel_Factory(authenticateManagerProvider, appResourcesProvider, userPreferencesProvider);
  }

  // Builds a view model straight from dependencies the caller already holds, with no providers
  // involved.
  public static StandardLoginFragmentViewModel newInstance(AuthenticateManager authenticateManager,
      AppResources appResources, UserPreferences userPreferences) {
    return new StandardLoginFragmentViewModel(authenticateManager, appResources, userPreferences);
  }
}
