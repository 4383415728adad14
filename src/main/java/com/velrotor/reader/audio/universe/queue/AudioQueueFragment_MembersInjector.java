/*
 * Sets AudioQueueFragment's two @Inject fields, audioRepository and audioPlayerHelper, from
 * providers. The constructor and create keep the providers. injectMembers asks each provider for a
 * value and writes it through the static inject methods, which can also be called alone when a
 * value is already at hand. The fields the fragment inherits from BaseFragment are not touched
 * here; BaseFragment_MembersInjector covers them.
 */
package com.velrotor.reader.audio.universe.queue;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class AudioQueueFragment_MembersInjector implements MembersInjector<AudioQueueFragment> {
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  public AudioQueueFragment_MembersInjector(Provider<AudioRepository> audioRepositoryProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
  }

  public static MembersInjector<AudioQueueFragment> create(Provider<AudioRepository> audioRepositoryProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider) {
    return new AudioQueueFragment_MembersInjector(audioRepositoryProvider, audioPlayerHelperProvider);
  }

  @Override
  public void injectMembers(AudioQueueFragment instance) {
    // get() is called on every injection, so whether two fragments share one instance depends on
    // how the binding is scoped.
    injectAudioRepository(instance, audioRepositoryProvider.get());
    injectAudioPlayerHelper(instance, audioPlayerHelperProvider.get());
  }

  // The annotation names the field this method fills.
  @InjectedFieldSignature("com.velrotor.reader.audio.universe.queue.AudioQueueFragment.audioRepository")
  public static void injectAudioRepository(AudioQueueFragment instance, AudioRepository audioRepository) {
    // A plain field write; Kotlin's lateinit exposes the backing field with the property's
    // visibility, which lets Java set it.
    instance.audioRepository = audioRepository;
  }

  @InjectedFieldSignature("com.velrotor.reader.audio.universe.queue.AudioQueueFragment.audioPlayerHelper")
  public static void injectAudioPlayerHelper(AudioQueueFragment instance, AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }
}
