/*
 * Fills the three @Inject fields of AudioDownloadService. The constructor or create keeps one
 * Provider for each field, and injectMembers asks each provider for a value on every call and
 * writes it through the matching static setter. Until this runs, reading any of the service's
 * lateinit fields throws.
 */
package com.velrotor.reader.base.audio.download;

import com.google.android.exoplayer2.offline.DownloadManager;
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
public final class AudioDownloadService_MembersInjector implements MembersInjector<AudioDownloadService> {
  // The DownloadManager is read only at injection time; the service returns it from
  // getDownloadManager.
  private final Provider<DownloadManager> audioDownloadManagerProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  // Stores the providers without calling them, so building the injector creates no dependencies.
  public AudioDownloadService_MembersInjector(Provider<DownloadManager> audioDownloadManagerProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<AudioRepository> audioRepositoryProvider) {
    this.audioDownloadManagerProvider = audioDownloadManagerProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
  }

  public static MembersInjector<AudioDownloadService> create(Provider<DownloadManager> audioDownloadManagerProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<AudioRepository> audioRepositoryProvider) {
    return new AudioDownloadService_MembersInjector(audioDownloadManagerProvider, audioPlayerHelperProvider, audioRepositoryProvider);
  }

  @Override
  public void injectMembers(AudioDownloadService instance) {
    // The fields are set in declaration order: download manager, player helper, repository. Only
    // the manager must be set before DownloadService.onCreate runs.
    injectAudioDownloadManager(instance, audioDownloadManagerProvider.get());
    injectAudioPlayerHelper(instance, audioPlayerHelperProvider.get());
    injectAudioRepository(instance, audioRepositoryProvider.get());
  }

  // The annotation records the fully qualified name of the field this setter writes. Each setter
  // assigns its argument without checks.
  @InjectedFieldSignature("com.velrotor.reader.base.audio.download.AudioDownloadService.audioDownloadManager")
  public static void injectAudioDownloadManager(AudioDownloadService instance, DownloadManager audioDownloadManager) {
    instance.audioDownloadManager = audioDownloadManager;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.audio.download.AudioDownloadService.audioPlayerHelper")
  public static void injectAudioPlayerHelper(AudioDownloadService instance, AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.audio.download.AudioDownloadService.audioRepository")
  public static void injectAudioRepository(AudioDownloadService instance, AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }
}
