/*
 * Supplies the grid fragment's KioskRepository: injectMembers takes one value from the provider on
 * each call and writes it into the fragment's field.
 */
package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.base.network.repository.KioskRepository;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class KioskGridFragment_MembersInjector implements MembersInjector<KioskGridFragment> {
  private final Provider<KioskRepository> kioskRepositoryProvider;

  public KioskGridFragment_MembersInjector(Provider<KioskRepository> kioskRepositoryProvider) {
    this.kioskRepositoryProvider = kioskRepositoryProvider;
  }

  public static MembersInjector<KioskGridFragment> create(Provider<KioskRepository> kioskRepositoryProvider) {
    return new KioskGridFragment_MembersInjector(kioskRepositoryProvider);
  }

  @Override
  public void injectMembers(KioskGridFragment instance) {
    // The provider is asked again for every fragment injected; whether it returns a shared
    // instance depends on its binding.
    injectKioskRepository(instance, kioskRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.velrotor.reader.ui.kioskcontent.KioskGridFragment.kioskRepository")
  public static void injectKioskRepository(KioskGridFragment instance, KioskRepository kioskRepository) {
    // Assigns the field directly, so the field must be visible from this package.
    instance.kioskRepository = kioskRepository;
  }
}
