/*
 * Injects the six fields an AudioUniverseActivity needs: five declared on its base activity, set
 * through BaseKtActivity_MembersInjector, and its own navigator, set here. create stores the
 * providers once, and injectMembers then reads each provider anew for every activity it fills, in
 * a fixed order that ends with the navigator. DaggerAudioComponent sets the same fields through
 * its own private method and reuses only the static injectNavigator helper below, not an instance
 * of this class.
 */
package com.velrotor.reader.audio.universe;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseKtActivity_MembersInjector;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.di.factory.ViewModelFactory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AppPrefs;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AudioUniverseActivity_MembersInjector implements MembersInjector<AudioUniverseActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<Navigator> navigatorProvider;

  // Providers are only stored here; no value is requested until injectMembers runs, so
  // constructing the injector does not touch the dependency graph.
  public AudioUniverseActivity_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AppResources> appResourcesProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider,
      Provider<AudioRepository> audioRepositoryProvider, Provider<Navigator> navigatorProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<AudioUniverseActivity> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AppResources> appResourcesProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider,
      Provider<AudioRepository> audioRepositoryProvider, Provider<Navigator> navigatorProvider) {
    return new AudioUniverseActivity_MembersInjector(viewModelFactoryProvider, appResourcesProvider, appPrefsProvider, audioPlayerHelperProvider, audioRepositoryProvider, navigatorProvider);
  }

  // AppPrefs, AudioPlayerHelper and AudioRepository each come from a separate provider, so whether
  // the activity shares an instance with other objects depends on how those providers are bound. A
  // provider that throws stops injection part way and leaves the navigator unset.
  @Override
  public void injectMembers(AudioUniverseActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResourcesProvider.get());
    BaseKtActivity_MembersInjector.injectAppPrefs(instance, appPrefsProvider.get());
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelperProvider.get());
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, audioRepositoryProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  // Direct assignment; the navigator field must be reachable from this package for this to
  // compile.
  @InjectedFieldSignature("com.velrotor.reader.audio.universe.AudioUniverseActivity.navigator")
  public static void injectNavigator(AudioUniverseActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
