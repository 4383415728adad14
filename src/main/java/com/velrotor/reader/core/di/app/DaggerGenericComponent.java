/*
 * Builds the app-level dependency graph on top of a CoreComponent. A Builder takes the one
 * required CoreComponent, and the private implementation wires its providers once in its
 * constructor. After that, its inject overloads fill the fields of activities, fragments and a
 * broadcast receiver on request. Most values are fetched from CoreComponent on every request and
 * null-checked; only the ForegroundBackgroundListener and the ViewModelFactory are cached for each
 * component instance. Eight ViewModel providers are collected into a class-keyed map that feeds
 * the shared ViewModelFactory, which most injection targets receive first. KioskRepository and
 * TeaserRepository are built anew for each request rather than shared.
 */
package com.velrotor.reader.core.di.app;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.DebugSettingsActivity;
import com.velrotor.reader.DynamicActivity;
import com.velrotor.reader.DynamicActivityViewModel;
import com.velrotor.reader.DynamicActivityViewModel_Factory;
import com.velrotor.reader.DynamicArticleActivity;
import com.velrotor.reader.ForegroundBackgroundListener;
import com.velrotor.reader.ForegroundBackgroundListener_Factory;
import com.velrotor.reader.ImageGalleryActivity;
import com.velrotor.reader.SplashScreenActivity;
import com.velrotor.reader.SplashScreenActivity_MembersInjector;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.VersionActivity;
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment;
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment_MembersInjector;
import com.velrotor.reader.audio.ui.KioskNarratedArticleViewModel;
import com.velrotor.reader.audio.ui.KioskNarratedArticleViewModel_Factory;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseFragment_MembersInjector;
import com.velrotor.reader.base.BaseKtActivity_MembersInjector;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel_Factory;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel_Factory;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.di.CoreComponent;
import com.velrotor.reader.base.di.factory.ViewModelFactory;
import com.velrotor.reader.base.di.factory.ViewModelFactory_Factory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.AutoDownloadReceiver;
import com.velrotor.reader.base.network.AutoDownloadReceiver_MembersInjector;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.fragments.DebugSettingsFragment;
import com.velrotor.reader.fragments.DebugSettingsFragment_MembersInjector;
import com.velrotor.reader.login.StandardLoginFragment;
import com.velrotor.reader.login.StandardLoginFragmentViewModel;
import com.velrotor.reader.login.StandardLoginFragmentViewModel_Factory;
import com.velrotor.reader.login.StandardLoginFragment_MembersInjector;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;
import com.velrotor.reader.ui.ArticlesActivity;
import com.velrotor.reader.ui.BookmarksActivity;
import com.velrotor.reader.ui.BuyFragment;
import com.velrotor.reader.ui.BuyFragment_MembersInjector;
import com.velrotor.reader.ui.GridActivity;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.KioskActivity_MembersInjector;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.ui.LoginBuyActivity_MembersInjector;
import com.velrotor.reader.ui.PagesOverviewActivity;
import com.velrotor.reader.ui.RssActivity;
import com.velrotor.reader.ui.RssDetailActivity;
import com.velrotor.reader.ui.SectionsOverviewActivity;
import com.velrotor.reader.ui.SettingsActivity;
import com.velrotor.reader.ui.SubscriptionFragment;
import com.velrotor.reader.ui.SubscriptionFragment_MembersInjector;
import com.velrotor.reader.ui.VoucherFragment;
import com.velrotor.reader.ui.VoucherFragment_MembersInjector;
import com.velrotor.reader.ui.WebActivity;
import com.velrotor.reader.ui.YoutubeOverviewActivity;
import com.velrotor.reader.ui.fragment.LibraryFragment;
import com.velrotor.reader.ui.fragment.LibraryFragment_MembersInjector;
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment;
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment_MembersInjector;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment_MembersInjector;
import com.velrotor.reader.ui.kioskcontent.podcastmodule.PodcastModuleViewModel;
import com.velrotor.reader.ui.kioskcontent.podcastmodule.PodcastModuleViewModel_Factory;
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel;
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel_Factory;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel_Factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Callers cannot instantiate this holder, because its constructor is private. They get a component
 * only through builder(), which makes sure a CoreComponent is supplied before build() creates the
 * graph.
 */
@DaggerGenerated
public final class DaggerGenericComponent {
  private DaggerGenericComponent() {
  }

  /**
   * Returns a fresh Builder on each call. Builders share no state, so two components built this
   * way keep separate cached instances of the ForegroundBackgroundListener and the
   * ViewModelFactory.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the only dependency the component needs. The call order is fixed: coreComponent(...)
   * must come before build(), otherwise build() throws.
   */
  public static final class Builder {
    /**
     * Stays null until coreComponent(...) is called; build() checks this field before it
     * constructs anything.
     */
    private CoreComponent coreComponent;

    private Builder() {
    }

    /**
     * Rejects null at once with a NullPointerException, so a missing core graph is reported where
     * it is passed in, not at the first injection. Calling it a second time replaces the earlier
     * value, so the last call wins.
     */
    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public GenericComponent build() {
      // Throws IllegalStateException when coreComponent(...) was never called. For example,
      // builder().build() fails here instead of returning a component whose every lookup would
      // dereference a null CoreComponent.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      // Each build() returns a new implementation, so calling build() twice gives two components
      // with independent DoubleCheck and SingleCheck caches over the same CoreComponent.
      return new GenericComponentImpl(coreComponent);
    }
  }

  /**
   * Holds the wired providers for one CoreComponent. Every provider field is assigned once, inside
   * initialize() during construction, and is never reassigned. Inject and provision methods can
   * therefore be called as soon as build() returns.
   */
  private static final class GenericComponentImpl implements GenericComponent {
    /**
     * Source of almost every dependency. Inject and provision methods read from it directly on
     * each call instead of keeping the results in fields here.
     */
    private final CoreComponent coreComponent;

    private final GenericComponentImpl self = this;

    /**
     * Wrapped in DoubleCheck, which makes it the one value here that is created lazily once and
     * then shared, with locking, across every foregroundBackgroundListener() call on this
     * component.
     */
    private Provider<ForegroundBackgroundListener> foregroundBackgroundListenerProvider;

    /**
     * This field and the adapter fields below turn CoreComponent methods into Provider objects.
     * The ViewModel factories can then ask for a dependency each time they create a ViewModel,
     * rather than once when initialize() runs.
     */
    private Provider<AudioRepository> audioRepositoryProvider;

    private Provider<AudioPlayerHelper> audioPlayerHelperProvider;

    private Provider<Navigator> navigatorProvider;

    /**
     * Unscoped: each get() builds a new AudioPlayerUIViewModel from the AudioRepository,
     * AudioPlayerHelper and Navigator that CoreComponent returns at that moment.
     */
    private Provider<AudioPlayerUIViewModel> audioPlayerUIViewModelProvider;

    private Provider<AudioPlayerManager> audioPlayerManagerProvider;

    /**
     * Unscoped ViewModel provider that combines the AudioRepository and AudioPlayerManager
     * adapters; each get() yields a new instance.
     */
    private Provider<KioskNarratedArticleViewModel> kioskNarratedArticleViewModelProvider;

    /**
     * Unscoped; each get() creates a DynamicActivityViewModel from the AudioPlayerManager and
     * AudioPlayerHelper adapters.
     */
    private Provider<DynamicActivityViewModel> dynamicActivityViewModelProvider;

    private Provider<AuthenticateManager> authManagerProvider;

    private Provider<AppResources> appResourcesProvider;

    private Provider<UserPreferences> userPrefsProvider;

    /**
     * Unscoped login ViewModel provider. It depends on the authentication, resources and
     * user-preference adapters that initialize() creates just before it.
     */
    private Provider<StandardLoginFragmentViewModel> standardLoginFragmentViewModelProvider;

    private Provider<PodcastDaoHelper> podcastDaoHelperProvider;

    /**
     * Podcast ViewModel provider with the widest dependency list of all the ViewModel providers:
     * six adapters, several of them shared with the audio ViewModels.
     */
    private Provider<PodcastModuleViewModel> podcastModuleViewModelProvider;

    private Provider<ConsentSharedViewModel> consentSharedViewModelProvider;

    private Provider<Consent3SharedViewModel> consent3SharedViewModelProvider;

    /**
     * Maps a ViewModel class to the provider that creates it, with eight keys registered in
     * initialize(). The values are typed as BaseViewModel providers, which is why the concrete
     * providers are raw-cast when they are put into the map.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> viewModelProviderMap;

    /**
     * Wrapped in SingleCheck: the ViewModelFactory is built on the first get() and that instance
     * is returned afterwards. Unlike DoubleCheck, this caching takes no lock.
     */
    private Provider<ViewModelFactory> viewModelFactoryProvider;

    private GenericComponentImpl(CoreComponent coreComponentParam) {
      this.coreComponent = coreComponentParam;
      // initialize() has to run before any method reads a provider field, because those fields are
      // null until then. Calling it from the constructor guarantees this for every caller.
      initialize(coreComponentParam);
    }

    /**
     * Sets the base-fragment fields first (ViewModelFactory, then AppResources), then the login
     * fragment's own UserPreferences. If a CoreComponent method returns null, injection throws
     * partway through and the fields set before that point stay set.
     */
    private StandardLoginFragment injectStandardLoginFragment(StandardLoginFragment instance) {
      // The first injection on a component is the call that makes SingleCheck build the
      // ViewModelFactory; later injections reuse that cached factory.
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      // checkNotNullFromComponent throws NullPointerException when CoreComponent returns null, so
      // a misconfigured core graph fails during injection rather than later inside the fragment.
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      StandardLoginFragment_MembersInjector.injectUserPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.userPrefs()));
      return instance;
    }

    /**
     * Uses the same base-fragment pair as the other fragments, plus AuthenticateManager and
     * UserPreferences read fresh from CoreComponent for this instance.
     */
    private SubscriptionFragment injectSubscriptionFragment(SubscriptionFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      SubscriptionFragment_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.authManager()));
      SubscriptionFragment_MembersInjector.injectUserPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.userPrefs()));
      return instance;
    }

    /**
     * Activity form of injection: five base-activity fields in a fixed order, ViewModelFactory
     * first, then AppResources, AppPrefs, AudioPlayerHelper and AudioRepository. VersionActivity
     * adds no fields of its own.
     */
    private VersionActivity injectVersionActivity(VersionActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Receives the same four values as SubscriptionFragment: the base-fragment pair, then
     * AuthenticateManager and UserPreferences through its own injector.
     */
    private VoucherFragment injectVoucherFragment(VoucherFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      VoucherFragment_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.authManager()));
      VoucherFragment_MembersInjector.injectUserPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.userPrefs()));
      return instance;
    }

    /**
     * Only the five base-activity fields. Each value except the factory is requested from
     * CoreComponent again for this activity instance.
     */
    private WebActivity injectWebActivity(WebActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Same five base-activity assignments as WebActivity; no subclass-specific fields are
     * injected.
     */
    private YoutubeOverviewActivity injectYoutubeOverviewActivity(YoutubeOverviewActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Wires the providers in dependency order. Each factory's create() captures the provider
     * objects passed to it at that moment, so a provider field must be assigned before any factory
     * that takes it. For example, moving the navigatorProvider assignment below the
     * AudioPlayerUIViewModel factory would pass null into that factory.
     */
    private void initialize(final CoreComponent coreComponentParam) {
      // The factory takes no arguments. DoubleCheck turns it into a single instance that is
      // created on the first get().
      this.foregroundBackgroundListenerProvider = DoubleCheck.provider(ForegroundBackgroundListener_Factory.create());
      // The CoreComponent adapters are created first because the ViewModel factories below read
      // them.
      this.audioRepositoryProvider = new AudioRepositoryProvider(coreComponentParam);
      this.audioPlayerHelperProvider = new AudioPlayerHelperProvider(coreComponentParam);
      this.navigatorProvider = new NavigatorProvider(coreComponentParam);
      // The arguments follow the factory's constructor order: repository, helper, navigator. All
      // three adapters already exist at this point.
      this.audioPlayerUIViewModelProvider = AudioPlayerUIViewModel_Factory.create(audioRepositoryProvider, audioPlayerHelperProvider, navigatorProvider);
      // The AudioPlayerManager adapter is created here, just before the first of the three
      // factories that need it.
      this.audioPlayerManagerProvider = new AudioPlayerManagerProvider(coreComponentParam);
      this.kioskNarratedArticleViewModelProvider = KioskNarratedArticleViewModel_Factory.create(audioRepositoryProvider, audioPlayerManagerProvider);
      this.dynamicActivityViewModelProvider = DynamicActivityViewModel_Factory.create(audioPlayerManagerProvider, audioPlayerHelperProvider);
      this.authManagerProvider = new AuthManagerProvider(coreComponentParam);
      this.appResourcesProvider = new AppResourcesProvider(coreComponentParam);
      this.userPrefsProvider = new UserPrefsProvider(coreComponentParam);
      // The login ViewModel needs three values backed by CoreComponent, so its three adapters are
      // created just above it.
      this.standardLoginFragmentViewModelProvider = StandardLoginFragmentViewModel_Factory.create(authManagerProvider, appResourcesProvider, userPrefsProvider);
      this.podcastDaoHelperProvider = new PodcastDaoHelperProvider(coreComponentParam);
      // The six providers are passed in constructor order: resources, podcast DAO helper, audio
      // repository, audio helper, audio manager, navigator. Every one of them must already be
      // assigned, which is why this line comes after them.
      this.podcastModuleViewModelProvider = PodcastModuleViewModel_Factory.create(appResourcesProvider, podcastDaoHelperProvider, audioRepositoryProvider, audioPlayerHelperProvider, audioPlayerManagerProvider, navigatorProvider);
      // Both consent ViewModels depend only on AppResources and share the one adapter instance
      // created earlier.
      this.consentSharedViewModelProvider = ConsentSharedViewModel_Factory.create(appResourcesProvider);
      this.consent3SharedViewModelProvider = Consent3SharedViewModel_Factory.create(appResourcesProvider);
      // The size hint of 8 matches the eight put calls below. The raw (Provider) casts are needed
      // because Java generics are invariant: a Provider of AudioPlayerUIViewModel is not a
      // Provider of BaseViewModel<?>. FloatingAudioPlayerViewModel has no dependencies, so its
      // factory is created inline and not kept in a field.
      this.viewModelProviderMap = MapProviderFactory.<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>builder(8)
          .put(AudioPlayerUIViewModel.class, (Provider) audioPlayerUIViewModelProvider)
          .put(FloatingAudioPlayerViewModel.class, (Provider) FloatingAudioPlayerViewModel_Factory.create())
          .put(KioskNarratedArticleViewModel.class, (Provider) kioskNarratedArticleViewModelProvider)
          .put(DynamicActivityViewModel.class, (Provider) dynamicActivityViewModelProvider)
          .put(StandardLoginFragmentViewModel.class, (Provider) standardLoginFragmentViewModelProvider)
          .put(PodcastModuleViewModel.class, (Provider) podcastModuleViewModelProvider)
          .put(ConsentSharedViewModel.class, (Provider) consentSharedViewModelProvider)
          .put(Consent3SharedViewModel.class, (Provider) consent3SharedViewModelProvider)
          .build();
      // Built last because it consumes the finished map. The factory receives the map provider,
      // not a snapshot, so all eight ViewModel entries are reachable through it.
      this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(viewModelProviderMap));
    }

    /**
     * Plain base-activity injection. Its fields are the same five as VersionActivity's, taken from
     * the same sources.
     */
    private ArchiveSearchActivity injectArchiveSearchActivity(ArchiveSearchActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    private ArticlesActivity injectArticlesActivity(ArticlesActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * The receiver gets no ViewModelFactory or AppResources, only a KioskRepository and an
     * AuthenticateManager. kioskRepository() builds a new repository, with its own new
     * TeaserRepository, on every injection, so no repository carries over between receiver
     * instances.
     */
    private AutoDownloadReceiver injectAutoDownloadReceiver(AutoDownloadReceiver instance) {
      AutoDownloadReceiver_MembersInjector.injectKioskRepository(instance, kioskRepository());
      AutoDownloadReceiver_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.authManager()));
      return instance;
    }

    /**
     * Five base-activity fields only. The ViewModelFactory it receives is the same cached one
     * every other target gets from this component.
     */
    private BookmarksActivity injectBookmarksActivity(BookmarksActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Gets its own new KioskRepository for each injection, separate from the ones handed to
     * KioskGridFragment or the receiver.
     */
    private BuyFragment injectBuyFragment(BuyFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BuyFragment_MembersInjector.injectKioskRepository(instance, kioskRepository());
      return instance;
    }

    /**
     * The activity side of debug settings uses the usual five base fields, unlike
     * DebugSettingsFragment, which skips the base injector.
     */
    private DebugSettingsActivity injectDebugSettingsActivity(DebugSettingsActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Does not go through the base-fragment injector and receives no ViewModelFactory. Instead it
     * gets VolatileResources under the name res, AppPrefs and AuthenticateManager.
     */
    private DebugSettingsFragment injectDebugSettingsFragment(DebugSettingsFragment instance) {
      DebugSettingsFragment_MembersInjector.injectRes(instance, Preconditions.checkNotNullFromComponent(coreComponent.volatileResources()));
      DebugSettingsFragment_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      DebugSettingsFragment_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.authManager()));
      return instance;
    }

    /**
     * DynamicActivityViewModel is one of the map's keys and is reachable through the injected
     * factory; the activity itself receives only the five base fields here.
     */
    private DynamicActivity injectDynamicActivity(DynamicActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Same five base-activity assignments, each read from CoreComponent on this call.
     */
    private DynamicArticleActivity injectDynamicArticleActivity(DynamicArticleActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Base-activity fields only; AudioPlayerHelper and AudioRepository come straight from
     * CoreComponent, not from the adapter providers.
     */
    private GridActivity injectGridActivity(GridActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    private ImageGalleryActivity injectImageGalleryActivity(ImageGalleryActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * After the five base-activity fields, its own injector sets a new TeaserRepository and then
     * AudioRepository, which it reads from CoreComponent a second time for the subclass field.
     * That makes seven assignments in all.
     */
    private KioskActivity injectKioskActivity(KioskActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      // createTeaserRepository() returns a fresh instance on each call, so each KioskActivity
      // holds its own TeaserRepository.
      KioskActivity_MembersInjector.injectTeaserRepository(instance, createTeaserRepository());
      KioskActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * This fragment's TeaserRepository is built separately from the one its hosting KioskActivity
     * received, so the two do not share repository state.
     */
    private KioskContentFragment injectKioskContentFragment(KioskContentFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      KioskContentFragment_MembersInjector.injectTeaserRepository(instance, createTeaserRepository());
      return instance;
    }

    /**
     * Receives a new KioskRepository, which in turn wraps another new TeaserRepository built
     * inside kioskRepository().
     */
    private KioskGridFragment injectKioskGridFragment(KioskGridFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      KioskGridFragment_MembersInjector.injectKioskRepository(instance, kioskRepository());
      return instance;
    }

    /**
     * Besides the base-fragment pair it receives only AudioPlayerHelper. Its ViewModel class,
     * KioskNarratedArticleViewModel, is one of the factory map's keys.
     */
    private KioskNarratedArticleFragment injectKioskNarratedArticleFragment(
        KioskNarratedArticleFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      KioskNarratedArticleFragment_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      return instance;
    }

    private LibraryActivity injectLibraryActivity(LibraryActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Base-fragment pair plus AuthenticateManager read from CoreComponent.
     */
    private LibraryFragment injectLibraryFragment(LibraryFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      LibraryFragment_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.authManager()));
      return instance;
    }

    /**
     * The five base-activity fields, then AuthenticateManager through LoginBuyActivity's own
     * injector.
     */
    private LoginBuyActivity injectLoginBuyActivity(LoginBuyActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      LoginBuyActivity_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.authManager()));
      return instance;
    }

    /**
     * Base-activity injection with no additional fields.
     */
    private PagesOverviewActivity injectPagesOverviewActivity(PagesOverviewActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Same five base-activity assignments as the other feed and overview screens.
     */
    private RssActivity injectRssActivity(RssActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Base-activity fields only, each value re-requested from CoreComponent.
     */
    private RssDetailActivity injectRssDetailActivity(RssDetailActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Base-activity injection; it adds nothing beyond the five shared fields.
     */
    private SectionsOverviewActivity injectSectionsOverviewActivity(SectionsOverviewActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Five base-activity fields; no settings-specific dependencies are injected here.
     */
    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Eight assignments: the five base-activity fields, then its own AudioRepository, AppPrefs and
     * AppResources, each read from CoreComponent again. Base fields are set before the subclass
     * fields.
     */
    private SplashScreenActivity injectSplashScreenActivity(SplashScreenActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      SplashScreenActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      SplashScreenActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      SplashScreenActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      return instance;
    }

    /**
     * Five base-activity fields, the same set VersionActivity receives.
     */
    private SpreadActivity injectSpreadActivity(SpreadActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * The public inject overloads implement GenericComponent and only delegate to the private
     * helper for the exact parameter type. Java chooses the overload from the argument's declared
     * type at the call site.
     */
    @Override
    public void inject(VersionActivity versionActivity) {
      injectVersionActivity(versionActivity);
    }

    @Override
    public void inject(KioskGridFragment fragment) {
      injectKioskGridFragment(fragment);
    }

    @Override
    public void inject(KioskNarratedArticleFragment fragment) {
      injectKioskNarratedArticleFragment(fragment);
    }

    @Override
    public void inject(KioskContentFragment fragment) {
      injectKioskContentFragment(fragment);
    }

    @Override
    public void inject(SubscriptionFragment fragment) {
      injectSubscriptionFragment(fragment);
    }

    @Override
    public void inject(StandardLoginFragment fragment) {
      injectStandardLoginFragment(fragment);
    }

    @Override
    public void inject(DebugSettingsFragment fragment) {
      injectDebugSettingsFragment(fragment);
    }

    @Override
    public void inject(BuyFragment buyFragment) {
      injectBuyFragment(buyFragment);
    }

    @Override
    public void inject(VoucherFragment fragment) {
      injectVoucherFragment(fragment);
    }

    @Override
    public void inject(LibraryFragment fragment) {
      injectLibraryFragment(fragment);
    }

    /**
     * Broadcast receivers are injected the same way as screens, by calling this overload with the
     * receiver instance.
     */
    @Override
    public void inject(AutoDownloadReceiver receiver) {
      injectAutoDownloadReceiver(receiver);
    }

    @Override
    public void inject(DebugSettingsActivity debugSettingsActivity) {
      injectDebugSettingsActivity(debugSettingsActivity);
    }

    @Override
    public void inject(DynamicArticleActivity dynamicArticleActivity) {
      injectDynamicArticleActivity(dynamicArticleActivity);
    }

    @Override
    public void inject(ImageGalleryActivity imageGalleryActivity) {
      injectImageGalleryActivity(imageGalleryActivity);
    }

    @Override
    public void inject(GridActivity gridActivity) {
      injectGridActivity(gridActivity);
    }

    @Override
    public void inject(RssDetailActivity rssDetailActivity) {
      injectRssDetailActivity(rssDetailActivity);
    }

    @Override
    public void inject(LibraryActivity libraryActivity) {
      injectLibraryActivity(libraryActivity);
    }

    @Override
    public void inject(ArticlesActivity articlesActivity) {
      injectArticlesActivity(articlesActivity);
    }

    @Override
    public void inject(PagesOverviewActivity pagesOverviewActivity) {
      injectPagesOverviewActivity(pagesOverviewActivity);
    }

    @Override
    public void inject(BookmarksActivity bookmarksActivity) {
      injectBookmarksActivity(bookmarksActivity);
    }

    @Override
    public void inject(RssActivity rssActivity) {
      injectRssActivity(rssActivity);
    }

    @Override
    public void inject(ArchiveSearchActivity archiveSearchActivity) {
      injectArchiveSearchActivity(archiveSearchActivity);
    }

    @Override
    public void inject(WebActivity webActivity) {
      injectWebActivity(webActivity);
    }

    @Override
    public void inject(YoutubeOverviewActivity youtubeOverviewActivity) {
      injectYoutubeOverviewActivity(youtubeOverviewActivity);
    }

    @Override
    public void inject(SectionsOverviewActivity sectionsOverviewActivity) {
      injectSectionsOverviewActivity(sectionsOverviewActivity);
    }

    @Override
    public void inject(SettingsActivity settingsActivity) {
      injectSettingsActivity(settingsActivity);
    }

    @Override
    public void inject(SpreadActivity spreadActivity) {
      injectSpreadActivity(spreadActivity);
    }

    /**
     * KioskActivity is routed to the helper that combines the base-activity fields with its two
     * subclass fields.
     */
    @Override
    public void inject(KioskActivity kioskActivity) {
      injectKioskActivity(kioskActivity);
    }

    /**
     * Delegates to the helper with the longest injection sequence, eight field assignments.
     */
    @Override
    public void inject(SplashScreenActivity splashScreenActivity) {
      injectSplashScreenActivity(splashScreenActivity);
    }

    @Override
    public void inject(LoginBuyActivity loginBuyActivity) {
      injectLoginBuyActivity(loginBuyActivity);
    }

    @Override
    public void inject(DynamicActivity dynamicActivity) {
      injectDynamicActivity(dynamicActivity);
    }

    /**
     * Builds a new TeaserRepository from ContentApi, AppResources and DatabaseHelper, in that
     * constructor order, on every call. Nothing caches it, so kioskRepository() and KioskActivity
     * injection each get their own instance.
     */
    private TeaserRepository createTeaserRepository() {
      return new TeaserRepository(Preconditions.checkNotNullFromComponent(coreComponent.contentApi()), Preconditions.checkNotNullFromComponent(coreComponent.appResources()), Preconditions.checkNotNullFromComponent(coreComponent.databaseHelper()));
    }

    /**
     * The provision methods from here down re-expose CoreComponent values to users of
     * GenericComponent. Each adds only the null check and goes back to CoreComponent on every
     * call.
     */
    @Override
    public AppPrefs appPrefs() {
      return Preconditions.checkNotNullFromComponent(coreComponent.appPrefs());
    }

    @Override
    public AppResources appResources() {
      return Preconditions.checkNotNullFromComponent(coreComponent.appResources());
    }

    @Override
    public Application application() {
      return Preconditions.checkNotNullFromComponent(coreComponent.application());
    }

    @Override
    public AudioPlayerHelper audioPlayerHelper() {
      return Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper());
    }

    @Override
    public AudioPlayerManager audioPlayerManager() {
      return Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerManager());
    }

    @Override
    public AudioPreferences audioPrefs() {
      return Preconditions.checkNotNullFromComponent(coreComponent.audioPrefs());
    }

    /**
     * Named authenticateManager here but reads coreComponent.authManager(); the two interfaces use
     * different method names for the same value.
     */
    @Override
    public AuthenticateManager authenticateManager() {
      return Preconditions.checkNotNullFromComponent(coreComponent.authManager());
    }

    @Override
    public Cache cache() {
      return Preconditions.checkNotNullFromComponent(coreComponent.cache());
    }

    @Override
    public CacheApi cacheApi() {
      return Preconditions.checkNotNullFromComponent(coreComponent.cacheApi());
    }

    @Override
    public ContentApi contentApi() {
      return Preconditions.checkNotNullFromComponent(coreComponent.contentApi());
    }

    @Override
    public DatabaseHelper databaseHelper() {
      return Preconditions.checkNotNullFromComponent(coreComponent.databaseHelper());
    }

    /**
     * Unlike its neighbours, this reads the local DoubleCheck provider, so it returns the same
     * listener on every call for this component instance.
     */
    @Override
    public ForegroundBackgroundListener foregroundBackgroundListener() {
      return foregroundBackgroundListenerProvider.get();
    }

    /**
     * Assembles a new KioskRepository on every call, including a new TeaserRepository from
     * createTeaserRepository(). Two calls therefore give two repositories with two separate teaser
     * repositories. Argument order: ContentApi, DatabaseHelper, TeaserRepository, AppResources.
     */
    @Override
    public KioskRepository kioskRepository() {
      return new KioskRepository(Preconditions.checkNotNullFromComponent(coreComponent.contentApi()), Preconditions.checkNotNullFromComponent(coreComponent.databaseHelper()), createTeaserRepository(), Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
    }

    @Override
    public Navigator navigator() {
      return Preconditions.checkNotNullFromComponent(coreComponent.navigator());
    }

    @Override
    public PodcastDaoHelper podcastDaoHelper() {
      return Preconditions.checkNotNullFromComponent(coreComponent.podcastDaoHelper());
    }

    @Override
    public Retrofit.Builder retrofitBuilder() {
      return Preconditions.checkNotNullFromComponent(coreComponent.retrofitBuilder());
    }

    @Override
    public UserPreferences userPrefs() {
      return Preconditions.checkNotNullFromComponent(coreComponent.userPrefs());
    }

    /**
     * Same forwarding as the other provision methods; DebugSettingsFragment receives this value
     * directly from CoreComponent rather than through this method.
     */
    @Override
    public VolatileResources volatileResources() {
      return Preconditions.checkNotNullFromComponent(coreComponent.volatileResources());
    }

    /**
     * Adapter used by three ViewModel factories: audio player UI, narrated article and podcast
     * module. Each get() calls coreComponent.audioRepository() again and null-checks the result.
     */
    private static final class AudioRepositoryProvider implements Provider<AudioRepository> {
      private final CoreComponent coreComponent;

      AudioRepositoryProvider(CoreComponent coreComponent) {
        this.coreComponent = coreComponent;
      }

      @Override
      public AudioRepository get() {
        return Preconditions.checkNotNullFromComponent(coreComponent.audioRepository());
      }
    }

    /**
     * Shared by the audio player UI, dynamic activity and podcast module factories; each get()
     * goes back to CoreComponent.
     */
    private static final class AudioPlayerHelperProvider implements Provider<AudioPlayerHelper> {
      private final CoreComponent coreComponent;

      AudioPlayerHelperProvider(CoreComponent coreComponent) {
        this.coreComponent = coreComponent;
      }

      @Override
      public AudioPlayerHelper get() {
        return Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper());
      }
    }

    /**
     * Used by two factories, audio player UI and podcast module; each get() re-reads the Navigator
     * from CoreComponent.
     */
    private static final class NavigatorProvider implements Provider<Navigator> {
      private final CoreComponent coreComponent;

      NavigatorProvider(CoreComponent coreComponent) {
        this.coreComponent = coreComponent;
      }

      @Override
      public Navigator get() {
        return Preconditions.checkNotNullFromComponent(coreComponent.navigator());
      }
    }

    /**
     * Feeds three factories: narrated article, dynamic activity and podcast module. Each get()
     * re-requests the manager and null-checks it.
     */
    private static final class AudioPlayerManagerProvider implements Provider<AudioPlayerManager> {
      private final CoreComponent coreComponent;

      AudioPlayerManagerProvider(CoreComponent coreComponent) {
        this.coreComponent = coreComponent;
      }

      @Override
      public AudioPlayerManager get() {
        return Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerManager());
      }
    }

    /**
     * Adapter needed only by the login ViewModel factory; get() reads authManager() from
     * CoreComponent on each call.
     */
    private static final class AuthManagerProvider implements Provider<AuthenticateManager> {
      private final CoreComponent coreComponent;

      AuthManagerProvider(CoreComponent coreComponent) {
        this.coreComponent = coreComponent;
      }

      @Override
      public AuthenticateManager get() {
        return Preconditions.checkNotNullFromComponent(coreComponent.authManager());
      }
    }

    /**
     * One instance is shared by four ViewModel factories: login, podcast and both consent
     * ViewModels. Each get() still goes back to CoreComponent.
     */
    private static final class AppResourcesProvider implements Provider<AppResources> {
      private final CoreComponent coreComponent;

      AppResourcesProvider(CoreComponent coreComponent) {
        this.coreComponent = coreComponent;
      }

      @Override
      public AppResources get() {
        return Preconditions.checkNotNullFromComponent(coreComponent.appResources());
      }
    }

    /**
     * Used only by the login ViewModel factory; each get() re-reads UserPreferences and throws if
     * CoreComponent returns null.
     */
    private static final class UserPrefsProvider implements Provider<UserPreferences> {
      private final CoreComponent coreComponent;

      UserPrefsProvider(CoreComponent coreComponent) {
        this.coreComponent = coreComponent;
      }

      @Override
      public UserPreferences get() {
        return Preconditions.checkNotNullFromComponent(coreComponent.userPrefs());
      }
    }

    /**
     * Used only by the podcast module factory; each get() requests the DAO helper from
     * CoreComponent again.
     */
    private static final class PodcastDaoHelperProvider implements Provider<PodcastDaoHelper> {
      private final CoreComponent coreComponent;

      PodcastDaoHelperProvider(CoreComponent coreComponent) {
        this.coreComponent = coreComponent;
      }

      @Override
      public PodcastDaoHelper get() {
        return Preconditions.checkNotNullFromComponent(coreComponent.podcastDaoHelper());
      }
    }
  }
}
