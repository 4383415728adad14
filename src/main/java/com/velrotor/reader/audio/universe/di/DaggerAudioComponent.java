/*
 * Builds the audio feature's injection component on top of a CoreComponent. The Builder demands a
 * CoreComponent, and AudioComponentImpl turns its accessors into providers, chains them into five
 * view model factories, gathers those factories into a class-keyed map, and wraps a
 * ViewModelFactory built from that map. Each inject method then fills an activity or fragment with
 * that shared ViewModelFactory plus values read straight from CoreComponent. Every value taken
 * from CoreComponent passes a null check, so a core accessor that returns null fails at injection
 * time with an exception instead of leaving a null field.
 */
package com.velrotor.reader.audio.universe.di;

import androidx.lifecycle.ViewModel;

import com.velrotor.reader.audio.universe.AudioUniverseActivity;
import com.velrotor.reader.audio.universe.AudioUniverseActivity_MembersInjector;
import com.velrotor.reader.audio.universe.AudioUniverseFragment;
import com.velrotor.reader.audio.universe.AudioUniverseViewModel;
import com.velrotor.reader.audio.universe.AudioUniverseViewModel_Factory;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel_Factory;
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment_MembersInjector;
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel;
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel_Factory;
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
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.di.CoreComponent;
import com.velrotor.reader.base.di.factory.ViewModelFactory;
import com.velrotor.reader.base.di.factory.ViewModelFactory_Factory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAudioComponent {
  // Private constructor: the only entry point is builder().
  private DaggerAudioComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  // Collects the single required dependency before build; the builder keeps its CoreComponent
  // after build, and each build makes a separate component.
  public static final class Builder {
    private CoreComponent coreComponent;

    private Builder() {
    }

    /**
     * Rejects null immediately with a NullPointerException, so a bad argument is reported at the
     * call that passed it rather than later in build.
     */
    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    /**
     * Throws IllegalStateException naming CoreComponent if it was never set; otherwise each call
     * returns a new AudioComponentImpl with its own provider graph and its own cached
     * ViewModelFactory.
     */
    public AudioComponent build() {
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new AudioComponentImpl(coreComponent);
    }
  }

  // Holds the provider graph for one component instance; the provider fields are assigned once in
  // initialize and only read afterwards.
  private static final class AudioComponentImpl implements AudioComponent {
    /**
     * Kept so the injection methods can call CoreComponent accessors directly instead of going
     * through the adapter providers.
     */
    private final CoreComponent coreComponent;

    private final AudioComponentImpl audioComponentImpl = this;

    private Provider<AudioRepository> audioRepositoryProvider;

    private Provider<AudioPlayerHelper> audioPlayerHelperProvider;

    private Provider<Navigator> navigatorProvider;

    private Provider<AudioPlayerUIViewModel> audioPlayerUIViewModelProvider;

    private Provider<AudioPreferences> audioPrefsProvider;

    private Provider<AppResources> appResourcesProvider;

    private Provider<AudioUniverseViewModel> audioUniverseViewModelProvider;

    private Provider<AudioPlayerManager> audioPlayerManagerProvider;

    private Provider<PodcastDaoHelper> podcastDaoHelperProvider;

    private Provider<PodcastOverviewViewModel> podcastOverviewViewModelProvider;

    private Provider<AudioQueueViewModel> audioQueueViewModelProvider;

    /**
     * Maps each view model class to the provider that builds it; the ViewModelFactory receives
     * this map.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> mapOfClassOfAndProviderOfBaseViewModelOfProvider;

    /**
     * Wrapped in SingleCheck, so after the first get the same ViewModelFactory is handed to later
     * injections instead of a new one each time.
     */
    private Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * initialize runs inside the constructor, so the graph is complete before any inject method
     * can be called.
     */
    private AudioComponentImpl(CoreComponent coreComponentParam) {
      this.coreComponent = coreComponentParam;
      initialize(coreComponentParam);

    }

    /**
     * Order matters: each factory's create captures the provider objects passed to it at that
     * moment, so a provider field must be assigned before any factory that uses it, and moving a
     * factory line above its inputs would hand it null. For example,
     * audioUniverseViewModelProvider needs audioRepositoryProvider, audioPrefsProvider,
     * appResourcesProvider and navigatorProvider, all set on earlier lines.
     */
    private void initialize(final CoreComponent coreComponentParam) {
      this.audioRepositoryProvider = new AudioRepositoryProvider(coreComponentParam);
      this.audioPlayerHelperProvider = new AudioPlayerHelperProvider(coreComponentParam);
      this.navigatorProvider = new NavigatorProvider(coreComponentParam);
      // Built from the repository, player helper and navigator adapters; it yields a new
      // AudioPlayerUIViewModel on each get.
      this.audioPlayerUIViewModelProvider = AudioPlayerUIViewModel_Factory.create(audioRepositoryProvider, audioPlayerHelperProvider, navigatorProvider);
      this.audioPrefsProvider = new AudioPrefsProvider(coreComponentParam);
      this.appResourcesProvider = new AppResourcesProvider(coreComponentParam);
      this.audioUniverseViewModelProvider = AudioUniverseViewModel_Factory.create(audioRepositoryProvider, audioPrefsProvider, appResourcesProvider, navigatorProvider);
      this.audioPlayerManagerProvider = new AudioPlayerManagerProvider(coreComponentParam);
      this.podcastDaoHelperProvider = new PodcastDaoHelperProvider(coreComponentParam);
      this.podcastOverviewViewModelProvider = PodcastOverviewViewModel_Factory.create(appResourcesProvider, audioPlayerManagerProvider, audioPlayerHelperProvider, podcastDaoHelperProvider, navigatorProvider, audioPrefsProvider);
      this.audioQueueViewModelProvider = AudioQueueViewModel_Factory.create(appResourcesProvider, audioPrefsProvider, audioRepositoryProvider, audioPlayerHelperProvider, audioPlayerManagerProvider);
      // Five entries, matching the capacity given to builder. The raw Provider casts are needed
      // because each factory is a Provider of its own view model type, which Java generics do not
      // accept where Provider<BaseViewModel<?>> is expected. FloatingAudioPlayerViewModel's
      // factory takes no providers.
      this.mapOfClassOfAndProviderOfBaseViewModelOfProvider = MapProviderFactory.<Class<? extends ViewModel>, BaseViewModel<?>>builder(5)
          .put(AudioPlayerUIViewModel.class, (Provider) audioPlayerUIViewModelProvider)
          .put(FloatingAudioPlayerViewModel.class, (Provider) FloatingAudioPlayerViewModel_Factory.create())
          .put(AudioUniverseViewModel.class, (Provider) audioUniverseViewModelProvider)
          .put(PodcastOverviewViewModel.class, (Provider) podcastOverviewViewModelProvider)
          .put(AudioQueueViewModel.class, (Provider) audioQueueViewModelProvider)
          .build();
      // Example trace: a lookup of AudioUniverseViewModel.class in the map yields
      // audioUniverseViewModelProvider, whose get calls the four adapters, each forwarding to a
      // CoreComponent accessor and null-checking the result, before running the constructor.
      this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfBaseViewModelOfProvider));
    }

    /**
     * Each public inject overload forwards to a private method that returns the instance; the
     * returned value is not used here.
     */
    @Override
    public void inject(AudioUniverseActivity activity) {
      injectAudioUniverseActivity(activity);
    }

    @Override
    public void inject(PodcastOverviewActivity activity) {
      injectPodcastOverviewActivity(activity);
    }

    @Override
    public void inject(AudioQueueActivity activity) {
      injectAudioQueueActivity(activity);
    }

    @Override
    public void inject(AudioUniverseFragment fragment) {
      injectAudioUniverseFragment(fragment);
    }

    @Override
    public void inject(PodcastOverviewFragment fragment) {
      injectPodcastOverviewFragment(fragment);
    }

    @Override
    public void inject(AudioQueueFragment fragment) {
      injectAudioQueueFragment(fragment);
    }

    /**
     * Sets the same six fields as AudioUniverseActivity_MembersInjector but reads CoreComponent
     * directly rather than through providers; the view model factory comes from the cached
     * provider, so it is shared with the other screens.
     */
    private AudioUniverseActivity injectAudioUniverseActivity(AudioUniverseActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      // checkNotNullFromComponent throws a NullPointerException if the core accessor returns null,
      // so a CoreComponent that returns null is caught here rather than when the field is later
      // used.
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      AudioUniverseActivity_MembersInjector.injectNavigator(instance, Preconditions.checkNotNullFromComponent(coreComponent.navigator()));
      return instance;
    }

    /**
     * Only the five base activity fields; PodcastOverviewActivity receives nothing of its own
     * here.
     */
    private PodcastOverviewActivity injectPodcastOverviewActivity(PodcastOverviewActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * The same five base activity fields as the podcast overview screen, with no subclass fields.
     */
    private AudioQueueActivity injectAudioQueueActivity(AudioQueueActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.appPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      return instance;
    }

    /**
     * Fragments get only the view model factory and app resources from their base class.
     */
    private AudioUniverseFragment injectAudioUniverseFragment(AudioUniverseFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      return instance;
    }

    private PodcastOverviewFragment injectPodcastOverviewFragment(PodcastOverviewFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      return instance;
    }

    /**
     * Besides the two base fragment fields, AudioQueueFragment receives its own repository and
     * player helper, read from CoreComponent on every injection.
     */
    private AudioQueueFragment injectAudioQueueFragment(AudioQueueFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.appResources()));
      AudioQueueFragment_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioRepository()));
      AudioQueueFragment_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.audioPlayerHelper()));
      return instance;
    }

    /**
     * Adapter that turns CoreComponent.audioRepository into a Provider so the factories can take
     * it; it stores no value, so each get asks CoreComponent again and null-checks the result.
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
     * Same adapter shape for the player helper: no caching, and a fresh CoreComponent call and
     * null check on each get.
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
     * Forwards to CoreComponent.navigator on each get; it is shared by three of the view model
     * factories.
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
     * Forwards to CoreComponent.audioPrefs; it is used by the universe, podcast overview and queue
     * view model factories.
     */
    private static final class AudioPrefsProvider implements Provider<AudioPreferences> {
      private final CoreComponent coreComponent;

      AudioPrefsProvider(CoreComponent coreComponent) {
        this.coreComponent = coreComponent;
      }

      @Override
      public AudioPreferences get() {
        return Preconditions.checkNotNullFromComponent(coreComponent.audioPrefs());
      }
    }

    /**
     * Used by the view model factories; the inject methods call appResources directly instead.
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
     * Forwards to CoreComponent.audioPlayerManager; only the podcast overview and queue view
     * models depend on it.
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
     * Forwards to CoreComponent.podcastDaoHelper; only PodcastOverviewViewModel's factory receives
     * it.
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
