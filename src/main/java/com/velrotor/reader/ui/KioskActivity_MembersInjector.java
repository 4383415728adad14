/*
 * Sets KioskActivity's two injected fields, teaserRepository and audioRepository, from their
 * providers. injectMembers asks each provider once per instance, teaser first and audio second. It
 * hands each value to a static per-field method that does nothing but assign it. The constructor
 * and the create factory take the providers in that same order, so callers must pass the teaser
 * provider first.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class KioskActivity_MembersInjector implements MembersInjector<KioskActivity> {
  // Providers are kept unresolved until injection, so nothing is built when the injector is
  // created.
  private final Provider<TeaserRepository> teaserRepositoryProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  public KioskActivity_MembersInjector(Provider<TeaserRepository> teaserRepositoryProvider, Provider<AudioRepository> audioRepositoryProvider) {
    this.teaserRepositoryProvider = teaserRepositoryProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
  }

  public static MembersInjector<KioskActivity> create(Provider<TeaserRepository> teaserRepositoryProvider, Provider<AudioRepository> audioRepositoryProvider) {
    return new KioskActivity_MembersInjector(teaserRepositoryProvider, audioRepositoryProvider);
  }

  @Override
  public void injectMembers(KioskActivity instance) {
    // Both fields are set before injectMembers returns, so the activity can use either one once
    // its injection step has run.
    injectTeaserRepository(instance, teaserRepositoryProvider.get());
    injectAudioRepository(instance, audioRepositoryProvider.get());
  }

  // Public and static, so a single field can be set without going through the providers.
  @InjectedFieldSignature("com.velrotor.reader.ui.KioskActivity.teaserRepository")
  public static void injectTeaserRepository(KioskActivity instance, TeaserRepository teaserRepository) {
    instance.teaserRepository = teaserRepository;
  }

  @InjectedFieldSignature("com.velrotor.reader.ui.KioskActivity.audioRepository")
  public static void injectAudioRepository(KioskActivity instance, AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }
}
