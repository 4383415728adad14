/*
 * Fills BaseKtActivity's five @Inject fields from providers. The constructor and create both keep
 * the providers. injectMembers asks each one for a value in declaration order (view model factory,
 * resources, preferences, player helper, repository) and writes it through the matching static
 * method. Those static methods can also be called alone when a value is already at hand.
 */
package com.velrotor.reader.base;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.di.factory.ViewModelFactory;
import com.velrotor.reader.base.preferences.AppPrefs;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class BaseKtActivity_MembersInjector implements MembersInjector<BaseKtActivity> {
  // Providers are held rather than values, so each injectMembers call gets whatever its binding
  // yields at that time.
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  // Argument order must match create and the field list. The five types all differ, so a swapped
  // pair would not compile.
  public BaseKtActivity_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider, Provider<AppResources> appResourcesProvider, Provider<AppPrefs> appPrefsProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<AudioRepository> audioRepositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
  }

  public static MembersInjector<BaseKtActivity> create(Provider<ViewModelFactory> viewModelFactoryProvider, Provider<AppResources> appResourcesProvider, Provider<AppPrefs> appPrefsProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<AudioRepository> audioRepositoryProvider) {
    return new BaseKtActivity_MembersInjector(viewModelFactoryProvider, appResourcesProvider, appPrefsProvider, audioPlayerHelperProvider, audioRepositoryProvider);
  }

  @Override
  public void injectMembers(BaseKtActivity instance) {
    // Reached from BaseKtActivity.onCreate through the component's inject method, before
    // super.onCreate. Any lateinit field read before this point would throw.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAppResources(instance, appResourcesProvider.get());
    injectAppPrefs(instance, appPrefsProvider.get());
    injectAudioPlayerHelper(instance, audioPlayerHelperProvider.get());
    // The repository is set last, but the order carries no meaning here, since each setter touches
    // only its own field.
    injectAudioRepository(instance, audioRepositoryProvider.get());
  }

  // The signature string ties this method to the field it fills.
  @InjectedFieldSignature("com.velrotor.reader.base.BaseKtActivity.viewModelFactory")
  public static void injectViewModelFactory(BaseKtActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.BaseKtActivity.appResources")
  public static void injectAppResources(BaseKtActivity instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.BaseKtActivity.appPrefs")
  public static void injectAppPrefs(BaseKtActivity instance, AppPrefs appPrefs) {
    instance.appPrefs = appPrefs;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.BaseKtActivity.audioPlayerHelper")
  public static void injectAudioPlayerHelper(BaseKtActivity instance, AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }

  @InjectedFieldSignature("com.velrotor.reader.base.BaseKtActivity.audioRepository")
  public static void injectAudioRepository(BaseKtActivity instance, AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }
}
