/*
 * Drives the reader's activities under Robolectric against a stub server and checks the flows end
 * to end. Before each test the static dependency graphs are cleared and the stub server started. A
 * receiver is registered to record the download service's page and status broadcasts. After each
 * test the pending open job is drained, and editions 2001 and 2002 are removed from the database
 * and from storage. Work finishes on background threads and on the paused main looper, so waitFor
 * idles the main looper in a loop until a condition holds or fifteen seconds pass. Other helpers
 * find views by id anywhere in a tree, take the next activity started for a result, and run a
 * started download service to its end.
 */
package com.velrotor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.authenticate.AuthenticateApi;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.di.CoreComponentWrapper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.network.DownloadService;
import com.velrotor.reader.base.network.DownloadUtil;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.ui.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import stubserver.StubServer;

/**
 * The reading jobs as the app joins them: a kiosk card opens (or downloads, through the gate) an
 * edition into the reader or an article; the library lists, deletes and searches what was downloaded,
 * and auto-deletes it as the settings say.
 * The kiosk's second tab is edition 2001 (front page card, sections 1 and 2), its first tab shows
 * edition 2002's top story (ref 2002-1).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every broadcast received since the test began; runDownloads and the page-count assertion
     * read it.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    /**
     * The graphs are kept statically from the first Application of the process; each test has its
     * own Application (and preferences), so they are built again from this one.
     */
    public static void rebuildGraphs() throws ReflectiveOperationException {
        // The fields are static, so the object passed to set is null; setAccessible allows the
        // write whatever the field's access modifier is.
        for (Field graph : new Field[] {CoreComponentWrapper.class.getDeclaredField("coreComponent"),
                GenericComponentWrapper.class.getDeclaredField("instance")}) {
            graph.setAccessible(true);
            graph.set(null, null);
        }
    }

    @Before
    public void start() throws Exception {
        // Runs before anything asks for a graph, so the graphs are built from this test's
        // Application and preferences.
        rebuildGraphs();
        StubServer.start();
        // Makes starting an activity that no manifest entry resolves throw, so every intent
        // checked below points at a declared screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter filter = new IntentFilter(DownloadService.ACTION_PAGE_DOWNLOADED);
        filter.addAction(DownloadService.ACTION_DOWNLOAD_STATUS);
        // Registered with LocalBroadcastManager, the same channel the library test uses to send
        // its own reports.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void stop() throws InterruptedException {
        // The open flow is one static job at a time: let it end on this test's main looper.
        waitFor(() -> OpenOrStartDownloadTask.Companion.getJob() == null || !OpenOrStartDownloadTask.Companion.getJob().isActive());
        StubServer.stop();
        // The database and Storage outlive a test: leave no edition behind.
        for (int number : new int[] {2001, 2002}) {
            // A database row and files may exist separately: the row goes through deleteDownload,
            // and the files are deleted even when no row was stored.
            Catalog catalog = DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", number);
            if (catalog != null) new DownloadManager().deleteDownload(catalog);
            DownloadUtil.deleteFiles("velrotor", number);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        boolean reached;
        // Each round runs the main looper's queued tasks, which delivers results posted by
        // background threads, then sleeps 20 ms; when the 15 seconds run out, the last result
        // decides the assertion.
        while (!(reached = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", reached);
    }

    /**
     * Depth-first walk that collects every view with the id, the root included; a list that binds
     * many items yields one view per bound item.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    /** The kiosk once its edition tabs are bound; the view with the id on tab 1 or 2. */
    private static KioskActivity kiosk() throws InterruptedException {
        KioskActivity kiosk = Robolectric.buildActivity(KioskActivity.class).setup().get();
        // Waits until at least two tabs have a content list and exactly one section list is bound,
        // which onTab needs in order to reach tab 2's sections.
        waitFor(() -> views(kiosk.getWindow().getDecorView(), R.id.kiosk_content_recycler_view).size() >= 2
                && views(kiosk.getWindow().getDecorView(), R.id.sections_recycler_view).size() == 1);
        return kiosk;
    }

    private static View onTab(KioskActivity kiosk, int tab, int id) {
        // Tab numbers start at 1; lists are found in tree order, so the first content list found
        // is tab 1.
        View page = views(kiosk.getWindow().getDecorView(), R.id.kiosk_content_recycler_view).get(tab - 1);
        // Returns the first view with the id on that tab, for example tab 2's front page card.
        return views(page, id).get(0);
    }

    private static ShadowActivity.IntentForResult started(Activity activity) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda pass the polled intent out; each poll takes one
        // entry from Robolectric's queue of started activities.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** Runs the download service the open path started, until it tells the edition is complete. */
    private void runDownloads(int catalog) throws InterruptedException {
        runStartedService();
        // Done when any recorded broadcast carries download_complete set to true; the download
        // manager must then report success for the edition.
        waitFor(() -> broadcasts.stream().anyMatch(b -> b.getBooleanExtra("download_complete", false)));
        assertEquals(DownloadManager.STATUS_SUCCESS, new DownloadManager().getDownloadInfo("velrotor", catalog).mStatus);
    }

    private void granted() {
        // The same subscription id on the user and in the stub's grant lets the gate pass; marking
        // the auto-download question as shown keeps its dialog out of the open flow.
        User.setSubscription("4711");
        StubServer.grant("4711");
        ReaderPreferenceUtilities.setPreferenceValue("auto_download_suggestion_shown", true);
    }

    @Test
    public void withoutAccessAKioskEditionLandsOnTheLoginScreen() throws Exception {
        // The subscription is set but not granted on the stub server, so the gate refuses.
        User.setSubscription("4711");
        KioskActivity kiosk = kiosk();
        // Keeps the dialog shown before the click, so the wait below can tell when a new dialog
        // appears.
        android.app.Dialog consent = ShadowDialog.getLatestDialog();
        onTab(kiosk, 2, R.id.front_page_image).performClick();
        // The first download asks about automatic downloads; the answer does not pass the gate.
        waitFor(() -> ShadowDialog.getLatestDialog() != consent);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The login screen must be started for a result with the login/buy request code, with no
        // catalog row stored and no download service started.
        ShadowActivity.IntentForResult login = started(kiosk);
        assertEquals(LoginBuyActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(BaseActivity.REQUEST_LOGIN_BUY, login.requestCode);
        assertNull(DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 2001));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .noneMatch(service -> DownloadService.class.getName().equals(service.getComponent().getClassName())));
    }

    @Test
    public void grantedSectionPageDownloadsTheEditionAndOpensTheReaderOnThatPage() throws Exception {
        granted();
        KioskActivity kiosk = kiosk();
        // Clicks a card inside tab 2's sections list, not the tab's own front page card.
        onTab(kiosk, 2, R.id.sections_recycler_view).findViewById(R.id.front_page_image).performClick();
        ShadowActivity.IntentForResult spread = started(kiosk);
        assertEquals(SpreadActivity.class.getName(), spread.intent.getComponent().getClassName());
        assertEquals(1003, spread.requestCode);

        runDownloads(2001);
        Catalog catalog = DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 2001);
        assertTrue(catalog.checkAllFilesExist());
        // Three articles, page 3's file and three page broadcasts together show that the whole
        // edition arrived.
        assertEquals(3, DatabaseHelper.getDatabaseHelper().getArticles(catalog).size());
        assertTrue(Storage.getInstance().getFile(catalog.getPageFileName(3)).exists());
        assertEquals(3, broadcasts.stream().filter(b -> DownloadService.ACTION_PAGE_DOWNLOADED.equals(b.getAction())).count());

        SpreadActivity reader = Robolectric.buildActivity(SpreadActivity.class, spread.intent).setup().get();
        // Page 0 is treated as not yet positioned; the clicked section card must open the reader
        // on page 2.
        waitFor(() -> reader.getCurrentPage() != 0);
        assertEquals(2, reader.getCurrentPage());
    }

    @Test
    public void afterAFailedFirstAttemptTheReLoginRetryOpensTheEdition() throws Exception {
        granted();
        KioskActivity kiosk = kiosk();
        // The first authentication request fails on the network; the retry with the saved credentials passes.
        AtomicBoolean dropFirst = new AtomicBoolean(true);
        // The interceptor throws only on the first request; getAndSet clears the flag so every
        // later request goes through.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            if (dropFirst.getAndSet(false)) throw new IOException("connection reset");
            return chain.proceed(chain.request());
        }).build();
        AuthenticateApi api = new Retrofit.Builder().baseUrl(app.getString(R.string.url_authenticate)).client(client)
                .addConverterFactory(MoshiConverterFactory.create()).build().create(AuthenticateApi.class);
        // Replaces the kiosk's manager with one built on this client, so the open flow
        // authenticates through the failing interceptor.
        kiosk.authenticateManager = new AuthenticateManager(api, new KioskRepository(null, null, null, null), new Navigator(app),
                new UserPreferences(), ContextHolder.getInstance().appResources);

        onTab(kiosk, 2, R.id.front_page_image).performClick();
        ShadowActivity.IntentForResult spread = started(kiosk);
        assertEquals(SpreadActivity.class.getName(), spread.intent.getComponent().getClassName());
        // A stored catalog row after the retry shows that the download was set up.
        assertNotNull(DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 2001));
    }

    @Test
    public void grantedTopStoryDownloadsItsEditionAndOpensTheArticleByRef() throws Exception {
        granted();
        KioskActivity kiosk = kiosk();
        ((View) onTab(kiosk, 1, R.id.headline).getParent()).performClick();
        ShadowActivity.IntentForResult article = started(kiosk);
        assertEquals(DynamicArticleActivity.class.getName(), article.intent.getComponent().getClassName());
        assertEquals(1002, article.requestCode);

        DynamicArticleActivity reader = Robolectric.buildActivity(DynamicArticleActivity.class, article.intent).setup().get();
        waitFor(() -> reader.getCurrentArticle() != null);
        assertEquals("2002-1", reader.getCurrentArticle().getRefID());
    }

    /** Edition 2001 downloaded under the test's grant, as the library finds it. */
    private Catalog downloaded() throws Exception {
        // Same steps as the section test but through tab 2's front page card; the reader intent is
        // taken off the queue and not used.
        granted();
        KioskActivity kiosk = kiosk();
        onTab(kiosk, 2, R.id.front_page_image).performClick();
        started(kiosk);
        runDownloads(2001);
        return DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 2001);
    }

    private static LibraryActivity library() throws InterruptedException {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // The library counts as ready once any item title is bound.
        waitFor(() -> !views(library.getWindow().getDecorView(), R.id.library_item_title).isEmpty());
        return library;
    }

    /** The edition's card; other tests of the process may have left editions of their own. */
    private static View card(LibraryActivity library, Catalog catalog) {
        List<View> cards = new ArrayList<>();
        ViewGroup list = library.findViewById(R.id.library_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Cards are matched by catalog name among the list's attached children, and exactly
            // one must match.
            TextView title = list.getChildAt(i).findViewById(R.id.library_item_title);
            if (title.getText().toString().equals(catalog.getNameOfCatalog())) cards.add(list.getChildAt(i));
        }
        assertEquals(1, cards.size());
        return cards.get(0);
    }

    @Test
    public void libraryListsTheDownloadedEditionAndDeleteRemovesFilesAndRows() throws Exception {
        Catalog catalog = downloaded();
        LibraryActivity library = library();
        View card = card(library, catalog);
        // The published date is stored in basic ISO form (yyyyMMdd) and must show as day, full
        // month name and year.
        assertEquals(java.time.LocalDate.parse(catalog.getPublished(), java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                        .format(java.time.format.DateTimeFormatter.ofPattern("d MMMM yyyy")),
                ((TextView) card.findViewById(R.id.library_item_date)).getText().toString());
        // Auto-delete is off by default: no lock.
        assertEquals(View.GONE, card.findViewById(R.id.library_auto_delete_prevention).getVisibility());

        // The service's reports: the edition's last page is stored, then a new download of it runs,
        // whose progress the card shows again.
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(app);
        // Reports every page of the edition as stored successfully.
        local.sendBroadcast(new Intent(DownloadService.ACTION_PAGE_DOWNLOADED).putExtra("customer", "velrotor").putExtra("catalog", 2001)
                .putExtra("pages_downloaded", catalog.getPages()).putExtra("pages_total", catalog.getPages()).putExtra("success", true));
        local.sendBroadcast(new Intent(DownloadService.ACTION_DOWNLOAD_STATUS).putExtra("customer", "velrotor").putExtra("catalog", 2001)
                .putExtra("download_running", true).putExtra("download_complete", false));
        // The progress container is looked up each round, because it may not exist until progress
        // is shown.
        waitFor(() -> card.findViewById(R.id.library_download_progress_container) != null
                && card.findViewById(R.id.library_download_progress_container).getVisibility() == View.VISIBLE);

        // A long press on the card's front page enters delete mode; the delete icon then removes
        // the selected edition, and the library returns to normal.
        card.findViewById(R.id.library_item_frontpage_feedback_overlay).performLongClick();
        assertEquals(LibraryActivity.StateOfLibrary.DELETING, library.getStateOfLibrary());
        library.findViewById(R.id.library_delete_icon).performClick();
        waitFor(() -> library.getStateOfLibrary() == LibraryActivity.StateOfLibrary.NORMAL);
        // The catalog row, the file for page 1 and the articles must all be gone.
        assertNull(DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 2001));
        assertFalse(Storage.getInstance().getFile(catalog.getPageFileName(1)).exists());
        assertTrue(DatabaseHelper.getDatabaseHelper().getArticles(catalog).isEmpty());
    }

    @Test
    public void librarySearchFindsAWordAndOpensTheArticleWithItMarked() throws Exception {
        downloaded();
        LibraryActivity library = library();
        SearchView search = library.findViewById(R.id.search_button_library);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Expands the search field so that it accepts queries.
        search.setIconified(false);
        // A search still waiting when the query is shortened below three characters finds nothing.
        List<Runnable> waiting = new ArrayList<>();
        // Search tasks are held in a list instead of run, so both queries start before either one
        // finishes.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        search.setQuery("culture", false);
        search.setQuery("cu", false);
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held tasks run after the query was cut to two characters; idling the main looper
        // then delivers their results.
        waiting.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(views(library.getWindow().getDecorView(), R.id.library_search_card).isEmpty());
        // A search that starts at once, while the field still holds the cancelled one, finds the word.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        search.setQuery("culture", false);
        ShadowPausedAsyncTask.overrideExecutor(null);
        waitFor(() -> !views(library.getWindow().getDecorView(), R.id.library_search_card).isEmpty());
        List<View> hits = views(library.getWindow().getDecorView(), R.id.library_search_card);
        assertEquals(1, hits.size());
        hits.get(0).performClick();

        // Clicking the hit starts the article screen without a result request, so its intent comes
        // from the plain started-activity queue.
        Intent article = shadowOf(library).getNextStartedActivity();
        DynamicArticleActivity reader = Robolectric.buildActivity(DynamicArticleActivity.class, article).setup().get();
        waitFor(() -> reader.getCurrentArticle() != null);
        assertEquals("2001-3", reader.getCurrentArticle().getRefID());
        Spanned text = null;
        // Several bodies may be bound; the one containing story 3 is the article that was hit.
        for (View body : views(reader.getWindow().getDecorView(), R.id.article_body)) {
            if (((TextView) body).getText().toString().contains("story 3")) text = (Spanned) ((TextView) body).getText();
        }
        // Exactly one highlight span is expected, and it must cover the searched word.
        BackgroundColorSpan[] marks = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("culture", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());

        // Back before a search has finished leaves search mode; the search's end is no crash.
        waiting.clear();
        // Tasks are held again, so back is pressed after the search starts but before its task
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        search.setQuery("story", false);
        ShadowPausedAsyncTask.overrideExecutor(null);
        library.onBackPressed();
        waiting.forEach(Runnable::run);
        // After back, the library's regular item list is shown again.
        waitFor(() -> !views(library.getWindow().getDecorView(), R.id.library_item_title).isEmpty());
        assertEquals(LibraryActivity.StateOfLibrary.NORMAL, library.getStateOfLibrary());
    }

    /** Runs the download service the app started last to its end (which is the auto-delete). */
    private static void runStartedService() throws InterruptedException {
        Intent intent;
        // Takes started intents off the queue until it reaches one addressed to DownloadService.
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!DownloadService.class.getName().equals(intent.getComponent().getClassName()));
        // Builds the service with that intent and delivers one start command; the wait then polls
        // until the service stops itself.
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    private static boolean locked() {
        // The edition's lock flag as stored in the database.
        return DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 2001).getAutoDeletePrevention();
    }

    @Test
    public void autoDeleteChosenInSettingsRemovesAnOldEditionOnlyWhenUnlockedAndTheLockKeepsItFromSelectAll() throws Exception {
        Catalog catalog = downloaded();
        // Opens the settings directly at the auto-delete choice, which appears as a dialog.
        Intent settings = new Intent(app, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_OPEN_AUTO_DELETE, true);
        Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        // Choosing item 1 must store 7 as the auto-delete value.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", ReaderPreferenceUtilities.getPreferencesString("auto_delete"));
        // Every page file is backdated by 8 days, past the 7 chosen, so the edition counts as old.
        for (int page = 1; page <= catalog.getPages(); page++) {
            Storage.getInstance().getFile(catalog.getPageFileName(page)).setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        }

        LibraryActivity library = library();
        View lock = card(library, catalog).findViewById(R.id.library_auto_delete_prevention);
        // With auto-delete on, the card shows its lock.
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        waitFor(ReadingJobsTest::locked);
        // The library starts the download service, whose run ends with the auto-delete.
        runStartedService();
        // While locked, the old edition survives the auto-delete run.
        assertNotNull(DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 2001));

        // Select all followed by delete must also keep the locked edition.
        shadowOf(library).clickMenuItem(R.id.library_select_all);
        library.findViewById(R.id.library_delete_icon).performClick();
        waitFor(() -> library.getStateOfLibrary() == LibraryActivity.StateOfLibrary.NORMAL);
        assertNotNull(DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 2001));

        // After unlocking, a new service run removes both the catalog row and the page files.
        card(library, catalog).findViewById(R.id.library_auto_delete_prevention).performClick();
        waitFor(() -> !locked());
        new DownloadManager().startService();
        runStartedService();
        assertNull(DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 2001));
        assertFalse(Storage.getInstance().getFile(catalog.getPageFileName(1)).exists());

        // With no edition left (other tests' too), opening the removed one reloads the library,
        // which then has nothing to search.
        for (Catalog left : DatabaseHelper.getDatabaseHelper().getCatalogs(null, null, null)) new DownloadManager().deleteDownload(left);
        // The search button is still visible before the removed card is clicked.
        assertEquals(View.VISIBLE, library.findViewById(R.id.search_button_library).getVisibility());
        // Clicking the card of the removed edition reloads the library, which then hides the
        // search button because no editions are left.
        card(library, catalog).findViewById(R.id.library_item_frontpage_feedback_overlay).performClick();
        waitFor(() -> library.findViewById(R.id.search_button_library).getVisibility() == View.GONE);
    }
}
