/*
 * Fills the three @Inject fields of AudioStreamingService. The constructor or create keeps one
 * Provider for each field, and injectMembers asks each provider for a value on every call and
 * writes it through the matching static setter. The service calls this from onCreate, before its
 * state subscription reads the player helper.
 */
package com.velrotor.reader.base.audio.utils;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class AudioStreamingService_MembersInjector implements MembersInjector<AudioStreamingService> {
  // These providers are read only inside injectMembers, never when the injector is built.
  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  // Stores the providers in the order of the service's fields: player helper, navigator,
  // repository.
  public AudioStreamingService_MembersInjector(Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<Navigator> navigatorProvider, Provider<AudioRepository> audioRepositoryProvider) {
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.navigatorProvider = navigatorProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
  }

  public static MembersInjector<AudioStreamingService> create(Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<Navigator> navigatorProvider, Provider<AudioRepository> audioRepositoryProvider) {
    return new AudioStreamingService_MembersInjector(audioPlayerHelperProvider, navigatorProvider, audioRepositoryProvider);
  }

  @Override
  public void injectMembers(AudioStreamingService instance) {
    // The player helper is set first; a second call asks every provider again and overwrites all
    // three fields.
    injectAudioPlayerHelper(instance, audioPlayerHelperProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectAudioRepository(instance, audioRepositoryProvider.get());
  }

  // The annotation records the fully qualified name of the field this setter writes. Each setter
  // assigns its argument without checks.
  @InjectedFieldSignature("com.velrotor.reader.base.audio.utils.AudioStreamingService.audioPlayerHelper")
  public static void injectAudioPlayerHelper(AudioStreamingService instance, AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.audio.utils.AudioStreamingService.navigator")
  public static void injectNavigator(AudioStreamingService instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.audio.utils.AudioStreamingService.audioRepository")
  public static void injectAudioRepository(AudioStreamingService instance, AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }
}
