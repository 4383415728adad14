/*
 * End-to-end tests of archive search, the RSS feed, YouTube videos, podcasts, consent and deep
 * links, all driven through the app's real activities. A stub server is started before each test
 * and stopped after it, and the app's graphs are rebuilt on each test's Application. Most results
 * arrive asynchronously. waitUntil polls a condition while advancing the main looper and wall time
 * for up to 10 seconds, and idle runs pending main-thread work. The expected counts and titles
 * come from the stub's data. Downloaded editions outlive a test and are removed with
 * deleteEditions.
 */
package com.velrotor.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.ReadingJobsTest;
import com.velrotor.reader.SplashScreenActivity;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.authenticate.AuthenticateApi;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.network.DownloadUtil;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.ui.kioskcontent.KioskFragmentAdapter;
import com.velrotor.reader.ui.share.ShareDialog;
import com.velrotor.reader.ui.tracking.consent.GDPR3ConsentDialog;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import stubserver.StubServer;

/** The search, feed, video, podcast, consent and deep link jobs through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class FeedsAndSearchJobsTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // With this on, starting an activity that no installed component resolves throws instead
        // of being silently recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Each test is a fresh start: the graphs are built again on this test's Application.
        ReadingJobsTest.rebuildGraphs();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void archiveSearchNeedsThreeLettersShowsTheHitsAndAHitWithoutAccessReachesLogin() {
        try (ActivityController<ArchiveSearchActivity> controller = archiveSearch()) {
            ArchiveSearchActivity search = controller.get();
            SearchView searchView = search.findViewById(R.id.archive_search_view);
            RecyclerView results = search.findViewById(R.id.archive_recycler_view);

            // With only two letters the search is not run: a dialog appears and the list gets no
            // adapter.
            searchView.setQuery("cu", true);
            idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(results.getAdapter());

            searchView.setQuery("culture", true);
            waitUntil(() -> results.getAdapter() != null);
            // The stub has four hits for "culture", and the first row shows the title checked
            // here.
            assertEquals(4, results.getAdapter().getItemCount());
            View first = results.getLayoutManager().findViewByPosition(0);
            assertEquals("Velrotor Daily: Culture story 3", ((TextView) first.findViewById(R.id.archive_search_title)).getText().toString());

            // No subscription is set in this test, so tapping a hit leads to the login screen, and
            // the intent carries the page to open.
            first.findViewById(R.id.archive_search_cardview).performClick();
            waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
            Intent login = shadowOf(search).getNextStartedActivity();
            assertEquals(LoginBuyActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(4, login.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0));
        }
    }

    @Test
    public void archiveSearchPagesOnForTheCurrentQueryAlsoAfterTheScreenIsRecreated() throws Exception {
        try (ActivityController<ArchiveSearchActivity> controller = archiveSearch()) {
            ArchiveSearchActivity search = controller.get();
            SearchView searchView = search.findViewById(R.id.archive_search_view);
            RecyclerView results = search.findViewById(R.id.archive_recycler_view);
            // The first page for "story" fills ten rows, and scrolling to the end asks for the
            // next page.
            searchView.setQuery("story", true);
            waitUntil(() -> results.getAdapter() != null && results.getChildCount() > 0);
            assertEquals(10, results.getAdapter().getItemCount());

            // A new query while the old one's next page is still loading; that page comes back last.
            List<Runnable> held = new ArrayList<>();
            // While overridden, AsyncTask work is captured instead of run. The scroll queues the
            // old query's next page, then the new query queues its search, so the list holds them
            // in that order.
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            results.scrollBy(0, 100_000);
            searchView.setQuery("culture", true);
            // Restores the normal executor so later tasks run on their own.
            ShadowPausedAsyncTask.overrideExecutor(null);
            assertEquals(2, held.size());
            // Runs the new search to completion first and then the stale page. The count must stay
            // at 4, so a page that belongs to an old query is not added.
            runToEnd(held.get(1));
            waitUntil(() -> results.getAdapter().getItemCount() == 4);
            runToEnd(held.get(0));
            idle();
            assertEquals(4, results.getAdapter().getItemCount());

            // Recreated (e.g. turned), the screen keeps its hits and loads the next page on scrolling.
            searchView.setQuery("story", true);
            waitUntil(() -> results.getAdapter().getItemCount() == 10);
            // recreate() builds a new activity from saved state, so the list has to be looked up
            // again in it.
            controller.recreate();
            RecyclerView restored = controller.get().findViewById(R.id.archive_recycler_view);
            waitUntil(() -> restored.getAdapter() != null && restored.getChildCount() > 0);
            assertEquals(10, restored.getAdapter().getItemCount());
            restored.scrollBy(0, 100_000);
            // The next page counts as arrived once the count grows from the first page's 10 to at
            // least 12.
            waitUntil(() -> restored.getAdapter().getItemCount() >= 12);
        }
    }

    /** Runs a held task's work on its own thread, to its end. */
    private static void runToEnd(Runnable task) throws InterruptedException {
        // join() makes the caller wait until the task has finished. What it posts to the main
        // thread is handled by the waitUntil or idle that follows.
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
    }

    @Test
    public void aGrantedHitOnAMobileNetworkAsksThenDownloadsAndOpensTheReader() {
        // A subscription that the stub grants makes the hit accessible, so a confirmation dialog
        // comes before the download.
        User.setSubscription("4711");
        StubServer.grant("4711");
        try (ActivityController<ArchiveSearchActivity> controller = archiveSearch()) {
            ArchiveSearchActivity search = controller.get();
            openFirstHit(search, "culture");

            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
            assertEquals(SpreadActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
            // Once the reader is opened, the search screen's spinner must be hidden again.
            waitUntil(() -> search.findViewById(R.id.archive_search_spinner).getVisibility() == View.GONE);
        } finally {
            // Runs even when an assertion fails, so no downloaded edition is left for later tests.
            deleteEditions();
        }
    }

    @Test
    public void aHitWhoseEditionCannotBeFetchedAfterTheLoginSaysSoAndStopsTheSpinner() {
        // Without a subscription the tapped hit first leads to the login screen.
        try (ActivityController<ArchiveSearchActivity> controller = archiveSearch()) {
            ArchiveSearchActivity search = controller.get();
            openFirstHit(search, "culture");
            waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
            Intent login = shadowOf(search).getNextStartedActivity();

            // The login gives access; the server goes away once it has answered, before the edition is fetched.
            User.setSubscription("4711");
            StubServer.grant("4711");
            // peekBody reads the whole body before the stub is stopped, and the response is
            // rebuilt with that copy. This one login call succeeds, and every later request finds
            // no server.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                okhttp3.Response answer = chain.proceed(chain.request());
                okhttp3.ResponseBody body = answer.peekBody(Long.MAX_VALUE);
                StubServer.stop();
                return answer.newBuilder().body(body).build();
            }).build();
            // The activity's authenticate manager is replaced with one built on this client, so
            // the login-result path goes through the interceptor. The repository gets four nulls,
            // as the code has it.
            AuthenticateApi api = new Retrofit.Builder().baseUrl(search.getString(R.string.url_authenticate)).client(client)
                    .addConverterFactory(MoshiConverterFactory.create()).build().create(AuthenticateApi.class);
            search.authenticateManager = new AuthenticateManager(api, new KioskRepository(null, null, null, null),
                    new Navigator(search.getApplication()), new UserPreferences(), ContextHolder.getInstance().appResources);
            // Returning the login intent's own extras with RESULT_OK acts as a successful login
            // for the same hit.
            shadowOf(search).receiveResult(login, Activity.RESULT_OK, new Intent().putExtras(login));
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // Confirming starts the edition download, which fails because the server is gone, so
            // an error toast appears and the spinner is hidden.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.error_downloading), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, search.findViewById(R.id.archive_search_spinner).getVisibility());
        }
    }

    /** The archive search screen over the first title. */
    private static ActivityController<ArchiveSearchActivity> archiveSearch() {
        // One title id is passed as the screen's TITLES extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArchiveSearchActivity.class)
                .putExtra(ArchiveSearchActivity.TITLES, new String[] {"velrotor/101"});
        return Robolectric.buildActivity(ArchiveSearchActivity.class, intent).setup();
    }

    /** Searches for the query and taps the first hit. */
    private static void openFirstHit(ArchiveSearchActivity search, String query) {
        RecyclerView results = search.findViewById(R.id.archive_recycler_view);
        ((SearchView) search.findViewById(R.id.archive_search_view)).setQuery(query, true);
        // findViewByPosition(0) is null until the first row is laid out, so the wait covers both
        // the adapter and a child view.
        waitUntil(() -> results.getAdapter() != null && results.getChildCount() > 0);
        results.getLayoutManager().findViewByPosition(0).findViewById(R.id.archive_search_cardview).performClick();
    }

    /** The database and Storage outlive a test: no archive edition is left behind. */
    private static void deleteEditions() {
        // The catalog is null when nothing was downloaded for that number. The files are deleted
        // either way.
        for (int number = 1001; number <= 1004; number++) {
            Catalog catalog = DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", number);
            if (catalog != null) new DownloadManager().deleteDownload(catalog);
            DownloadUtil.deleteFiles("velrotor", number);
        }
    }

    @Test
    public void rssShowsTheItemsUnderTheirCategoriesAndOpeningOneMarksItRead() {
        try (ActivityController<RssActivity> controller = Robolectric.buildActivity(RssActivity.class).setup()) {
            RssActivity rss = controller.get();
            ViewPager pager = rss.findViewById(R.id.rss_view_pager);
            // Waits for both the pager adapter and the first page's list to exist before counting
            // the categories.
            waitUntil(() -> pager.getAdapter() != null && rss.findViewById(R.id.rss_recycler_view) != null);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals("News", pager.getAdapter().getPageTitle(0).toString());
            assertEquals("Sport", pager.getAdapter().getPageTitle(1).toString());
            RecyclerView news = rss.findViewById(R.id.rss_recycler_view);
            assertEquals(2, news.getAdapter().getItemCount());

            news.getLayoutManager().findViewByPosition(0).performClick();
            // The detail intent is read right after the click, without waiting.
            Intent detail = shadowOf(rss).getNextStartedActivity();
            assertEquals(RssDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The item taken from the intent is the one whose read flag is checked again after the
            // detail screen opens.
            FullRSS item = ((List<FullRSS>) detail.getSerializableExtra("extra_rss_list")).get(0);
            assertFalse(item.isRead());
            try (ActivityController<RssDetailActivity> opened = Robolectric.buildActivity(RssDetailActivity.class, detail).setup()) {
                idle();
                assertEquals("News", opened.get().getTitle().toString());
                assertTrue(item.isRead());

                // Sharing offers the apps that take text and sends title and link to the one picked.
                ResolveInfo mail = new ResolveInfo();
                mail.activityInfo = new ActivityInfo();
                mail.activityInfo.packageName = "org.example.mail";
                mail.activityInfo.name = "org.example.mail.Compose";
                mail.nonLocalizedLabel = "Mail";
                shadowOf(rss.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
                shadowOf(rss.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .setClassName("org.example.mail", "org.example.mail.Compose"), mail);
                shadowOf(opened.get()).clickMenuItem(R.id.menu_rss_share);
                android.app.AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
                // Exactly one target is offered, labelled as registered above.
                assertEquals(1, share.getListView().getAdapter().getCount());
                assertEquals("Mail", ((ShareDialog.ShareProvider) share.getListView().getAdapter().getItem(0)).label.toString());
                shadowOf(share).clickOnItem(0);
                Intent sent = shadowOf(opened.get()).getNextStartedActivity();
                assertEquals("org.example.mail.Compose", sent.getComponent().getClassName());
                // The shared text is the title and the URL on two lines.
                assertEquals(item.getTitle() + "\n" + item.getUrl(), sent.getStringExtra(Intent.EXTRA_TEXT));
            }
        }
    }

    @Test
    public void youtubeOverviewShowsThePlaylistsVideos() {
        try (ActivityController<YoutubeOverviewActivity> controller = Robolectric.buildActivity(YoutubeOverviewActivity.class).setup()) {
            RecyclerView videos = controller.get().findViewById(R.id.youtube_player_recycler_view);
            waitUntil(() -> videos.getAdapter() != null);
            assertEquals(3, videos.getAdapter().getItemCount());
            View first = videos.getLayoutManager().findViewByPosition(0);
            assertEquals("Storm over the harbour", ((TextView) first.findViewById(R.id.youtube_card_title)).getText().toString());

            // The player returns where it stopped; the card offers to continue there, and the next play starts there.
            first.performClick();
            ShadowActivity.IntentForResult play = shadowOf(controller.get()).getNextStartedActivityForResult();
            try (ActivityController<YoutubeDialogActivity> player = Robolectric.buildActivity(YoutubeDialogActivity.class, play.intent).setup()) {
                // Moves the shadow clock 42 seconds before leaving, so the player reports that
                // position. Its result is handed back to the overview by hand.
                ShadowSystemClock.advanceBy(Duration.ofSeconds(42));
                player.get().onBackPressed();
                shadowOf(controller.get()).receiveResult(play.intent, shadowOf(player.get()).getResultCode(), shadowOf(player.get()).getResultIntent());
            }
            idle();
            first = videos.getLayoutManager().findViewByPosition(0);
            assertEquals("Continue at 00:42", ((TextView) first.findViewById(R.id.youtube_card_position)).getText().toString());
            first.performClick();
            // The timestamp extra is in milliseconds, so 42000 / 1000 gives 42.
            assertEquals(42, shadowOf(controller.get()).getNextStartedActivityForResult().intent.getIntExtra(YoutubeDialogActivity.YOUTUBE_TIMESTAMP_DIALOG, 0) / 1000);
        }
    }

    @Test
    public void withOnePodcastTheKioskCardAndTheDrawerOpenItsOverview() {
        UserConfig.saveSelectedRegion(2, "nav_drawer_item_start");
        try (ActivityController<KioskActivity> controller = Robolectric.buildActivity(KioskActivity.class).setup()) {
            KioskActivity kiosk = controller.get();
            // The duration view is only looked up once the card's show-all button is visible, so
            // both are waited for together.
            waitUntil(() -> podcastShowAll(kiosk) != null && podcastShowAll(kiosk).getVisibility() == View.VISIBLE
                    && ((View) podcastShowAll(kiosk).getParent()).findViewById(R.id.tv_podcast_module_duration) != null);
            // The feed's itunes:duration of the one episode (episode1.wav, 2 s).
            TextView duration = ((View) podcastShowAll(kiosk).getParent()).findViewById(R.id.tv_podcast_module_duration);
            assertEquals("2 seconds", duration.getText().toString());
            podcastShowAll(kiosk).performClick();
            // The card's button and the drawer entry both open the overview with the one podcast's
            // id.
            assertEquals("sport-weekly", nextStarted(PodcastOverviewActivity.class).getStringExtra(PodcastOverviewActivity.EXTRA_PODCAST_ID));

            kiosk.findViewById(R.id.nav_drawer_item_audio_universe).performClick();
            assertEquals("sport-weekly", nextStarted(PodcastOverviewActivity.class).getStringExtra(PodcastOverviewActivity.EXTRA_PODCAST_ID));
        }
    }

    @Test
    public void firstStartShowsTheConsentDialogAndTheDrawerReopensIt() {
        // The kiosk is built from the intent the splash screen started, as on a real first start.
        try (ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
             ActivityController<KioskActivity> controller = Robolectric.buildActivity(KioskActivity.class,
                     shadowOf(splash.get()).getNextStartedActivity()).setup()) {
            idle();
            AlertDialog dialog = (AlertDialog) consentDialog(controller.get()).getDialog();
            assertTrue(dialog.isShowing());
            // Rejecting consent on the first start makes the kiosk finish.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitUntil(() -> controller.get().isFinishing());
        }
        // On a later start consent is already stored, so no dialog appears until the drawer entry
        // asks for it.
        try (ActivityController<KioskActivity> controller = Robolectric.buildActivity(KioskActivity.class).setup()) {
            KioskActivity kiosk = controller.get();
            idle();
            assertNull(consentDialog(kiosk));
            kiosk.findViewById(R.id.nav_drawer_item_consent).performClick();
            idle();
            assertTrue(consentDialog(kiosk).getDialog().isShowing());
        }
    }

    @Test
    public void aDeepLinkToAnEditionPageReachesTheLoginScreenWithoutAccess() {
        // The link names a title, a publication and a page, and the login intent is expected to
        // carry that page.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("velrotor://reader/titles/velrotor/101/publications/1003/pages/3"));
        try (ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, link).setup();
             ActivityController<KioskActivity> controller = Robolectric.buildActivity(KioskActivity.class,
                     shadowOf(splash.get()).getNextStartedActivity()).setup()) {
            KioskActivity kiosk = controller.get();
            // The first download asks about automatic downloads, then meets the gate.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()
                    .equals(kiosk.getString(R.string.no)));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
            Intent login = shadowOf(kiosk).getNextStartedActivity();
            assertEquals(LoginBuyActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(3, login.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0));
        }
    }

    /**
     * Null when no consent dialog fragment is added under that tag.
     */
    private static GDPR3ConsentDialog consentDialog(KioskActivity kiosk) {
        return (GDPR3ConsentDialog) kiosk.getSupportFragmentManager().findFragmentByTag("GDPR3ConsentDialog");
    }

    /** The "show all" button of the podcast card of the kiosk's first edition page, scrolled to; null until there. */
    private static View podcastShowAll(KioskActivity kiosk) {
        // The first registered page whose card list has an adapter decides the result. Cards of
        // view type 6 are scrolled to so they get laid out. If the button is not laid out yet, the
        // result is null and waitUntil tries again.
        ViewPager pager = kiosk.findViewById(R.id.kiosk_view_pager);
        for (int page = 0; pager.getAdapter() != null && page < pager.getAdapter().getCount(); page++) {
            Fragment edition = ((KioskFragmentAdapter) pager.getAdapter()).getRegisteredFragment(page);
            RecyclerView cards = edition == null || edition.getView() == null ? null : edition.getView().findViewById(R.id.kiosk_content_recycler_view);
            if (cards != null && cards.getAdapter() != null) {
                for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
                    if (cards.getAdapter().getItemViewType(i) == 6) cards.scrollToPosition(i);
                }
                return cards.findViewById(R.id.podcast_card_show_all);
            }
        }
        return null;
    }

    /**
     * Waits for the application's next started activity, takes it off the queue and checks that it
     * targets the given screen.
     */
    private static Intent nextStarted(Class<?> screen) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails with "timed out" after 10 seconds of wall time. Each round advances the main looper 20
     * ms and sleeps 10 ms so background threads can progress, and an interrupt becomes an
     * AssertionError.
     */
    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
