/*
 * Assigns DownloadService's authentication manager field from a provider. injectMembers fetches a
 * value on every call, and the static method sets the field directly on the instance.
 */
package com.velrotor.reader.base.network;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DownloadService_MembersInjector implements MembersInjector<DownloadService> {
  private final Provider<AuthenticateManager> authenticateManagerProvider;

  public DownloadService_MembersInjector(Provider<AuthenticateManager> authenticateManagerProvider) {
    this.authenticateManagerProvider = authenticateManagerProvider;
  }

  public static MembersInjector<DownloadService> create(Provider<AuthenticateManager> authenticateManagerProvider) {
    return new DownloadService_MembersInjector(authenticateManagerProvider);
  }

  @Override
  public void injectMembers(DownloadService instance) {
    // Asked at injection time; DownloadService does this in onCreate before any download runs.
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
  }

  @InjectedFieldSignature("com.velrotor.reader.base.network.DownloadService.authenticateManager")
  public static void injectAuthenticateManager(DownloadService instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
