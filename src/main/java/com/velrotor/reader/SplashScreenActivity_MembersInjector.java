/*
 * Sets SplashScreenActivity's three injected fields from providers. The constructor or create
 * keeps one provider per field, and injectMembers asks each provider for a value in turn and
 * passes it to the matching static setter. The static setters can also be called directly with a
 * value already in hand. Nothing is cached here, so whether each call gets a new object depends
 * only on the provider.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.preferences.AppPrefs;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class SplashScreenActivity_MembersInjector implements MembersInjector<SplashScreenActivity> {
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<AppResources> appResourcesProvider;

  public SplashScreenActivity_MembersInjector(Provider<AudioRepository> audioRepositoryProvider, Provider<AppPrefs> appPrefsProvider, Provider<AppResources> appResourcesProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  // A factory with the same arguments as the constructor, in the same order: audio, then prefs,
  // then resources.
  public static MembersInjector<SplashScreenActivity> create(Provider<AudioRepository> audioRepositoryProvider, Provider<AppPrefs> appPrefsProvider, Provider<AppResources> appResourcesProvider) {
    return new SplashScreenActivity_MembersInjector(audioRepositoryProvider, appPrefsProvider, appResourcesProvider);
  }

  @Override
  public void injectMembers(SplashScreenActivity instance) {
    // Fields are set in order: audio, prefs, then resources. A provider that throws leaves the
    // later fields unset.
    injectAudioRepository(instance, audioRepositoryProvider.get());
    injectAppPrefs(instance, appPrefsProvider.get());
    injectAppResources(instance, appResourcesProvider.get());
  }

  // The annotation ties this setter to the field it writes, by full name. The direct assignment
  // needs that field to stay non-private and in the same package.
  @InjectedFieldSignature("com.velrotor.reader.SplashScreenActivity.audioRepository")
  public static void injectAudioRepository(SplashScreenActivity instance, AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }

  @InjectedFieldSignature("com.velrotor.reader.SplashScreenActivity.appPrefs")
  public static void injectAppPrefs(SplashScreenActivity instance, AppPrefs appPrefs) {
    instance.appPrefs = appPrefs;
  }

  @InjectedFieldSignature("com.velrotor.reader.SplashScreenActivity.appResources")
  public static void injectAppResources(SplashScreenActivity instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}
