/*
 * Creates PodcastModuleViewModel for Dagger by taking one value from each of six providers and
 * passing them to the view model's constructor. The providers are stored at construction and asked
 * only in get(), so each get() call builds a new view model, while whether its dependencies are
 * shared depends on how each provider was bound. create() and newInstance() are static entry
 * points: the first wraps providers, and the second takes ready dependencies and skips the
 * providers entirely.
 */
package com.velrotor.reader.ui.kioskcontent.podcastmodule;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.navigator.Navigator;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

/**
 * Empty scope and qualifier metadata record that the view model is unscoped and that none of its
 * parameters carry a qualifier.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class PodcastModuleViewModel_Factory implements Factory<PodcastModuleViewModel> {
  private final Provider<AppResources> appResourcesProvider;

  private final Provider<PodcastDaoHelper> podcastDaoProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  private final Provider<Navigator> navigatorProvider;

  public PodcastModuleViewModel_Factory(Provider<AppResources> appResourcesProvider, Provider<PodcastDaoHelper> podcastDaoProvider, Provider<AudioRepository> audioRepositoryProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<AudioPlayerManager> audioPlayerManagerProvider, Provider<Navigator> navigatorProvider) {
    this.appResourcesProvider = appResourcesProvider;
    this.podcastDaoProvider = podcastDaoProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public PodcastModuleViewModel get() {
    // Arguments go in the constructor's parameter order; a provider that throws here aborts the
    // whole build.
    return newInstance(appResourcesProvider.get(), podcastDaoProvider.get(), audioRepositoryProvider.get(), audioPlayerHelperProvider.get(), audioPlayerManagerProvider.get(), navigatorProvider.get());
  }

  public static PodcastModuleViewModel_Factory create(Provider<AppResources> appResourcesProvider, Provider<PodcastDaoHelper> podcastDaoProvider, Provider<AudioRepository> audioRepositoryProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<AudioPlayerManager> audioPlayerManagerProvider, Provider<Navigator> navigatorProvider) {
    return new PodcastModuleViewModel_Factory(appResourcesProvider, podcastDaoProvider, audioRepositoryProvider, audioPlayerHelperProvider, audioPlayerManagerProvider, navigatorProvider);
  }

  // Builds directly from given instances, so callers outside the graph can create the view model
  // with their own dependencies.
  public static PodcastModuleViewModel newInstance(AppResources appResources, PodcastDaoHelper podcastDao, AudioRepository audioRepository, AudioPlayerHelper audioPlayerHelper, AudioPlayerManager audioPlayerManager, Navigator navigator) {
    return new PodcastModuleViewModel(appResources, podcastDao, audioRepository, audioPlayerHelper, audioPlayerManager, navigator);
  }
}
