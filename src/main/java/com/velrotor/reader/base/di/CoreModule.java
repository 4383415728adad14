/*
 * Supplies the graph's single copies of resources, preferences, storage, navigation, the database
 * objects and a shared Moshi.Builder. Several methods take the bound Application. Others only
 * return what an existing static accessor gives (getDatabaseHelper, Storage.getInstance,
 * AppPrefs.instance) and construct nothing.
 */
package com.velrotor.reader.base.di;

import android.app.Application;

import com.squareup.moshi.Moshi;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.VelrotorDatabase;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.storage.Storage;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/** Resources, preferences, storage and databases. */
@Module
public class CoreModule {

    @Provides
    @Singleton
    VolatileResources provideVolatileResources(Application application) {
        return new VolatileResources(application);
    }

    /**
     * Dagger fills volatileResources from provideVolatileResources, so both bindings share that
     * one VolatileResources.
     */
    @Provides
    @Singleton
    AppResources provideAppResources(Application application, VolatileResources volatileResources) {
        return new AppResources(application, volatileResources);
    }

    @Provides
    @Singleton
    AudioPreferences provideAudioPreferences(Application application) {
        return new AudioPreferences(application);
    }

    @Provides
    @Singleton
    DatabaseHelper provideDatabaseHelper() {
        return DatabaseHelper.getDatabaseHelper();
    }

    @Provides
    @Singleton
    VelrotorDatabase provideRoomDatabase(Application application) {
        return new VelrotorDatabase(application);
    }

    @Provides
    @Singleton
    Storage provideStorage() {
        return Storage.getInstance();
    }

    /**
     * The builder is shared, so any caller that adds adapters to it changes what every later
     * build() produces.
     */
    @Provides
    @Singleton
    Moshi.Builder provideMoshiBuilder() {
        return new Moshi.Builder();
    }

    @Provides
    @Singleton
    AppPrefs provideAppPref() {
        return AppPrefs.instance();
    }

    @Provides
    @Singleton
    Navigator provideNavigator(Application application) {
        return new Navigator(application);
    }

    @Provides
    @Singleton
    UserPreferences provideUserPreferences() {
        return new UserPreferences();
    }
}
