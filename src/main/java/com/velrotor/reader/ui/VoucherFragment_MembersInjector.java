/*
 * Fills the authenticate manager and preferences fields of a VoucherFragment from the graph's
 * providers. Both fields are declared in SubscriptionFragment. injectMembers takes a fresh value
 * from each provider and passes it to the static setters, which assign the inherited fields
 * directly. The constructor or create keeps the providers until injection.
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
public final class VoucherFragment_MembersInjector implements MembersInjector<VoucherFragment> {
  private final Provider<AuthenticateManager> authenticateManagerProvider;

  private final Provider<UserPreferences> userPrefsProvider;

  public VoucherFragment_MembersInjector(Provider<AuthenticateManager> authenticateManagerProvider, Provider<UserPreferences> userPrefsProvider) {
    this.authenticateManagerProvider = authenticateManagerProvider;
    this.userPrefsProvider = userPrefsProvider;
  }

  public static MembersInjector<VoucherFragment> create(Provider<AuthenticateManager> authenticateManagerProvider, Provider<UserPreferences> userPrefsProvider) {
    return new VoucherFragment_MembersInjector(authenticateManagerProvider, userPrefsProvider);
  }

  @Override
  public void injectMembers(VoucherFragment instance) {
    // Each call asks the provider again; the fragment keeps whatever the provider returns now.
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
    injectUserPrefs(instance, userPrefsProvider.get());
  }

  @InjectedFieldSignature("com.velrotor.reader.ui.VoucherFragment.authenticateManager")
  public static void injectAuthenticateManager(VoucherFragment instance, AuthenticateManager authenticateManager) {
    // Direct assignment to the inherited field, so it must stay reachable from this package.
    instance.authenticateManager = authenticateManager;
  }

  @InjectedFieldSignature("com.velrotor.reader.ui.VoucherFragment.userPrefs")
  public static void injectUserPrefs(VoucherFragment instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }
}
