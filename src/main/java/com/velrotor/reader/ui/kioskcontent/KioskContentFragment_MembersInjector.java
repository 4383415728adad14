/*
 * Supplies the content fragment's TeaserRepository: injectMembers takes one value from the
 * provider on each call and writes it into the fragment's field.
 */
package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.base.network.repository.TeaserRepository;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class KioskContentFragment_MembersInjector implements MembersInjector<KioskContentFragment> {
  private final Provider<TeaserRepository> teaserRepositoryProvider;

  public KioskContentFragment_MembersInjector(Provider<TeaserRepository> teaserRepositoryProvider) {
    this.teaserRepositoryProvider = teaserRepositoryProvider;
  }

  public static MembersInjector<KioskContentFragment> create(Provider<TeaserRepository> teaserRepositoryProvider) {
    return new KioskContentFragment_MembersInjector(teaserRepositoryProvider);
  }

  @Override
  public void injectMembers(KioskContentFragment instance) {
    // The provider is asked again on every injection; whether it hands back a shared instance
    // depends on its binding.
    injectTeaserRepository(instance, teaserRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.velrotor.reader.ui.kioskcontent.KioskContentFragment.teaserRepository")
  public static void injectTeaserRepository(KioskContentFragment instance, TeaserRepository teaserRepository) {
    // Assigns the field directly, so the field must not be private in the fragment.
    instance.teaserRepository = teaserRepository;
  }
}
