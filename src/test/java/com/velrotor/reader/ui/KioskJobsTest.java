/*
 * Robolectric tests that drive the kiosk screens against a local stub server: the paged kiosk with
 * its region picker and cover cards, the refresh snackbar, the auto-delete suggestion, the grid
 * archive with paging and a date picker, the offline messages, and the title kiosk. Each test
 * starts a KioskActivity through kiosk() and polls with await(), which idles the main looper while
 * the network and database work finishes on real threads. Lookups such as pageView(),
 * coverHeadline() and gridList() return null or 0 until their views exist, so they can sit inside
 * await() conditions. Tests that add catalogs to the shared database remove them in finally
 * blocks.
 */
package com.velrotor.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.velrotor.reader.R;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.network.DownloadService;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.core.di.app.GenericComponent;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.fragments.dialogs.DatePickerDialogFragment;
import com.velrotor.reader.layout.NavDrawerItemLayout;
import com.velrotor.reader.ui.kioskcontent.KioskFragmentAdapter;
import com.velrotor.reader.model.network.UpdateTeasersAndCatalogTask;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment;
import com.velrotor.reader.ui.kioskcontent.TeaserCardViewHolder;
import com.velrotor.reader.utilities.AdUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The kiosk screens on the stub's editions: pages with cover cards, regions, refresh, auto-delete suggestion, grid archive, titles. */
@RunWith(RobolectricTestRunner.class)
public class KioskJobsTest {

    /**
     * Tag under which grid() finds the grid kiosk fragment; the offline test also uses it when it
     * swaps in its own grid fragment, so grid() keeps finding the new one.
     */
    private static final String KIOSK_TAG = "com.velrotor.areader.KIOSK_FRAGMENT_TAG";

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh stub server, and stopServer() stops it afterwards; one test also
        // stops it partway through to simulate a lost connection.
        StubServer.start();
        // With activity checking on, Robolectric refuses to start an activity that the manifest
        // does not declare, so navigation such as the settings screen must resolve to a real
        // component.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Idles the main looper until the condition holds; background work runs on real threads. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 15 seconds. Each pass runs every pending main-looper task, then tests
        // the condition, then sleeps 50 ms so the background threads can post their results for
        // the next pass.
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        // Reached only when the deadline passes without the condition holding; the message names
        // what was awaited.
        fail("timed out waiting for " + what);
    }

    /**
     * setup() takes the activity through create, start and resume, so the kiosk begins loading at
     * once. A null item adds no drawer extra, which gives the default kiosk.
     */
    private static ActivityController<KioskActivity> kiosk(String navDrawerItem) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KioskActivity.class);
        if (navDrawerItem != null) intent.putExtra(NavDrawerItemLayout.EXTRA_NAV_DRAWER_ITEM_ID, navDrawerItem);
        return Robolectric.buildActivity(KioskActivity.class, intent).setup();
    }

    /** The texts shown in a view tree. */
    private static List<String> texts(View view, List<String> into) {
        // isShown() is false if the view or any ancestor is not visible, so hidden labels are
        // skipped. Texts are collected depth first in child order, which makes exact list
        // comparisons such as the toolbar's possible.
        if (view instanceof TextView && view.isShown()) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static View pageView(KioskActivity activity, int page) {
        KioskFragmentAdapter adapter = (KioskFragmentAdapter) ((ViewPager) activity.findViewById(R.id.kiosk_view_pager)).getAdapter();
        // Null while the pager has no adapter yet, when the page index is past its count, or when
        // the fragment for that page has not been registered; callers treat null as "not loaded
        // yet".
        Fragment fragment = adapter == null || page >= adapter.getCount() ? null : adapter.getRegisteredFragment(page);
        return fragment == null ? null : fragment.getView();
    }

    private static int pages(KioskActivity activity) {
        ViewPager pager = activity.findViewById(R.id.kiosk_view_pager);
        // Reports 0 pages until the adapter is set, so await conditions can compare the count
        // directly.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static String coverHeadline(KioskActivity activity, int page) {
        View view = pageView(activity, page);
        View cover = view == null ? null : view.findViewById(R.id.cover_image_card);
        // Null until the page's view holds a cover card; after that it reads the headline text of
        // the card.
        return cover == null ? null : ((TextView) cover.findViewById(R.id.headline)).getText().toString();
    }

    @Test
    public void kioskShowsTheRegionsEditionsAsPagesWithTheCoverCard() throws Exception {
        try (ActivityController<KioskActivity> controller = kiosk(null)) {
            KioskActivity activity = controller.get();
            // First start: the first region (North) is taken; page 0 is the region picker, then
            // one page per North edition, newest first.
            await("the North editions", () -> pages(activity) == 3 && coverHeadline(activity, 1) != null);
            // The selected region is stored under the drawer item key; 1 is the first region in
            // the stub's list.
            assertEquals(1, UserConfig.getSelectedRegion("nav_drawer_item_start"));
            ViewPager pager = activity.findViewById(R.id.kiosk_view_pager);
            assertEquals("Region", String.valueOf(pager.getAdapter().getPageTitle(0)));
            assertEquals("Sunday 3 March", String.valueOf(pager.getAdapter().getPageTitle(1)));
            assertEquals("Saturday 2 March", String.valueOf(pager.getAdapter().getPageTitle(2)));
            assertEquals("Velrotor North: News story 1", coverHeadline(activity, 1));
            assertEquals("Sunday 3 March", ((TextView) pageView(activity, 1).findViewById(R.id.cover_image_card).findViewById(R.id.date)).getText().toString());
        }
    }

    @Test
    public void choosingARegionReloadsWithThatRegionsTitles() throws Exception {
        try (ActivityController<KioskActivity> controller = kiosk(null)) {
            KioskActivity activity = controller.get();
            // The ads file is deleted before the region change so its later reappearance shows
            // that a new ads fetch happened.
            File ads = Storage.getInstance().getFile(AdUtility.ADS_FILE);
            ads.delete();
            await("the region picker", () -> pageView(activity, 0) != null
                    && texts(pageView(activity, 0), new ArrayList<>()).contains("South"));
            RecyclerView regions = pageView(activity, 0).findViewById(R.id.regionpicker_recyclerview);
            // Only rows that are laid out are children of the RecyclerView, so the South row must
            // already be on screen. The click goes to its overlay view rather than to the row
            // itself.
            for (int i = 0; i < regions.getChildCount(); i++) {
                View row = regions.getChildAt(i);
                if (texts(row, new ArrayList<>()).contains("South")) row.findViewById(R.id.region_picker_overlay).performClick();
            }
            // South has one edition: picker plus one page, its cover from South's teasers.
            await("the South edition", () -> pages(activity) == 2 && "Velrotor South: News story 1".equals(coverHeadline(activity, 1)));
            // After the change the stored region becomes 2, and the action bar title shows the
            // region name.
            assertEquals(2, UserConfig.getSelectedRegion("nav_drawer_item_start"));
            assertEquals("South", String.valueOf(activity.getSupportActionBar().getTitle()));
            // The toolbar must show exactly one visible text, so no second label may appear next
            // to the region name.
            assertEquals(List.of("South"), texts(activity.findViewById(R.id.toolbar_actionbar), new ArrayList<>()));
            // The ads are fetched again three seconds after the change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            await("the ads fetch", ads::exists);
        }
    }

    @Test
    public void aFullLibraryWithoutAutoDeleteHasTheKioskSuggestItAndOpenTheChoice() throws Exception {
        // The threshold comes from resources, so exactly that many catalogs are stored here,
        // numbered upward from 9000.
        int limit = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.auto_delete_suggestion_message_catalog_count);
        List<Catalog> stored = new ArrayList<>();
        for (int number = 9000; number < 9000 + limit; number++) {
            Catalog catalog = new Catalog("velrotor", 201, number, "Velrotor", "20240301", 800, 1200, 2);
            // Each catalog is marked PartialContent.Full before saving, so each one is stored as
            // fully downloaded.
            catalog.setPartialContent(AbstractCatalogData.PartialContent.Full);
            DatabaseHelper.getDatabaseHelper().saveCatalog(catalog);
            stored.add(catalog);
        }
        try {
            // A download service run, here with nothing queued, ends with the auto-delete rule.
            DownloadService service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1).get();
            await("the service run", () -> shadowOf(service).isStoppedBySelf());
            try (ActivityController<KioskActivity> controller = kiosk(null)) {
                AlertDialog[] suggestion = new AlertDialog[1];
                // Lambdas can only capture effectively final locals, so a one-element array holds
                // the result. Each AlertDialog examined is written into it, and anyMatch stops at
                // the first one whose positive button reads "Show me", so the array then holds
                // that dialog.
                await("the suggestion", () -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog
                        && (suggestion[0] = (AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals("Show me")));
                suggestion[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // The positive button must start SettingsActivity with the auto-delete extra set
                // to true; getNextStartedActivity returns the intent passed to startActivity.
                Intent settings = shadowOf(controller.get()).getNextStartedActivity();
                assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
                assertTrue(settings.getBooleanExtra(SettingsActivity.EXTRA_OPEN_AUTO_DELETE, false));
            }
        } finally {
            // The stored catalogs are removed even when an assertion fails, because the database
            // is still there for the tests that run later.
            for (Catalog catalog : stored) DatabaseHelper.getDatabaseHelper().deleteCatalog(catalog);
        }
    }

    @Test
    public void newerTeaserVersionShowsTheRefreshSnackbar() throws Exception {
        // South's edition 2101 is stored with teaser version 1; the stub's edition has version 2.
        Catalog stored = new Catalog("velrotor", 202, 2101, "Velrotor South", "20240303", 800, 1200, 2);
        stored.setTeaserVersion(1);
        // Deleting before saving makes the stored row start from teaser version 1, whatever an
        // earlier test left behind.
        DatabaseHelper.getDatabaseHelper().deleteCatalog(stored);
        DatabaseHelper.getDatabaseHelper().saveCatalog(stored);
        // Selecting region 2 before launch makes the kiosk load South on start, so its edition's
        // newer teaser version is compared with the stored version 1.
        UserConfig.saveSelectedRegion(2, "nav_drawer_item_start");
        try (ActivityController<KioskActivity> controller = kiosk(null)) {
            KioskActivity activity = controller.get();
            // The snackbar field stays null until the activity creates it; isShownOrQueued also
            // accepts a snackbar that is still waiting to appear.
            await("the refresh snackbar", () -> activity.mRefreshSnackbar != null && activity.mRefreshSnackbar.isShownOrQueued());
            List<String> shown = texts(activity.mRefreshSnackbar.getView(), new ArrayList<>());
            assertTrue(shown.toString(), shown.contains("New articles available") && shown.contains("Refresh"));
        } finally {
            DatabaseHelper.getDatabaseHelper().deleteCatalog(stored);
        }
    }

    @Test
    public void teaserCheckFlagsOnlyTeasersNewerThanTheStoredOnes() throws Exception {
        GenericComponent graph = GenericComponentWrapper.Companion.getGenericComponent(RuntimeEnvironment.getApplication());
        // The repository is built from the application's dependency graph, so it talks to the stub
        // server through the app's own content API and database helper.
        TeaserRepository teasers = new TeaserRepository(graph.contentApi(), graph.appResources(), graph.databaseHelper());
        JsonAdapter<ProvisionalKt.ProvisionalItem> json = new Moshi.Builder().build().adapter(ProvisionalKt.ProvisionalItem.class);
        // Both items name the same catalog; the first claims content version 2, the same as the
        // teasers stored below, and the second claims 3.
        ProvisionalKt.ProvisionalItem sameAsStored = json.fromJson("{\"customer\":\"velrotor\",\"catalog\":2101,\"contentVersion\":2}");
        ProvisionalKt.ProvisionalItem claimsNewer = json.fromJson("{\"customer\":\"velrotor\",\"catalog\":2101,\"contentVersion\":3}");
        Catalog stored = new Catalog("velrotor", 202, 2101, "Velrotor South", "20240303", 800, 1200, 2);
        // The catalog is removed first, so the first check runs with no stored teasers for that
        // edition.
        DatabaseHelper.getDatabaseHelper().deleteCatalog(stored);
        // No teasers stored: nothing to compare.
        assertEquals(0, (int) new UpdateTeasersAndCatalogTask(claimsNewer, teasers).checkForUpdates().blockingGet());
        // From here on the stored teaser version is 2, the same version the stub serves.
        stored.setTeaserVersion(2);
        DatabaseHelper.getDatabaseHelper().saveCatalog(stored);
        try {
            assertEquals(0, (int) new UpdateTeasersAndCatalogTask(sameAsStored, teasers).checkForUpdates().blockingGet());
            // The edition says 3, but the server's teasers are still version 2: no refresh.
            assertEquals(0, (int) new UpdateTeasersAndCatalogTask(claimsNewer, teasers).checkForUpdates().blockingGet());
        } finally {
            DatabaseHelper.getDatabaseHelper().deleteCatalog(stored);
        }
    }

    private static KioskGridFragment grid(KioskActivity activity) {
        // Null until the grid kiosk fragment has been added under KIOSK_TAG.
        return (KioskGridFragment) activity.getSupportFragmentManager().findFragmentByTag(KIOSK_TAG);
    }

    private static RecyclerView gridList(KioskActivity activity) {
        KioskGridFragment grid = grid(activity);
        // Null while the fragment is missing or has not created its view yet.
        return grid == null || grid.getView() == null ? null : grid.getView().findViewById(R.id.archive_recycler_view);
    }

    private static void awaitArchiveFab(KioskActivity activity) throws InterruptedException {
        // The FAB counts as ready only when its visibility is VISIBLE, and the fragment and its
        // view must exist before findViewById can be called.
        await("the archive FAB", () -> grid(activity) != null && grid(activity).getView() != null
                && grid(activity).getView().findViewById(R.id.archive_fab).getVisibility() == View.VISIBLE);
    }

    private static int gridItems(KioskActivity activity) {
        RecyclerView list = gridList(activity);
        // Reports 0 items until the list and its adapter exist, so await can compare counts
        // without null checks.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void gridKioskLoadsTheFirstPageAndTheNextOnScroll() throws Exception {
        try (ActivityController<KioskActivity> controller = kiosk("nav_drawer_item_grid")) {
            KioskActivity activity = controller.get();
            // The kiosk's count is 2; the archive FAB shows once the date interval is known.
            await("the first page", () -> gridItems(activity) == 2
                    && grid(activity).getView().findViewById(R.id.archive_fab).getVisibility() == View.VISIBLE);
            assertEquals(2, gridItems(activity));
            // Under the kiosk's title, the first row starts below the toolbar.
            View toolbar = activity.findViewById(R.id.toolbar_actionbar);
            assertEquals(List.of("Archive"), texts(toolbar, new ArrayList<>()));
            // getLocationInWindow writes x into index 0 and y into index 1. The check compares the
            // first card's top with the toolbar's bottom edge, so a card hidden under the toolbar
            // fails the test.
            int[] card = new int[2], bar = new int[2];
            gridList(activity).getChildAt(0).getLocationInWindow(card);
            toolbar.getLocationInWindow(bar);
            assertTrue(card[1] + " under the toolbar", card[1] >= bar[1] + toolbar.getHeight());
            // Scrolling 3000 px past the two cards reaches the end of the list, which should
            // trigger the load of the next page.
            gridList(activity).scrollBy(0, 3000);
            // The next page continues after the 2 March edition already shown: 1002 and 1001.
            await("the next page", () -> gridItems(activity) == 4);
            // Position 3 is the fourth and last card. Scrolling there makes it a laid-out child,
            // so its date label shows up in texts().
            gridList(activity).scrollToPosition(3);
            await("the oldest card", () -> texts(gridList(activity), new ArrayList<>()).contains("Friday 1 March"));
        }
    }

    @Test
    public void pickingADateJumpsToThatEditionAndADayWithoutOneSaysSo() throws Exception {
        try (ActivityController<KioskActivity> controller = kiosk("nav_drawer_item_grid")) {
            KioskActivity activity = controller.get();
            awaitArchiveFab(activity);
            grid(activity).getView().findViewById(R.id.archive_fab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The FAB's click adds the date picker to the grid's parent fragment manager under the
            // tag "datePicker".
            DatePickerDialogFragment picker = (DatePickerDialogFragment) grid(activity).getParentFragmentManager().findFragmentByTag("datePicker");
            assertNotNull(picker);

            // onDateSet is called directly with a null view, as if a date had been picked.
            // Calendar months count from zero, so Calendar.MARCH is 2.
            picker.onDateSet(null, 2024, Calendar.MARCH, 1);
            // The grid is expected to drop to a single item whose card shows the chosen day's
            // edition.
            await("the 1 March edition first", () -> gridItems(activity) == 1
                    && texts(gridList(activity), new ArrayList<>()).contains("Friday 1 March"));

            picker.onDateSet(null, 2024, Calendar.FEBRUARY, 20);
            // The snackbar sits on the screen's content, above the grid's own view.
            await("the not-found message", () -> texts(activity.getWindow().getDecorView(), new ArrayList<>())
                    .contains("No edition on 20 February 2024. Showing the next one, 1 March 2024."));
        }
    }

    @Test
    public void gridKioskWithoutTheServerStopsItsSpinnersAndSaysSo() throws Exception {
        try (ActivityController<KioskActivity> controller = kiosk("nav_drawer_item_grid")) {
            KioskActivity activity = controller.get();
            awaitArchiveFab(activity);
            // Stopping the stub makes the next request fail, so the lookup below takes its error
            // path.
            StubServer.stop();
            Calendar day = Calendar.getInstance();
            // Calendar.set changes only year, month and day; the current time of day stays in the
            // Calendar.
            day.set(2024, Calendar.FEBRUARY, 25);
            grid(activity).findProvisionalOnTheSelectedDate(day, true);
            await("the network message", () -> texts(activity.getWindow().getDecorView(), new ArrayList<>())
                    .contains("The content could not be loaded. Check your connection."));
            // The error path must also hide the download progress bar, not only show the message.
            assertEquals(View.GONE, activity.findViewById(R.id.kiosk_download_progress_bar).getVisibility());

            // A grid that loads its own first page shows its empty state instead of a spinner.
            Bundle arguments = new Bundle();
            // The titles array and the initial count tell the new fragment to load its own first
            // page rather than take one from the activity.
            arguments.putStringArray(KioskGridFragment.TITLES, new String[] {"velrotor/101"});
            arguments.putInt(KioskGridFragment.INITIAL_PROVISIONAL_COUNT, 3);
            KioskGridFragment own = KioskGridFragment.newInstance(arguments);
            // commitNow replaces the fragment at once and reuses KIOSK_TAG. Because the stub is
            // still stopped, the fragment's own load fails.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.kiosk_fragment_placeholder, own, KIOSK_TAG).commitNow();
            await("the empty state", () -> own.getView().findViewById(R.id.kiosk_empty_state_layout).getVisibility() == View.VISIBLE
                    && own.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        }
    }

    @Test
    public void aRecycledTeaserCardKeepsItsNewBlurbWhenTheOldOneIsParsedLast() throws Exception {
        List<Runnable> parses = new ArrayList<>();
        // Each AsyncTask runnable is queued in the list instead of being run, so the test decides
        // the order in which the two parses finish.
        ShadowPausedAsyncTask.overrideExecutor(parses::add);
        JsonAdapter<Teaser> json = new Moshi.Builder().build().adapter(Teaser.class);
        TeaserCardViewHolder holder = new TeaserCardViewHolder(LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.teaser_item_text_only, null));
        ArticleTeaserCardHelper cards = new ArticleTeaserCardHelper(null, null);
        // Binding the same holder twice matches what happens when a recycled card gets a new
        // teaser before the first parse has finished.
        cards.setupArticleCardView(json.fromJson("{\"title\":\"First\",\"blurb\":\"The first blurb\"}"), holder);
        cards.setupArticleCardView(json.fromJson("{\"title\":\"Second\",\"blurb\":\"The second blurb\"}"), holder);
        // The second parse runs first and the first parse runs last, so the stale result arrives
        // last. Idling then delivers both results, and the card must still show the second blurb.
        parses.get(1).run();
        parses.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The second blurb", holder.mArticleContent.getText().toString());
    }

    @Test
    public void titleKioskShowsOneTilePerTitle() throws Exception {
        try (ActivityController<KioskActivity> controller = kiosk("nav_drawer_item_titles")) {
            KioskActivity activity = controller.get();
            // One tile per configured title (Daily, North, South), each its newest edition.
            await("three tiles", () -> gridItems(activity) == 3);
        }
    }
}
