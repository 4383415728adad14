/*
 * Provides FloatingAudioPlayerViewModel objects, which need no dependencies, so one shared factory
 * serves every request. get() still builds a new view model each time.
 */
package com.velrotor.reader.base.audio;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FloatingAudioPlayerViewModel_Factory implements Factory<FloatingAudioPlayerViewModel> {
  @Override
  public FloatingAudioPlayerViewModel get() {
    return newInstance();
  }

  public static FloatingAudioPlayerViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FloatingAudioPlayerViewModel newInstance() {
    return new FloatingAudioPlayerViewModel();
  }

  // The JVM initializes this holder on the first call to create(), which makes creation of the
  // single factory lazy and thread-safe.
  private static final class InstanceHolder {
    private static final FloatingAudioPlayerViewModel_Factory INSTANCE = new FloatingAudioPlayerViewModel_Factory();
  }
}
