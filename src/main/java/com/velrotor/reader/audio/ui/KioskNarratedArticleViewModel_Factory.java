/*
 * Builds KioskNarratedArticleViewModel instances for dependency injection: get pulls one
 * AudioRepository and one AudioPlayerManager from the held providers and passes them to
 * newInstance, which calls the constructor. Nothing is cached, so every get returns a new view
 * model.
 */
package com.velrotor.reader.audio.ui;

import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class KioskNarratedArticleViewModel_Factory implements Factory<KioskNarratedArticleViewModel> {
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  public KioskNarratedArticleViewModel_Factory(Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
  }

  // The repository comes first and the player manager second, matching the order of the
  // constructor's parameters.
  @Override
  public KioskNarratedArticleViewModel get() {
    return newInstance(audioRepositoryProvider.get(), audioPlayerManagerProvider.get());
  }

  public static KioskNarratedArticleViewModel_Factory create(
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    return new KioskNarratedArticleViewModel_Factory(audioRepositoryProvider, audioPlayerManagerProvider);
  }

  // Static, so callers already holding both objects can construct the view model without wrapping
  // them in providers.
  public static KioskNarratedArticleViewModel newInstance(AudioRepository audioRepository,
      AudioPlayerManager audioPlayerManager) {
    return new KioskNarratedArticleViewModel(audioRepository, audioPlayerManager);
  }
}
