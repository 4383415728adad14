/*
 * Assembles the application's core object graph. The Builder requires an Application, and build()
 * creates the three modules and a CoreComponentImpl, whose constructor runs initialize() once to
 * wire every provider. Most providers are wrapped in DoubleCheck, so each such object is created
 * at most once per component and then shared. The teaser, audio and kiosk repositories and
 * AudioPlayerUIViewModel are left unwrapped and yield a new instance on every request. The
 * accessor methods hand out objects from these providers, and the typed inject overloads fill
 * fields of the listed receiving types with them.
 */
package com.velrotor.reader.base.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.squareup.moshi.Moshi;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioPlayerHelper_Factory;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.AudioRepository_Factory;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel_Factory;
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService;
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService_MembersInjector;
import com.velrotor.reader.base.audio.download.AudioDownloadService;
import com.velrotor.reader.base.audio.download.AudioDownloadService_MembersInjector;
import com.velrotor.reader.base.audio.download.AudioDownloadTracker;
import com.velrotor.reader.base.audio.download.AudioDownloadTracker_Factory;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet_MembersInjector;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel_Factory;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager_Factory;
import com.velrotor.reader.base.audio.utils.AudioStreamingService;
import com.velrotor.reader.base.audio.utils.AudioStreamingService_MembersInjector;
import com.velrotor.reader.base.authenticate.AuthenticateApi;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.authenticate.AuthenticateManager_Factory;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.VelrotorDatabase;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper_Factory;
import com.velrotor.reader.base.di.factory.ViewModelFactory;
import com.velrotor.reader.base.di.factory.ViewModelFactory_Factory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.AutoDownloadReceiver;
import com.velrotor.reader.base.network.AutoDownloadReceiver_MembersInjector;
import com.velrotor.reader.base.network.DownloadJobService;
import com.velrotor.reader.base.network.DownloadJobService_MembersInjector;
import com.velrotor.reader.base.network.DownloadService;
import com.velrotor.reader.base.network.DownloadService_MembersInjector;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.network.repository.KioskRepository_Factory;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository_Factory;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
@DaggerGenerated
public final class DaggerCoreComponent {
    // Not instantiable; components are obtained only through builder().
    private DaggerCoreComponent() {
    }

    // Returns a fresh builder on each call. Each build therefore yields a separate component whose
    // singletons are not shared with any other component.
    public static CoreComponent.Builder builder() {
        return new Builder();
    }

    // Collects the one input that must come from outside. The three modules are created with their
    // no-argument constructors inside build().
    private static final class Builder implements CoreComponent.Builder {
        private Application application;

        @Override
        public Builder application(final Application application) {
            // A null argument is rejected at once with a NullPointerException. A later call
            // replaces the stored application.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public CoreComponent build() {
            // Throws IllegalStateException when application(...) was never called, before any
            // module or provider is created.
            Preconditions.checkBuilderRequirement(application, Application.class);
            // New module instances are created for each build. The component uses them only as
            // arguments to the provider factories in initialize().
            return new CoreComponentImpl(new CoreModule(), new CoreNetworkModule(), new CoreAudioModule(), application);
        }
    }

    // Holds every binding as a provider field, all assigned during construction by initialize().
    // The accessor and inject methods only read these fields.
    private static final class CoreComponentImpl implements CoreComponent {
        /**
         * Kept directly so that application() returns the instance without going through
         * applicationProvider.
         */
        private final Application application;

        private final CoreComponentImpl self = this;

        private Provider<VolatileResources> provideVolatileResourcesProvider;

        private Provider<Application> applicationProvider;

        private Provider<AppResources> provideAppResourcesProvider;

        private Provider<DatabaseProvider> provideAudioDatabaseProvider;

        private Provider<Cache> provideAudioCacheProvider;

        private Provider<AudioPreferences> provideAudioPreferencesProvider;

        private Provider<Retrofit.Builder> provideRetrofitBaseProvider;

        private Provider<DatabaseHelper> provideDatabaseHelperProvider;

        private Provider<ContentApi> provideContentApiProvider;

        private Provider<TeaserRepository> teaserRepositoryProvider;

        private Provider<CacheApi> provideCacheApiProvider;

        private Provider<VelrotorDatabase> provideRoomDatabaseProvider;

        private Provider<Storage> provideStorageProvider;

        private Provider<PodcastDaoHelper> podcastDaoHelperProvider;

        private Provider<AudioRepository> audioRepositoryProvider;

        private Provider<AudioPlayerHelper> audioPlayerHelperProvider;

        private Provider<AuthenticateApi> provideAuthenticateApiProvider;

        private Provider<KioskRepository> kioskRepositoryProvider;

        private Provider<Navigator> provideNavigatorProvider;

        private Provider<UserPreferences> provideUserPreferencesProvider;

        private Provider<AuthenticateManager> authenticateManagerProvider;

        private Provider<OkHttpClient> provideOkHttpClientProvider;

        private Provider<OkHttpClient> getAudioHttpClientProvider;

        private Provider<DefaultDataSourceFactory> provideDefaultDataSourceFactoryProvider;

        private Provider<DownloadManager> provideAudioDownloadManagerProvider;

        private Provider<AudioDownloadTracker> audioDownloadTrackerProvider;

        private Provider<AudioPlayerManager> audioPlayerManagerProvider;

        private Provider<Moshi.Builder> provideMoshiBuilderProvider;

        private Provider<AppPrefs> provideAppPrefProvider;

        private Provider<ViewModelFactory> viewModelFactoryProvider;

        private Provider<AudioPlayerUIViewModel> audioPlayerUIViewModelProvider;

        /**
         * Passed to ViewModelFactory as its only input. It has exactly two entries, for
         * AudioPlayerUIViewModel and FloatingAudioPlayerViewModel.
         */
        private Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> mapOfClassOfAndProviderOfBaseViewModelOfProvider;

        private CoreComponentImpl(final CoreModule coreModuleParam,
                final CoreNetworkModule coreNetworkModuleParam, final CoreAudioModule coreAudioModuleParam,
                final Application applicationParam) {
            this.application = applicationParam;
            // initialize() reads the parameter rather than the field just set, so this assignment
            // order has no effect on wiring.
            initialize(coreModuleParam, coreNetworkModuleParam, coreAudioModuleParam, applicationParam);
        }

        /**
         * Builds a new TeaserRepository on each call from three shared singletons; the result is
         * not cached.
         */
        private TeaserRepository getTeaserRepository() {
            return new TeaserRepository(provideContentApiProvider.get(), provideAppResourcesProvider.get(), provideDatabaseHelperProvider.get());
        }

        /**
         * Each call creates a new AudioRepository and, through getTeaserRepository(), a new
         * TeaserRepository as well. The database helper, DAO helper, cache API, resources and
         * preferences are shared singletons. Callers such as audioRepository() and the inject
         * methods therefore never share a repository instance.
         */
        private AudioRepository getAudioRepository() {
            return new AudioRepository(provideDatabaseHelperProvider.get(), podcastDaoHelperProvider.get(), provideAppResourcesProvider.get(), getTeaserRepository(), provideCacheApiProvider.get(), provideAudioPreferencesProvider.get());
        }

        /**
         * Follows the same pattern: each call gives a new KioskRepository with its own new
         * TeaserRepository. DownloadJobService and AutoDownloadReceiver therefore each get
         * separate ones.
         */
        private KioskRepository getKioskRepository() {
            return new KioskRepository(provideContentApiProvider.get(), provideDatabaseHelperProvider.get(), getTeaserRepository(), provideAppResourcesProvider.get());
        }

        /**
         * Wires providers strictly in dependency order. Each factory's create captures the
         * provider objects it is given at that moment, so a field passed before its assignment
         * would be captured as null and fail only later, on the first get(). For example,
         * provideRetrofitBaseProvider needs the OkHttp, resources, Moshi and AppPrefs providers,
         * so those four are assigned above it.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final CoreModule coreModuleParam,
                final CoreNetworkModule coreNetworkModuleParam, final CoreAudioModule coreAudioModuleParam,
                final Application applicationParam) {
            // Wraps the already-built Application so module factories can take it as a provider.
            // InstanceFactory rejects null.
            this.applicationProvider = InstanceFactory.create(applicationParam);
            // DoubleCheck memoizes with double-checked locking, so the module method runs at most
            // once, even when several threads make the first call at the same time.
            this.provideVolatileResourcesProvider = DoubleCheck.provider(CoreModule_ProvideVolatileResourcesFactory.create(coreModuleParam, CoreComponentImpl.this.applicationProvider));
            this.provideAppResourcesProvider = DoubleCheck.provider(CoreModule_ProvideAppResourcesFactory.create(coreModuleParam, applicationProvider, provideVolatileResourcesProvider));
            this.provideAudioDatabaseProvider = DoubleCheck.provider(CoreAudioModule_ProvideAudioDatabaseProviderFactory.create(coreAudioModuleParam, CoreComponentImpl.this.applicationProvider));
            // The audio cache needs app resources and the audio database provider, so both are
            // assigned on the lines above.
            this.provideAudioCacheProvider = DoubleCheck.provider(CoreAudioModule_ProvideAudioCacheFactory.create(coreAudioModuleParam, provideAppResourcesProvider, provideAudioDatabaseProvider));
            this.provideAudioPreferencesProvider = DoubleCheck.provider(CoreModule_ProvideAudioPreferencesFactory.create(coreModuleParam, CoreComponentImpl.this.applicationProvider));
            this.provideDatabaseHelperProvider = DoubleCheck.provider(CoreModule_ProvideDatabaseHelperFactory.create(coreModuleParam));
            this.provideRoomDatabaseProvider = DoubleCheck.provider(CoreModule_ProvideRoomDatabaseFactory.create(coreModuleParam, applicationProvider));
            this.provideStorageProvider = DoubleCheck.provider(CoreModule_ProvideStorageFactory.create(coreModuleParam));
            // Combines the Room database (not the DatabaseHelper), audio preferences, storage and
            // the shared audio cache.
            this.podcastDaoHelperProvider = DoubleCheck.provider(PodcastDaoHelper_Factory.create(provideRoomDatabaseProvider, provideAudioPreferencesProvider, provideStorageProvider, provideAudioCacheProvider));
            this.provideOkHttpClientProvider = DoubleCheck.provider(CoreNetworkModule_ProvideOkHttpClientFactory.create(coreNetworkModuleParam));
            this.provideMoshiBuilderProvider = DoubleCheck.provider(CoreModule_ProvideMoshiBuilderFactory.create(coreModuleParam));
            this.provideAppPrefProvider = DoubleCheck.provider(CoreModule_ProvideAppPrefFactory.create(coreModuleParam));
            this.provideRetrofitBaseProvider = DoubleCheck.provider(CoreNetworkModule_ProvideRetrofitBaseFactory.create(coreNetworkModuleParam, provideOkHttpClientProvider, provideAppResourcesProvider, provideMoshiBuilderProvider, provideAppPrefProvider));
            this.provideContentApiProvider = DoubleCheck.provider(CoreNetworkModule_ProvideContentApiFactory.create(coreNetworkModuleParam, provideRetrofitBaseProvider, provideAppResourcesProvider));
            // Not wrapped, so each get() builds a new TeaserRepository.
            this.teaserRepositoryProvider = TeaserRepository_Factory.create(provideContentApiProvider, provideAppResourcesProvider, provideDatabaseHelperProvider);
            this.provideCacheApiProvider = DoubleCheck.provider(CoreNetworkModule_ProvideCacheApiFactory.create(coreNetworkModuleParam, provideRetrofitBaseProvider, provideAppResourcesProvider));
            // Unscoped like the teaser repository, so each get() creates a new AudioRepository
            // with a new TeaserRepository inside it.
            this.audioRepositoryProvider = AudioRepository_Factory.create(provideDatabaseHelperProvider, podcastDaoHelperProvider, provideAppResourcesProvider, teaserRepositoryProvider, provideCacheApiProvider, provideAudioPreferencesProvider);
            // The helper is a DoubleCheck singleton, so audioRepositoryProvider is asked only when
            // the helper is first created. The helper therefore keeps one AudioRepository for its
            // lifetime, distinct from those returned by audioRepository().
            this.audioPlayerHelperProvider = DoubleCheck.provider(AudioPlayerHelper_Factory.create(provideAudioCacheProvider, applicationProvider, provideAudioPreferencesProvider, audioRepositoryProvider, provideRoomDatabaseProvider));
            this.provideAuthenticateApiProvider = DoubleCheck.provider(CoreNetworkModule_ProvideAuthenticateApiFactory.create(coreNetworkModuleParam, provideRetrofitBaseProvider, provideAppResourcesProvider));
            this.kioskRepositoryProvider = KioskRepository_Factory.create(provideContentApiProvider, provideDatabaseHelperProvider, teaserRepositoryProvider, provideAppResourcesProvider);
            this.provideNavigatorProvider = DoubleCheck.provider(CoreModule_ProvideNavigatorFactory.create(coreModuleParam, applicationProvider));
            this.provideUserPreferencesProvider = DoubleCheck.provider(CoreModule_ProvideUserPreferencesFactory.create(coreModuleParam));
            // The authentication manager is a singleton but draws from the unscoped kiosk
            // repository provider, so it holds a KioskRepository of its own.
            this.authenticateManagerProvider = DoubleCheck.provider(AuthenticateManager_Factory.create(provideAuthenticateApiProvider, kioskRepositoryProvider, provideNavigatorProvider, provideUserPreferencesProvider, provideAppResourcesProvider));
            // The audio HTTP client is built from the shared base OkHttpClient provider and user
            // preferences. It is a separate singleton from the base client.
            this.getAudioHttpClientProvider = DoubleCheck.provider(CoreAudioModule_GetAudioHttpClientFactory.create(coreAudioModuleParam, provideOkHttpClientProvider, provideUserPreferencesProvider));
            this.provideDefaultDataSourceFactoryProvider = DoubleCheck.provider(CoreAudioModule_ProvideDefaultDataSourceFactoryFactory.create(coreAudioModuleParam, applicationProvider, getAudioHttpClientProvider));
            // The download manager uses the same audio database provider and audio cache as
            // PodcastDaoHelper and AudioPlayerHelper, so downloads and playback work on one Cache
            // instance.
            this.provideAudioDownloadManagerProvider = DoubleCheck.provider(CoreAudioModule_ProvideAudioDownloadManagerFactory.create(coreAudioModuleParam, applicationProvider, provideAudioDatabaseProvider, provideAudioCacheProvider, provideDefaultDataSourceFactoryProvider));
            this.audioDownloadTrackerProvider = DoubleCheck.provider(AudioDownloadTracker_Factory.create(provideAudioDownloadManagerProvider));
            // Assigned after every provider it takes, including the download tracker on the line
            // above.
            this.audioPlayerManagerProvider = DoubleCheck.provider(AudioPlayerManager_Factory.create(authenticateManagerProvider, audioPlayerHelperProvider, kioskRepositoryProvider, provideRoomDatabaseProvider, podcastDaoHelperProvider, provideAudioPreferencesProvider, audioDownloadTrackerProvider));
            // Left unscoped, so each request for this view model yields a new instance.
            this.audioPlayerUIViewModelProvider = AudioPlayerUIViewModel_Factory.create(audioRepositoryProvider, audioPlayerHelperProvider, provideNavigatorProvider);
            // The builder size of 2 matches the two entries put into the map. The raw Provider
            // casts let providers of specific view model types be stored under values typed as
            // Provider<BaseViewModel<?>>. The floating player's factory takes no dependencies.
            this.mapOfClassOfAndProviderOfBaseViewModelOfProvider = MapProviderFactory.<Class<? extends ViewModel>, BaseViewModel<?>>builder(2).put(AudioPlayerUIViewModel.class, (Provider) audioPlayerUIViewModelProvider).put(FloatingAudioPlayerViewModel.class, (Provider) FloatingAudioPlayerViewModel_Factory.create()).build();
            // SingleCheck caches the factory without locking, so it guarantees a single instance
            // only for calls made from one thread. It must come after the map provider it
            // captures.
            this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfBaseViewModelOfProvider));
        }

        @Override
        public void inject(final Application application) {
        }

        @Override
        public VolatileResources volatileResources() {
            return provideVolatileResourcesProvider.get();
        }

        @Override
        public AppResources appResources() {
            return provideAppResourcesProvider.get();
        }

        @Override
        public Application application() {
            return application;
        }

        @Override
        public AudioPreferences audioPrefs() {
            return provideAudioPreferencesProvider.get();
        }

        @Override
        public UserPreferences userPrefs() {
            return provideUserPreferencesProvider.get();
        }

        @Override
        public AudioRepository audioRepository() {
            // Unlike the other accessors, this returns a new AudioRepository on every call.
            return getAudioRepository();
        }

        @Override
        public PodcastDaoHelper podcastDaoHelper() {
            return podcastDaoHelperProvider.get();
        }

        @Override
        public AudioPlayerHelper audioPlayerHelper() {
            return audioPlayerHelperProvider.get();
        }

        @Override
        public AudioDownloadTracker audioDownloadTracker() {
            return audioDownloadTrackerProvider.get();
        }

        @Override
        public DatabaseHelper databaseHelper() {
            return provideDatabaseHelperProvider.get();
        }

        @Override
        public AppPrefs appPrefs() {
            return provideAppPrefProvider.get();
        }

        @Override
        public AudioPlayerManager audioPlayerManager() {
            return audioPlayerManagerProvider.get();
        }

        @Override
        public Retrofit.Builder retrofitBuilder() {
            return provideRetrofitBaseProvider.get();
        }

        @Override
        public AuthenticateManager authManager() {
            return authenticateManagerProvider.get();
        }

        @Override
        public ContentApi contentApi() {
            return provideContentApiProvider.get();
        }

        @Override
        public CacheApi cacheApi() {
            return provideCacheApiProvider.get();
        }

        @Override
        public Cache cache() {
            return provideAudioCacheProvider.get();
        }

        @Override
        public Navigator navigator() {
            return provideNavigatorProvider.get();
        }

        @Override
        public ViewModelProvider.Factory viewModelFactory() {
            // Returns the cached ViewModelFactory. The view models it is built with come from the
            // two-entry map.
            return viewModelFactoryProvider.get();
        }

        @Override
        public void inject(final DownloadJobService downloadJobService) {
            injectDownloadJobService(downloadJobService);
        }

        @Override
        public void inject(final AutoDownloadReceiver autoDownloadReceiver) {
            injectAutoDownloadReceiver(autoDownloadReceiver);
        }

        @Override
        public void inject(final AudioStreamingService audioStreamingService) {
            injectAudioStreamingService(audioStreamingService);
        }

        @Override
        public void inject(final DownloadService downloadService) {
            injectDownloadService(downloadService);
        }

        @Override
        public void inject(final AudioDownloadService audioDownloadService) {
            injectAudioDownloadService(audioDownloadService);
        }

        @Override
        public void inject(final AudioDownloadQueueService audioDownloadQueueService) {
            injectAudioDownloadQueueService(audioDownloadQueueService);
        }

        @Override
        public void inject(final AudioPlayerUIBottomSheet audioPlayerUIBottomSheet) {
            injectAudioPlayerUIBottomSheet(audioPlayerUIBottomSheet);
        }

        /**
         * Sets three fields through the members injector. The kiosk repository is built fresh for
         * this instance, while the authentication manager and resources are shared singletons.
         */
        private DownloadJobService injectDownloadJobService(
                final DownloadJobService instance) {
            DownloadJobService_MembersInjector.injectKioskRepository(instance, getKioskRepository());
            DownloadJobService_MembersInjector.injectAuthenticateManager(instance, authenticateManagerProvider.get());
            DownloadJobService_MembersInjector.injectResources(instance, provideAppResourcesProvider.get());
            // Returns the same instance; the public inject overload ignores the result.
            return instance;
        }

        /**
         * Works like the DownloadJobService injection but without resources: a new kiosk
         * repository plus the shared authentication manager.
         */
        private AutoDownloadReceiver injectAutoDownloadReceiver(
                final AutoDownloadReceiver instance) {
            AutoDownloadReceiver_MembersInjector.injectKioskRepository(instance, getKioskRepository());
            AutoDownloadReceiver_MembersInjector.injectAuthenticateManager(instance, authenticateManagerProvider.get());
            return instance;
        }

        /**
         * The repository injected here is a new instance, separate from the one held inside the
         * shared AudioPlayerHelper.
         */
        private AudioStreamingService injectAudioStreamingService(
                final AudioStreamingService instance) {
            AudioStreamingService_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelperProvider.get());
            AudioStreamingService_MembersInjector.injectNavigator(instance, provideNavigatorProvider.get());
            AudioStreamingService_MembersInjector.injectAudioRepository(instance, getAudioRepository());
            return instance;
        }

        /**
         * Only the shared authentication manager is injected.
         */
        private DownloadService injectDownloadService(final DownloadService instance) {
            DownloadService_MembersInjector.injectAuthenticateManager(instance, authenticateManagerProvider.get());
            return instance;
        }

        /**
         * The download manager injected here is the same singleton that was passed to
         * AudioDownloadTracker. The repository is a new one for this instance.
         */
        private AudioDownloadService injectAudioDownloadService(
                final AudioDownloadService instance) {
            AudioDownloadService_MembersInjector.injectAudioDownloadManager(instance, provideAudioDownloadManagerProvider.get());
            AudioDownloadService_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelperProvider.get());
            AudioDownloadService_MembersInjector.injectAudioRepository(instance, getAudioRepository());
            return instance;
        }

        /**
         * Receives the Room database directly, plus a new AudioRepository.
         */
        private AudioDownloadQueueService injectAudioDownloadQueueService(
                final AudioDownloadQueueService instance) {
            AudioDownloadQueueService_MembersInjector.injectVelrotorDatabase(instance, provideRoomDatabaseProvider.get());
            AudioDownloadQueueService_MembersInjector.injectAudioRepository(instance, getAudioRepository());
            return instance;
        }

        /**
         * All four dependencies are singletons, so every bottom sheet instance shares them.
         */
        private AudioPlayerUIBottomSheet injectAudioPlayerUIBottomSheet(
                final AudioPlayerUIBottomSheet instance) {
            AudioPlayerUIBottomSheet_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelperProvider.get());
            AudioPlayerUIBottomSheet_MembersInjector.injectPodcastDaoHelper(instance, podcastDaoHelperProvider.get());
            AudioPlayerUIBottomSheet_MembersInjector.injectResources(instance, provideAppResourcesProvider.get());
            AudioPlayerUIBottomSheet_MembersInjector.injectAudioPreferences(instance, provideAudioPreferencesProvider.get());
            return instance;
        }
    }
}
