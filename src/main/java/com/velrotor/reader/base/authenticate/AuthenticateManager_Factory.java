/*
 * Produces AuthenticateManager instances by resolving five providers and handing the results to
 * the constructor through newInstance: the authentication API, the kiosk repository, the
 * navigator, user preferences and app resources. create and the constructor only store the
 * providers, so nothing is built until get() runs. Each get() constructs a new manager. The
 * Singleton scope marked on the class is enforced by the component's DoubleCheck wrapper, not
 * here.
 */
package com.velrotor.reader.base.authenticate;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AuthenticateManager_Factory implements Factory<AuthenticateManager> {
  private final Provider<AuthenticateApi> apiProvider;

  private final Provider<KioskRepository> kioskRepositoryProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AppResources> appResourcesProvider;

  public AuthenticateManager_Factory(Provider<AuthenticateApi> apiProvider,
      Provider<KioskRepository> kioskRepositoryProvider, Provider<Navigator> navigatorProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AppResources> appResourcesProvider) {
    this.apiProvider = apiProvider;
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  @Override
  public AuthenticateManager get() {
    // Every provider is asked again on each call. In the core component's wiring the kiosk
    // repository provider is unscoped, so each manager built here receives its own new
    // KioskRepository.
    return newInstance(apiProvider.get(), kioskRepositoryProvider.get(), navigatorProvider.get(), userPreferencesProvider.get(), appResourcesProvider.get());
  }

  public static AuthenticateManager_Factory create(Provider<AuthenticateApi> apiProvider,
      Provider<KioskRepository> kioskRepositoryProvider, Provider<Navigator> navigatorProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AppResources> appResourcesProvider) {
    return new AuthenticateManager_Factory(apiProvider, kioskRepositoryProvider, navigatorProvider, userPreferencesProvider, appResourcesProvider);
  }

  /**
   * Positional: the arguments go to the constructor in the listed order, with no checks added.
   */
  public static AuthenticateManager newInstance(AuthenticateApi api,
      KioskRepository kioskRepository, Navigator navigator, UserPreferences userPreferences,
      AppResources appResources) {
    return new AuthenticateManager(api, kioskRepository, navigator, userPreferences, appResources);
  }
}
