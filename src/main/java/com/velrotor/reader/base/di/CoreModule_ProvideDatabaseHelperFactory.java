/*
 * Routes CoreModule.provideDatabaseHelper into Dagger's Factory interface. Through get(), the
 * graph obtains its DatabaseHelper from DatabaseHelper.getDatabaseHelper().
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.database.DatabaseHelper;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreModule_ProvideDatabaseHelperFactory implements Factory<DatabaseHelper> {
  private final CoreModule module;

  public CoreModule_ProvideDatabaseHelperFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public DatabaseHelper get() {
    return provideDatabaseHelper(module);
  }

  public static CoreModule_ProvideDatabaseHelperFactory create(CoreModule module) {
    return new CoreModule_ProvideDatabaseHelperFactory(module);
  }

  // Static, so the module can be called without an instance of this factory. A null helper throws
  // NullPointerException.
  public static DatabaseHelper provideDatabaseHelper(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseHelper());
  }
}
