/*
 * Supplies ConsentSharedViewModel to Dagger. The provider is only stored here and is asked for
 * AppResources in get(), so each get() returns a new view model.
 */
package com.velrotor.reader.ui.tracking.consent;

import com.velrotor.reader.base.AppResources;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

/**
 * No scope and no qualifier are recorded for the view model or its parameter.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ConsentSharedViewModel_Factory implements Factory<ConsentSharedViewModel> {
  private final Provider<AppResources> appResourcesProvider;

  public ConsentSharedViewModel_Factory(Provider<AppResources> appResourcesProvider) {
    this.appResourcesProvider = appResourcesProvider;
  }

  @Override
  public ConsentSharedViewModel get() {
    return newInstance(appResourcesProvider.get());
  }

  public static ConsentSharedViewModel_Factory create(Provider<AppResources> appResourcesProvider) {
    return new ConsentSharedViewModel_Factory(appResourcesProvider);
  }

  // Takes a ready AppResources, so it can build the view model outside the graph.
  public static ConsentSharedViewModel newInstance(AppResources appResources) {
    return new ConsentSharedViewModel(appResources);
  }
}
