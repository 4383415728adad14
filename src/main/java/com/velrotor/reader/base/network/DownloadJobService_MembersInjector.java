/*
 * Assigns DownloadJobService's three injected fields from providers. injectMembers asks each
 * provider once per call, in the order repository, authentication manager, resources. The static
 * per-field methods can also set one field alone.
 */
package com.velrotor.reader.base.network;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.network.repository.KioskRepository;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DownloadJobService_MembersInjector implements MembersInjector<DownloadJobService> {
  // Providers are kept instead of values, so each injection asks again. Whether that returns a
  // shared or a fresh object depends on the provider's binding.
  private final Provider<KioskRepository> kioskRepositoryProvider;

  private final Provider<AuthenticateManager> authenticateManagerProvider;

  private final Provider<AppResources> resourcesProvider;

  // Only stores the providers; nothing is fetched until injectMembers runs.
  public DownloadJobService_MembersInjector(Provider<KioskRepository> kioskRepositoryProvider, Provider<AuthenticateManager> authenticateManagerProvider, Provider<AppResources> resourcesProvider) {
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.authenticateManagerProvider = authenticateManagerProvider;
    this.resourcesProvider = resourcesProvider;
  }

  // Same as the constructor, typed as the MembersInjector interface.
  public static MembersInjector<DownloadJobService> create(Provider<KioskRepository> kioskRepositoryProvider, Provider<AuthenticateManager> authenticateManagerProvider, Provider<AppResources> resourcesProvider) {
    return new DownloadJobService_MembersInjector(kioskRepositoryProvider, authenticateManagerProvider, resourcesProvider);
  }

  @Override
  public void injectMembers(DownloadJobService instance) {
    // Every field is set on each call, overwriting whatever the instance held before.
    injectKioskRepository(instance, kioskRepositoryProvider.get());
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
    injectResources(instance, resourcesProvider.get());
  }

  @InjectedFieldSignature("com.velrotor.reader.base.network.DownloadJobService.kioskRepository")
  public static void injectKioskRepository(DownloadJobService instance, KioskRepository kioskRepository) {
    // Plain field assignment works because a Kotlin lateinit var exposes its backing field with
    // the setter's visibility, here public.
    instance.kioskRepository = kioskRepository;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.network.DownloadJobService.authenticateManager")
  public static void injectAuthenticateManager(DownloadJobService instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.network.DownloadJobService.resources")
  public static void injectResources(DownloadJobService instance, AppResources resources) {
    instance.resources = resources;
  }
}
