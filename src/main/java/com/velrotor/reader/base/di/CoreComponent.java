/*
 * Declares the app-wide singleton graph built from CoreModule, CoreNetworkModule and
 * CoreAudioModule, with the Application as its only outside input. The Builder takes that
 * Application and build() creates the graph. The inject methods then fill the @Inject fields of
 * services, a receiver and a bottom sheet that the system creates itself. The accessor methods
 * hand graph objects to code that is not injected. Each @Singleton binding is created at most once
 * per built component.
 */
package com.velrotor.reader.base.di;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService;
import com.velrotor.reader.base.audio.download.AudioDownloadService;
import com.velrotor.reader.base.audio.download.AudioDownloadTracker;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.audio.utils.AudioStreamingService;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.AutoDownloadReceiver;
import com.velrotor.reader.base.network.DownloadJobService;
import com.velrotor.reader.base.network.DownloadService;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.VolatileResources;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import retrofit2.Retrofit;

/** The app-wide graph: resources, preferences, storage, network, audio and authentication. */
@Singleton
@Component(modules = {CoreModule.class, CoreNetworkModule.class, CoreAudioModule.class})
public interface CoreComponent {

    @Component.Builder
    interface Builder {
        /**
         * The Application given here is bound as-is and supplies every Application parameter in
         * the modules. It must be set before build(), or Dagger throws IllegalStateException.
         */
        @BindsInstance
        Builder application(Application application);

        CoreComponent build();
    }

    // These are members injection only: they fill the fields of an instance that already exists
    // and return nothing. They must run before that instance reads any injected field.
    void inject(Application application);

    void inject(DownloadJobService downloadJobService);

    void inject(AutoDownloadReceiver autoDownloadReceiver);

    void inject(AudioStreamingService audioStreamingService);

    void inject(DownloadService downloadService);

    void inject(AudioDownloadService audioDownloadService);

    void inject(AudioDownloadQueueService audioDownloadQueueService);

    void inject(AudioPlayerUIBottomSheet audioPlayerUIBottomSheet);

    VolatileResources volatileResources();

    AppResources appResources();

    Application application();

    AudioPreferences audioPrefs();

    UserPreferences userPrefs();

    AudioRepository audioRepository();

    PodcastDaoHelper podcastDaoHelper();

    AudioPlayerHelper audioPlayerHelper();

    AudioDownloadTracker audioDownloadTracker();

    DatabaseHelper databaseHelper();

    AppPrefs appPrefs();

    AudioPlayerManager audioPlayerManager();

    // Hands out the same builder that the API bindings configure, so its base URL is whichever one
    // was set on it last.
    Retrofit.Builder retrofitBuilder();

    AuthenticateManager authManager();

    ContentApi contentApi();

    CacheApi cacheApi();

    Cache cache();

    Navigator navigator();

    ViewModelProvider.Factory viewModelFactory();
}
