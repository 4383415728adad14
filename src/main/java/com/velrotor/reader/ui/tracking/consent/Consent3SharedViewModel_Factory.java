/*
 * Supplies Consent3SharedViewModel to Dagger: get() asks the stored provider for AppResources on
 * each call and builds a new view model with it.
 */
package com.velrotor.reader.ui.tracking.consent;

import com.velrotor.reader.base.AppResources;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

/**
 * Empty metadata: the view model is unscoped and its parameter is unqualified.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class Consent3SharedViewModel_Factory implements Factory<Consent3SharedViewModel> {
  private final Provider<AppResources> appResourcesProvider;

  public Consent3SharedViewModel_Factory(Provider<AppResources> appResourcesProvider) {
    this.appResourcesProvider = appResourcesProvider;
  }

  @Override
  public Consent3SharedViewModel get() {
    return newInstance(appResourcesProvider.get());
  }

  public static Consent3SharedViewModel_Factory create(Provider<AppResources> appResourcesProvider) {
    return new Consent3SharedViewModel_Factory(appResourcesProvider);
  }

  // Builds from a given AppResources without any provider, as get() itself does after resolving
  // one.
  public static Consent3SharedViewModel newInstance(AppResources appResources) {
    return new Consent3SharedViewModel(appResources);
  }
}
