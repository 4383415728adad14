/*
 * Fills the four @Inject fields of AudioPlayerUIBottomSheet. The constructor or create keeps one
 * Provider for each field, and injectMembers asks each provider for a value on every call and
 * writes it through the matching static setter. The setters are public and static, so a caller can
 * set one field without building the injector.
 */
package com.velrotor.reader.base.audio.player;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.preferences.AudioPreferences;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class AudioPlayerUIBottomSheet_MembersInjector implements MembersInjector<AudioPlayerUIBottomSheet> {
  // Each field pairs with one @Inject field of the fragment and is read only inside injectMembers.
  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<PodcastDaoHelper> podcastDaoHelperProvider;

  private final Provider<AppResources> resourcesProvider;

  private final Provider<AudioPreferences> audioPreferencesProvider;

  // Stores the four providers in the same order as the fragment's fields and does not call them.
  public AudioPlayerUIBottomSheet_MembersInjector(Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<PodcastDaoHelper> podcastDaoHelperProvider, Provider<AppResources> resourcesProvider, Provider<AudioPreferences> audioPreferencesProvider) {
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.podcastDaoHelperProvider = podcastDaoHelperProvider;
    this.resourcesProvider = resourcesProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
  }

  // This static factory does the same as the constructor.
  public static MembersInjector<AudioPlayerUIBottomSheet> create(Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<PodcastDaoHelper> podcastDaoHelperProvider, Provider<AppResources> resourcesProvider, Provider<AudioPreferences> audioPreferencesProvider) {
    return new AudioPlayerUIBottomSheet_MembersInjector(audioPlayerHelperProvider, podcastDaoHelperProvider, resourcesProvider, audioPreferencesProvider);
  }

  @Override
  public void injectMembers(AudioPlayerUIBottomSheet instance) {
    // The fields are set in declaration order. Each call asks every provider again, so injecting
    // twice may replace unscoped values with new instances.
    injectAudioPlayerHelper(instance, audioPlayerHelperProvider.get());
    injectPodcastDaoHelper(instance, podcastDaoHelperProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectAudioPreferences(instance, audioPreferencesProvider.get());
  }

  // The annotation records the fully qualified name of the field this setter writes.
  @InjectedFieldSignature("com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet.audioPlayerHelper")
  public static void injectAudioPlayerHelper(AudioPlayerUIBottomSheet instance, AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet.podcastDaoHelper")
  public static void injectPodcastDaoHelper(AudioPlayerUIBottomSheet instance, PodcastDaoHelper podcastDaoHelper) {
    instance.podcastDaoHelper = podcastDaoHelper;
  }

  // The setter writes the fragment's field named resources, which is typed AppResources.
  @InjectedFieldSignature("com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet.resources")
  public static void injectResources(AudioPlayerUIBottomSheet instance, AppResources resources) {
    instance.resources = resources;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet.audioPreferences")
  public static void injectAudioPreferences(AudioPlayerUIBottomSheet instance, AudioPreferences audioPreferences) {
    instance.audioPreferences = audioPreferences;
  }
}
