/*
 * Declares a Dagger component for the screens, built on CoreComponent and GenericViewModelModule
 * and scoped with GenericScope. Its inject methods fill the @Inject fields of the listed
 * activities, fragments and receiver. Its provision methods hand graph objects to code that holds
 * the component, or to components that depend on it. Bindings marked GenericScope exist once per
 * component instance, while unscoped ones are created on each request.
 */
package com.velrotor.reader.core.di.app;

import android.app.Application;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.DebugSettingsActivity;
import com.velrotor.reader.DynamicActivity;
import com.velrotor.reader.DynamicArticleActivity;
import com.velrotor.reader.ForegroundBackgroundListener;
import com.velrotor.reader.ImageGalleryActivity;
import com.velrotor.reader.SplashScreenActivity;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.VersionActivity;
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.AutoDownloadReceiver;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.fragments.DebugSettingsFragment;
import com.velrotor.reader.login.StandardLoginFragment;
import com.velrotor.reader.ui.ArticlesActivity;
import com.velrotor.reader.ui.BookmarksActivity;
import com.velrotor.reader.ui.BuyFragment;
import com.velrotor.reader.ui.GridActivity;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.ui.PagesOverviewActivity;
import com.velrotor.reader.ui.RssActivity;
import com.velrotor.reader.ui.RssDetailActivity;
import com.velrotor.reader.ui.SectionsOverviewActivity;
import com.velrotor.reader.ui.SettingsActivity;
import com.velrotor.reader.ui.SubscriptionFragment;
import com.velrotor.reader.ui.VoucherFragment;
import com.velrotor.reader.ui.WebActivity;
import com.velrotor.reader.ui.YoutubeOverviewActivity;
import com.velrotor.reader.ui.fragment.LibraryFragment;
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment;
import retrofit2.Retrofit;

import com.velrotor.reader.base.di.CoreComponent;

import dagger.Component;

/** The screens' graph, on top of the app-wide one: what activities, fragments and receivers get injected. */
@GenericScope
@Component(dependencies = CoreComponent.class, modules = GenericViewModelModule.class)
public interface GenericComponent {

    /**
     * inject must be called on an instance before its injected fields are read;
     * DebugSettingsFragment does this in onAttach. Dagger fills fields declared on the parameter
     * type and its supertypes, not fields added by a subclass.
     */
    void inject(VersionActivity versionActivity);

    void inject(KioskGridFragment fragment);

    void inject(KioskNarratedArticleFragment fragment);

    void inject(KioskContentFragment fragment);

    void inject(SubscriptionFragment fragment);

    void inject(StandardLoginFragment fragment);

    void inject(DebugSettingsFragment fragment);

    void inject(BuyFragment buyFragment);

    void inject(VoucherFragment fragment);

    void inject(LibraryFragment fragment);

    void inject(AutoDownloadReceiver receiver);

    void inject(DebugSettingsActivity debugSettingsActivity);

    void inject(DynamicArticleActivity dynamicArticleActivity);

    void inject(ImageGalleryActivity imageGalleryActivity);

    void inject(GridActivity gridActivity);

    void inject(RssDetailActivity rssDetailActivity);

    void inject(LibraryActivity libraryActivity);

    void inject(ArticlesActivity articlesActivity);

    void inject(PagesOverviewActivity pagesOverviewActivity);

    void inject(BookmarksActivity bookmarksActivity);

    void inject(RssActivity rssActivity);

    void inject(ArchiveSearchActivity archiveSearchActivity);

    void inject(WebActivity webActivity);

    void inject(YoutubeOverviewActivity youtubeOverviewActivity);

    void inject(SectionsOverviewActivity sectionsOverviewActivity);

    void inject(SettingsActivity settingsActivity);

    void inject(SpreadActivity spreadActivity);

    void inject(KioskActivity kioskActivity);

    void inject(SplashScreenActivity splashScreenActivity);

    void inject(LoginBuyActivity loginBuyActivity);

    void inject(DynamicActivity dynamicActivity);

    /**
     * The methods from here down are provision methods. Dagger generates each one to return the
     * binding from this graph, which includes what CoreComponent exposes. A component that depends
     * on this one can use only the types named here.
     */
    AppPrefs appPrefs();

    AppResources appResources();

    /**
     * This is android.app.Application, not the app's own class with the same simple name.
     */
    Application application();

    AudioPlayerHelper audioPlayerHelper();

    AudioPlayerManager audioPlayerManager();

    AudioPreferences audioPrefs();

    AuthenticateManager authenticateManager();

    /**
     * ExoPlayer's cache type, handed out from the same graph as the audio helpers.
     */
    Cache cache();

    CacheApi cacheApi();

    ContentApi contentApi();

    DatabaseHelper databaseHelper();

    ForegroundBackgroundListener foregroundBackgroundListener();

    KioskRepository kioskRepository();

    Navigator navigator();

    PodcastDaoHelper podcastDaoHelper();

    /**
     * A builder rather than a built Retrofit, so a caller can still set a base URL and other
     * options before calling build.
     */
    Retrofit.Builder retrofitBuilder();

    UserPreferences userPrefs();

    /**
     * The same type DebugSettingsFragment receives in its res field.
     */
    VolatileResources volatileResources();
}
