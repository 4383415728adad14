/*
 * Supplies AudioDownloadTracker objects built around an ExoPlayer DownloadManager, which is taken
 * from a provider when get() is called.
 */
package com.velrotor.reader.base.audio.download;

import com.google.android.exoplayer2.offline.DownloadManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The Singleton scope appears only as metadata. The factory itself caches nothing, so each get()
 * call creates another tracker.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AudioDownloadTracker_Factory implements Factory<AudioDownloadTracker> {
  private final Provider<DownloadManager> downloadManagerProvider;

  public AudioDownloadTracker_Factory(Provider<DownloadManager> downloadManagerProvider) {
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public AudioDownloadTracker get() {
    return newInstance(downloadManagerProvider.get());
  }

  public static AudioDownloadTracker_Factory create(
      Provider<DownloadManager> downloadManagerProvider) {
    return new AudioDownloadTracker_Factory(downloadManagerProvider);
  }

  // Wraps the given DownloadManager directly, so callers can supply one without going through a
  // provider.
  public static AudioDownloadTracker newInstance(DownloadManager downloadManager) {
    return new AudioDownloadTracker(downloadManager);
  }
}
