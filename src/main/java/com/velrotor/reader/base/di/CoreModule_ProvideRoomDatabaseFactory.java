/*
 * Builds the VelrotorDatabase by reading the Application from its provider and calling
 * CoreModule.provideRoomDatabase. The module constructs a fresh database object on every call and
 * this class keeps none. So each get() yields a new object, and only the component's scoping keeps
 * a single database object in the graph.
 */
package com.velrotor.reader.base.di;

import android.app.Application;
import com.velrotor.reader.base.database.VelrotorDatabase;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreModule_ProvideRoomDatabaseFactory implements Factory<VelrotorDatabase> {
  private final CoreModule module;

  private final Provider<Application> applicationProvider;

  public CoreModule_ProvideRoomDatabaseFactory(CoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public VelrotorDatabase get() {
    return provideRoomDatabase(module, applicationProvider.get());
  }

  public static CoreModule_ProvideRoomDatabaseFactory create(CoreModule module, Provider<Application> applicationProvider) {
    return new CoreModule_ProvideRoomDatabaseFactory(module, applicationProvider);
  }

  // A null database is turned into a NullPointerException.
  public static VelrotorDatabase provideRoomDatabase(CoreModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideRoomDatabase(application));
  }
}
