/*
 * Checks KioskRepository and TeaserRepository answers from the stub server's content API, and
 * DatabaseHelper's catalogue and article storage. The stub server runs once for the whole class.
 * setUp builds a fresh Retrofit ContentApi for each test with the app's OkHttp client, Moshi and
 * RxJava2 adapters. It hands one DatabaseHelper to both repositories and passes the
 * TeaserRepository into the KioskRepository. Repository calls return Rx sources that the tests
 * block on, and catalogs turns an answer into its catalog numbers in order, so a whole result
 * compares as one string.
 */
package com.velrotor.reader.base.network.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.velrotor.reader.R;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.model.TitleItem;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.utils.storage.Storage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;
import stubserver.StubServer;

/** The kiosk's and downloads' data: repositories against the stub server, and the database. */
@RunWith(RobolectricTestRunner.class)
public class ContentDataTest {

    /**
     * A single title in the same customer/folder form as the other title arrays, used by the
     * date-paging test.
     */
    private static final String[] DAILY = {"velrotor/101"};
    private KioskRepository kiosk;
    private TeaserRepository teasers;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        AppResources res = ContextHolder.getInstance().appResources;
        ContentApi api = new Retrofit.Builder().baseUrl(res.getString(R.string.url_content_api))
                .client(OkHttpFactory.INSTANCE.getClient())
                .addConverterFactory(MoshiConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ContentApi.class);
        DatabaseHelper db = DatabaseHelper.getDatabaseHelper();
        teasers = new TeaserRepository(api, res, db);
        // The teaser repository built just above is shared with the kiosk repository, so both use
        // one ContentApi and one database.
        kiosk = new KioskRepository(api, db, teasers, res);
    }

    /**
     * Catalog numbers separated by spaces, in the answer's order. An empty answer gives "", which
     * the tests use to assert that no editions came back.
     */
    private static String catalogs(ProvisionalKt answer) {
        StringBuilder s = new StringBuilder();
        for (ProvisionalKt.ProvisionalItem item : answer.getProvisionalItems()) s.append(item.getCatalog()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void provisionalsAreTheNewestOfTheTitlesWithTheirFrontPages() {
        // Three editions from both titles arrive mixed, not grouped by title: 2002, 1004, 2001,
        // the first dated 2024-03-03.
        ProvisionalKt answer = kiosk.getProvisionals(new String[] {"velrotor/101", "velrotor/201"}, "tomorrow", 3).blockingGet();
        assertEquals("2002 1004 2001", catalogs(answer));
        ProvisionalKt.ProvisionalItem first = answer.getProvisionalItems().get(0);
        assertEquals(201, first.getFolderId());
        assertEquals("2024-03-03", first.getPublicationDate());
        assertEquals(2, first.getFrontPages().size());
        // getLargestFrontPage is expected to pick the 120-wide one of the 2 front pages.
        assertEquals(120, first.getLargestFrontPage().getWidth());
        assertTrue(URLHelper.isValidHttpUrl(first.getCoverImageUrl()));
        // no argument: the start kiosk's titles, newest edition only
        assertEquals("1004", catalogs(kiosk.getProvisionals().blockingGet()));
    }

    @Test
    public void datePagesSkipTheLoadedEditionsOfTheDateAndComeNewestFirst() {
        // Past from 2024-03-02 gives 1002 then 1001, and future gives 1004 then 1003. Future still
        // gives only two although 5 are allowed, so the count is a cap, not a demand.
        assertEquals("1002 1001", catalogs(kiosk.getProvisionals(DAILY, "2024-03-02", 2, "past", 1).blockingGet()));
        assertEquals("1004 1003", catalogs(kiosk.getProvisionals(DAILY, "2024-03-02", 5, "future", 1).blockingGet()));
        // An empty page is a normal answer here, not an error.
        assertEquals("", catalogs(kiosk.getProvisionals(DAILY, "2024-02-01", 5, "past", 0).blockingGet()));
    }

    @Test
    public void relatedDemoSingleAndTitles() {
        String[] both = {"velrotor/101", "velrotor/201"};
        assertEquals("2002 1003", catalogs(kiosk.getRelated(both, "supplement", "", "any").blockingGet()));
        // Passing velrotor/201 in the second array leaves only 1003 from title 101. With "all" and
        // an empty array, only 2002 matches.
        assertEquals("1003", catalogs(kiosk.getRelated(both, new String[] {"velrotor/201"}, "north,supplement", "", "any", 5).blockingGet()));
        assertEquals("2002", catalogs(kiosk.getRelated(both, new String[0], "north,supplement", "", "all", 5).blockingGet()));
        assertEquals("1000", catalogs(kiosk.getDemoProvisional("velrotor/101").blockingGet()));
        assertEquals("2101", catalogs(kiosk.getSingleProvisional("velrotor", 2101).blockingGet()));
        // An unknown catalog gives an empty answer, not an error.
        assertEquals("", catalogs(kiosk.getSingleProvisional("velrotor", 9999).blockingGet()));
        List<TitleItem> titles = kiosk.getTitles(Arrays.asList("velrotor/202", "velrotor/999")).blockingGet().getTitles();
        assertEquals(2101, titles.get(0).getProvisional().getCatalog());
        // One title item per requested key, in request order. A title without an edition keeps its
        // place with a null provisional instead of being dropped.
        assertNull(titles.get(1).getProvisional());
    }

    @Test
    public void teasersAndTheirVersion() {
        // Asked with version 1, the check answers 2 for catalog 1002.
        assertEquals(2, (int) teasers.checkForTeaserUpdates("velrotor", 1002, 1).blockingGet());
        List<Teaser> list = teasers.getTeasers("velrotor", 1002).blockingGet();
        assertEquals(3, list.size());
        assertEquals("20240302", list.get(0).getPublished());
        assertNotNull(list.get(0).getLandscapeImage());
        // A teaser can lack an image URL; the second one has none and comes back as null.
        assertNull(list.get(1).getImageURL());
    }

    @Test
    public void catalogsAndArticlesRoundTripThroughTheDatabase() throws Exception {
        DatabaseHelper db = DatabaseHelper.getDatabaseHelper();
        // The shared database may still hold catalogues from other tests. Clearing all of them
        // makes the counts below exact.
        for (Catalog left : db.getCatalogs(null, null, null)) db.deleteCatalog(left);
        Catalog catalog = new Catalog("velrotor", 101, 1002, "Velrotor Daily", "20240302", 120, 160, 4);
        catalog.setTeaserVersion(2);
        db.saveCatalog(catalog);
        db.saveCatalog(new Catalog("velrotor", 101, 1001, "Velrotor Daily", "20240301", 120, 160, 4));
        // Neither saved catalogue is Full yet, so the filter finds none until one is set and saved
        // again.
        assertEquals(0, db.getCatalogs(null, "published DESC", "partialcontent = 'Full'").size());
        catalog.setPartialContent(AbstractCatalogData.PartialContent.Full);
        // Saving an existing catalogue again updates its row: the filter then gives one result
        // with the same database id.
        db.saveCatalog(catalog);
        List<Catalog> full = db.getCatalogs(null, "published DESC", "partialcontent = 'Full'");
        assertEquals(1, full.size());
        assertEquals(catalog.getDatabaseID(), full.get(0).getDatabaseID());
        // The teaser version set before the first save is read back, and an unknown catalog gives
        // 0.
        assertEquals(2, db.getArticleTeaserVersion("velrotor", 1002));
        assertEquals(0, db.getArticleTeaserVersion("velrotor", 1003));
        catalog.setAutoDeletePrevention(true);
        assertTrue(db.updateCatalogPreventAutoDeleteState(catalog));
        assertTrue(db.getCatalog("velrotor", 1002).getAutoDeletePrevention());

        // the articles as the stub serves an edition's contents
        String body;
        // Fetched raw because the articles sit inside the response object. Moshi first reads the
        // body as an untyped map and then converts only its articles value.
        try (Response response = URLHelper.getHttpResponse(ContextHolder.getInstance().appResources.getString(R.string.url_content_api) + "catalog?customer=velrotor&catalog=1002")) {
            body = response.body().string();
        }
        Moshi moshi = new Moshi.Builder().build();
        Map<?, ?> contents = (Map<?, ?>) moshi.adapter(Object.class).fromJson(body);
        List<Article> articles = moshi.<List<Article>>adapter(Types.newParameterizedType(List.class, Article.class))
                .fromJsonValue(contents.get("articles"));
        db.saveArticles(articles);
        // For 1002 the top-priority article with an image is 1002-1, and its catalogue compares
        // equal to the saved one.
        Article top = db.getTopPriorityArticleWithImage(catalog);
        assertEquals("1002-1", top.getRefID());
        assertEquals(160, top.getImages().get(0).getWidth());
        assertEquals(catalog, top.getCatalog());
        assertTrue(db.hasArticles(catalog, "1002-3"));
        // hasArticles matches by catalogue and reference, so 1001-3 is not found under 1002.
        assertFalse(db.hasArticles(catalog, "1001-3"));
        db.deleteCatalogContent(catalog);
        // A null reference asks for any article of the catalogue; after deleteCatalogContent there
        // are none.
        assertFalse(db.hasArticles(catalog, null));
        db.deleteCatalog(catalog);
        assertNull(db.getCatalog("velrotor", 1002));
    }

    @Test
    public void catalogFilesTellWhatIsMissingAndBlankPagesGo() throws Exception {
        // Only two pages, so page 2 can be checked as the one blank page.
        Catalog catalog = new Catalog("velrotor", 101, 1001, "Velrotor Daily", "20240301", 120, 160, 2);
        Storage storage = Storage.getInstance();
        storage.writeFile(new ByteArrayInputStream(new byte[] {1}), catalog.getPageFileName(1));
        // Zero bytes: page 2's file exists but is empty.
        storage.writeFile(new ByteArrayInputStream(new byte[0]), catalog.getPageFileName(2));
        // Only page 1 gets a thumbnail. Both page files exist, so no page counts as undownloaded,
        // yet checkAllFilesExist still fails.
        storage.writeFile(new ByteArrayInputStream(new byte[] {1}), catalog.getThumbnailForPage(1));
        assertTrue(catalog.getUndownloadedPages().isEmpty());
        assertFalse(catalog.checkAllFilesExist());
        // The empty page 2 is deleted and the call returns true; the one-byte page 1 stays. A
        // second call finds nothing blank and returns false.
        assertTrue(catalog.deletePotentialBlankPages());
        assertEquals(new ArrayList<>(Arrays.asList(2)), catalog.getUndownloadedPages());
        assertFalse(catalog.deletePotentialBlankPages());
    }
}
