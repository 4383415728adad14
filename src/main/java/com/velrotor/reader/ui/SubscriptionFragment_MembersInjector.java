/*
 * Fills the two injected fields of a SubscriptionFragment from providers supplied by the
 * dependency graph. The constructor or create keeps the providers. injectMembers takes one value
 * from each provider at injection time and passes it to a static setter, which assigns the field
 * directly. Because the assignment is direct, the fields must stay reachable from this package;
 * Kotlin's lateinit exposes them as fields.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class SubscriptionFragment_MembersInjector implements MembersInjector<SubscriptionFragment> {
  private final Provider<AuthenticateManager> authenticateManagerProvider;

  private final Provider<UserPreferences> userPrefsProvider;

  public SubscriptionFragment_MembersInjector(Provider<AuthenticateManager> authenticateManagerProvider, Provider<UserPreferences> userPrefsProvider) {
    this.authenticateManagerProvider = authenticateManagerProvider;
    this.userPrefsProvider = userPrefsProvider;
  }

  public static MembersInjector<SubscriptionFragment> create(Provider<AuthenticateManager> authenticateManagerProvider, Provider<UserPreferences> userPrefsProvider) {
    return new SubscriptionFragment_MembersInjector(authenticateManagerProvider, userPrefsProvider);
  }

  @Override
  public void injectMembers(SubscriptionFragment instance) {
    // Each call asks the provider again, so the fragment holds whatever instance the provider
    // returns at this moment.
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
    injectUserPrefs(instance, userPrefsProvider.get());
  }

  // The annotation names the field this setter fills, by its fully qualified name.
  @InjectedFieldSignature("com.velrotor.reader.ui.SubscriptionFragment.authenticateManager")
  public static void injectAuthenticateManager(SubscriptionFragment instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  @InjectedFieldSignature("com.velrotor.reader.ui.SubscriptionFragment.userPrefs")
  public static void injectUserPrefs(SubscriptionFragment instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }
}
