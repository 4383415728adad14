/*
 * Builds AudioPlayerUIViewModel objects from three providers. get() pulls a repository, a helper
 * and a navigator from them and passes these to newInstance, which calls the constructor in that
 * same order. The class has no scope, so every get() returns a new view model. Whether the
 * dependencies are shared depends only on how the supplied providers cache.
 */
package com.velrotor.reader.base.audio.player;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class AudioPlayerUIViewModel_Factory implements Factory<AudioPlayerUIViewModel> {
  private final Provider<AudioRepository> repositoryProvider;

  private final Provider<AudioPlayerHelper> helperProvider;

  private final Provider<Navigator> navigatorProvider;

  public AudioPlayerUIViewModel_Factory(Provider<AudioRepository> repositoryProvider,
      Provider<AudioPlayerHelper> helperProvider, Provider<Navigator> navigatorProvider) {
    this.repositoryProvider = repositoryProvider;
    this.helperProvider = helperProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public AudioPlayerUIViewModel get() {
    // Each provider is asked once per call, in constructor order, and a provider that throws stops
    // construction before the constructor runs.
    return newInstance(repositoryProvider.get(), helperProvider.get(), navigatorProvider.get());
  }

  public static AudioPlayerUIViewModel_Factory create(
      Provider<AudioRepository> repositoryProvider, Provider<AudioPlayerHelper> helperProvider,
      Provider<Navigator> navigatorProvider) {
    return new AudioPlayerUIViewModel_Factory(repositoryProvider, helperProvider, navigatorProvider);
  }

  public static AudioPlayerUIViewModel newInstance(AudioRepository repository,
      AudioPlayerHelper helper, Navigator navigator) {
    return new AudioPlayerUIViewModel(repository, helper, navigator);
  }
}
