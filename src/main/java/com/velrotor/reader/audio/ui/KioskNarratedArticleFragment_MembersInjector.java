/*
 * Fills the injectable fields of a KioskNarratedArticleFragment from three providers. The view
 * model factory and app resources go through the base fragment injector, and the audio player
 * helper is written directly onto the fragment. A component calls create once with its providers
 * and then injectMembers on each fragment instance. Every call pulls a value from each provider
 * again, so the providers' scoping decides whether fragments share objects.
 */
package com.velrotor.reader.audio.ui;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseFragment_MembersInjector;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.di.factory.ViewModelFactory;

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
public final class KioskNarratedArticleFragment_MembersInjector implements MembersInjector<KioskNarratedArticleFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  public KioskNarratedArticleFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AppResources> appResourcesProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
  }

  public static MembersInjector<KioskNarratedArticleFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AppResources> appResourcesProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider) {
    return new KioskNarratedArticleFragment_MembersInjector(viewModelFactoryProvider, appResourcesProvider, audioPlayerHelperProvider);
  }

  // Sets the two base fragment fields first and the subclass field last; if a provider throws, the
  // fields after it stay unset.
  @Override
  public void injectMembers(KioskNarratedArticleFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAppResources(instance, appResourcesProvider.get());
    injectAudioPlayerHelper(instance, audioPlayerHelperProvider.get());
  }

  // Plain field assignment, so audioPlayerHelper on the fragment must be visible from this
  // package; the annotation records that field's fully qualified name.
  @InjectedFieldSignature("com.velrotor.reader.audio.ui.KioskNarratedArticleFragment.audioPlayerHelper")
  public static void injectAudioPlayerHelper(KioskNarratedArticleFragment instance,
      AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }
}
