/*
 * Dagger factory that builds a DynamicActivityViewModel from an AudioPlayerManager and an
 * AudioPlayerHelper. get() pulls a value from each provider on every call and passes both to
 * newInstance, so each call builds a new view model. create only stores the two providers and does
 * not read them.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DynamicActivityViewModel_Factory implements Factory<DynamicActivityViewModel> {
  private final Provider<AudioPlayerManager> managerProvider;

  private final Provider<AudioPlayerHelper> helperProvider;

  public DynamicActivityViewModel_Factory(Provider<AudioPlayerManager> managerProvider,
      Provider<AudioPlayerHelper> helperProvider) {
    this.managerProvider = managerProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public DynamicActivityViewModel get() {
    // The providers are read here, not in the constructor, so both dependencies are resolved only
    // when a view model is requested.
    return newInstance(managerProvider.get(), helperProvider.get());
  }

  public static DynamicActivityViewModel_Factory create(
      Provider<AudioPlayerManager> managerProvider, Provider<AudioPlayerHelper> helperProvider) {
    return new DynamicActivityViewModel_Factory(managerProvider, helperProvider);
  }

  public static DynamicActivityViewModel newInstance(AudioPlayerManager manager,
      AudioPlayerHelper helper) {
    return new DynamicActivityViewModel(manager, helper);
  }
}
