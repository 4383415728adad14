/*
 * Fills BuyFragment's injected kioskRepository field. injectMembers takes one value from the
 * provider per call and assigns it through the static injectKioskRepository, which can also be
 * called directly with a repository already in hand. The field must therefore be reachable from
 * this package and writable.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.network.repository.KioskRepository;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class BuyFragment_MembersInjector implements MembersInjector<BuyFragment> {
  // Held unresolved; the provider is asked only when a fragment is injected.
  private final Provider<KioskRepository> kioskRepositoryProvider;

  public BuyFragment_MembersInjector(Provider<KioskRepository> kioskRepositoryProvider) {
    this.kioskRepositoryProvider = kioskRepositoryProvider;
  }

  public static MembersInjector<BuyFragment> create(Provider<KioskRepository> kioskRepositoryProvider) {
    return new BuyFragment_MembersInjector(kioskRepositoryProvider);
  }

  @Override
  public void injectMembers(BuyFragment instance) {
    // One get per injected fragment. Whether that returns a new object or a shared one depends on
    // the provider's scope.
    injectKioskRepository(instance, kioskRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.velrotor.reader.ui.BuyFragment.kioskRepository")
  public static void injectKioskRepository(BuyFragment instance, KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }
}
