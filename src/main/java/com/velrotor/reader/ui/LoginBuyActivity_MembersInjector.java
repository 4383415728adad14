/*
 * Sets LoginBuyActivity's authenticateManager field from a provider. injectMembers takes one value
 * per call and assigns it through the static injectAuthenticateManager. LoginBuyActivity.onCreate
 * reads that field to get the buy tab's fragment, so injection must happen before onCreate builds
 * the tabs.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class LoginBuyActivity_MembersInjector implements MembersInjector<LoginBuyActivity> {
  private final Provider<AuthenticateManager> authenticateManagerProvider;

  public LoginBuyActivity_MembersInjector(Provider<AuthenticateManager> authenticateManagerProvider) {
    this.authenticateManagerProvider = authenticateManagerProvider;
  }

  public static MembersInjector<LoginBuyActivity> create(Provider<AuthenticateManager> authenticateManagerProvider) {
    return new LoginBuyActivity_MembersInjector(authenticateManagerProvider);
  }

  @Override
  public void injectMembers(LoginBuyActivity instance) {
    // One get per injected activity; a scoped provider may hand back the same manager each time.
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
  }

  @InjectedFieldSignature("com.velrotor.reader.ui.LoginBuyActivity.authenticateManager")
  public static void injectAuthenticateManager(LoginBuyActivity instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
