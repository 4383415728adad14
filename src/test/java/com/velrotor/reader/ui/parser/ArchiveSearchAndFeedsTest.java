/*
 * Starts one HttpServer for the whole class, serving RssApi from a temporary data folder built in
 * startStub, and runs the app's own parsers and URL templates against it. Search requests fill the
 * url_search placeholders and run synchronously through ArchiveSearchParser.doInBackground, so
 * results are asserted on the test thread. The feed and playlist tests read data copied from
 * stubs/data, while the title's twelve editions are written here, which gives the counts, dates
 * and offsets the search assertions expect. The server is stopped once, after all tests.
 */
package com.velrotor.reader.ui.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.SearchResult;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.model.content.search.ArchiveSearchResult;
import com.velrotor.reader.model.content.search.ArchiveSearchResultSet;
import com.velrotor.reader.ui.YoutubeContentItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import stubserver.RssApi;
import stubserver.StubServer;

/** Archive search, the RSS feed and the YouTube playlist against the stub server's endpoints. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveSearchAndFeedsTest {

    private static HttpServer server;

    @BeforeClass
    public static void startStub() throws Exception {
        // RssApi alone on the stub server's port, over a data folder of the stub's RSS/YouTube
        // data, one title of 12 editions and one image.
        Path data = Files.createTempDirectory("stubdata");
        // Paths.get("stubs/data", dir) is relative, so the tests must run with the project root as
        // working directory; the temp folder is new, so Files.copy never meets an existing target.
        for (String dir : new String[] {"rss", "youtube"}) {
            Files.createDirectories(data.resolve(dir));
            for (Path f : Files.newDirectoryStream(Paths.get("stubs/data", dir))) Files.copy(f, data.resolve(dir).resolve(f.getFileName()));
        }
        Files.createDirectories(data.resolve("images"));
        Files.write(data.resolve("images/sky.png"), new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 160, 0, 0, 0, 90});
        // sand.png gets the same bytes as sky.png.
        Files.write(data.resolve("images/sand.png"), Files.readAllBytes(data.resolve("images/sky.png")));
        // createDirectories returns the editions folder, and resolveSibling puts title.json beside
        // it, directly in titles/velrotor/101.
        Path title = Files.createDirectories(data.resolve("titles/velrotor/101/editions"));
        Files.write(title.resolveSibling("title.json"), "{\"demo\": 1000}".getBytes(StandardCharsets.UTF_8));
        // Edition files 1001 to 1012, one per day from 2024-03-01 to 2024-03-12. Both format
        // arguments are day, %02d for the date and %d for the title: day 3 gives 2024-03-03 and
        // "Harbour day 3". Each edition has pages red and blue, with the harbour article on page
        // 2.
        for (int day = 1; day <= 12; day++) {
            Files.write(title.resolve((1000 + day) + ".json"), String.format("{\"published\": \"2024-03-%02d\", \"pages\": [\"red\", \"blue\"],"
                    + " \"articles\": [{\"page\": 2, \"title\": \"Harbour day %d\", \"subtitle\": \"\", \"content\": \"<p>The harbour story.</p>\"},"
                    + " {\"page\": 1, \"title\": \"Other\", \"subtitle\": \"\", \"content\": \"<p>Nothing.</p>\"}]}", day, day).getBytes(StandardCharsets.UTF_8));
        }
        // The port may be taken by another run for a while, as StubServer.start() allows.
        for (long end = System.currentTimeMillis() + 60_000; server == null; Thread.sleep(250)) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", StubServer.DEFAULT_PORT), 0);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        // Handlers are registered before start(), so no request reaches the server before its
        // paths exist.
        RssApi.register(server, data);
        server.start();
    }

    @AfterClass
    public static void stopStub() {
        // Zero delay: stop returns without waiting for open exchanges, freeing the port.
        server.stop(0);
    }

    private static ArchiveSearchResultSet search(String query, String from, String to, int offset) {
        // Fills every placeholder of the url_search template: customer and catalog empty, titles
        // limited to the one written in startStub, language da, offset as given. Empty from and to
        // leave the date range open.
        String url = Replace.in(R.string.url_search).replaceOptional("QUERY", query).replaceOptional("DATE_FROM", from)
                .replaceOptional("DATE_TO", to).replaceOptional("CUSTOMER", "").replaceOptional("CATALOG", "")
                .replaceOptional("OFFSET", offset).replaceOptional("TITLES", "velrotor/101").replaceOptional("LANGUAGE", "da")
                .format().toString();
        // doInBackground is called directly, so the request runs on the test thread and returns
        // the parsed result set.
        return new ArchiveSearchParser(url).doInBackground();
    }

    @Test
    public void aQueryFindsTheArticlesWithTheirPagesAndPagesToTheEnd() {
        ArchiveSearchResultSet first = search("harbour", "", "", 0);
        // Each of the twelve editions holds one harbour article, so 12 matches in all, of which
        // the first page carries 10.
        assertEquals(12, first.getResultCount());
        assertEquals(10, first.getSearchResults().size());
        // Newest first: day 12, catalog number 1012 from the file name, page 2 where the article
        // sits, and blue.png as thumb because blue is the edition's second page.
        ArchiveSearchResult newest = (ArchiveSearchResult) first.getSearchResults().get(0);
        assertEquals("Harbour day 12", newest.getTitle());
        assertEquals(1012, newest.getCatalogNumber());
        assertEquals(2, newest.getPage());
        assertEquals("2024-03-12", newest.getPublished());
        assertTrue(newest.getThumb().endsWith("/files/images/blue.png"));
        assertTrue(newest.getContent().contains("<b>harbour</b>"));
        // The next offset equals the 10 results already returned.
        assertEquals(10, first.getNextOffset());

        // Offset 10 leaves 12 - 10 = 2 results, and -1 tells the caller there is no further page.
        ArchiveSearchResultSet last = search("harbour", "", "", first.getNextOffset());
        assertEquals(2, last.getSearchResults().size());
        assertEquals(-1, last.getNextOffset());

        // Hits of one edition are distinct results; a repeated hit is the same one.
        List<SearchResult> hits = new ArrayList<>(search("the", "", "", 0).getSearchResults());
        assertFalse(hits.get(0).equals(hits.get(1)));
        // A second identical search builds new objects, so this holds only if results compare by
        // value.
        assertEquals(hits.get(0), search("the", "", "", 0).getSearchResults().get(0));
    }

    @Test
    public void aDateRangeNarrowsTheResultsAndTheIntervalSpansTheTitle() throws Exception {
        // Inclusive range: days 3, 4 and 5 give 3 results, all on one page, hence -1; newest first
        // puts 2024-03-05 on top.
        ArchiveSearchResultSet march = search("harbour", "2024-03-03", "2024-03-05", 0);
        assertEquals(3, march.getResultCount());
        assertEquals(-1, march.getNextOffset());
        assertEquals("2024-03-05", ((ArchiveSearchResult) march.getSearchResults().get(0)).getPublished());

        assertEquals(0, search("nowhere", "", "", 0).getResultCount());
        // The dates endpoint reports the earliest and latest publication over the title's
        // editions, 03-01 and 03-12.
        try (Response r = get("http://127.0.0.1:8765/content/dates?titles=velrotor/101")) {
            JSONObject aggregates = new JSONObject(r.body().string()).getJSONObject("aggregates");
            assertEquals("2024-03-01", aggregates.getString("min_date"));
            assertEquals("2024-03-12", aggregates.getString("max_date"));
        }
    }

    @Test
    public void theFeedsItemsComeWithTheirCategoriesAndReadStateFollowsTheGuid() throws Exception {
        // The category, date and image checks index into the list, so they depend on the order the
        // parser returns the feed's items in.
        List<FullRSS> items = FullRSS.getFullRSSItems().getFullRSSItems();
        assertEquals(3, items.size());
        assertEquals("News", items.get(0).getCategory());
        assertEquals("Sport", items.get(1).getCategory());
        assertEquals("2024-03-01 08:30", items.get(0).getPublished());
        assertEquals(160, items.get(0).getImageSize().width);
        assertEquals(0, items.get(2).getImageSize().width);

        // Saving writes each item to app storage under its local name; the Sport item's file must
        // contain the phrase "late goal".
        FullRSS.saveRSSItemsToStorage(FullRSS.getFullRSSItems());
        assertTrue(new String(Files.readAllBytes(com.velrotor.reader.base.utils.storage.Storage.getInstance()
                .getFile(items.get(1).getLocalName()).toPath()), StandardCharsets.UTF_8).contains("late goal"));

        // A serialization round trip makes a separate object for the same feed item.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(items.get(1));
        FullRSS copy = (FullRSS) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertFalse(items.get(1).isRead());
        // Marking the copy read makes the original read too, while item 0 stays unread, so the
        // read state is shared per item rather than held only in each object.
        copy.hasBeenRead();
        assertTrue(items.get(1).isRead());
        assertFalse(items.get(0).isRead());
    }

    @Test
    public void thePlaylistGivesTheStubsVideos() throws Exception {
        // LIMIT 2 caps the playlist page; the ID and API key come from the app's string resources.
        String url = Replace.in(R.string.url_youtube_playlist_items).replaceOptional("ID", Application.getVR().getString(R.string.youtube_playlist_id))
                .replaceOptional("LIMIT", 2).replaceOptional("API_KEY", Application.getVR().getString(R.string.google_developer_api_key)).format().toString();
        try (Response r = get(url)) {
            JSONArray json = new JSONObject(r.body().string()).getJSONArray("items");
            assertEquals(2, json.length());
            // Index 1 is the second video, vid002, with a 160-pixel-wide thumbnail.
            YoutubeContentItem video = new YoutubeContentItem(json.getJSONObject(1));
            assertFalse(video.isErrorFetch());
            assertEquals("vid002", video.getVideoId());
            assertEquals("The cup final", video.getTitle());
            assertEquals("2024-03-01", video.getDate());
            assertEquals(160, video.getVideoImageThumbWidth());
        }
        // Emptying the key must give 403. This relies on the URL containing
        // key=stub-developer-key; if it does not, replace changes nothing and the normal response
        // fails the assertion.
        try (Response r = get(url.replace("key=stub-developer-key", "key="))) {
            assertEquals(403, r.code());
        }
    }

    private static Response get(String url) throws Exception {
        // Uses the app's shared OkHttp client and runs synchronously; callers close the Response
        // with try-with-resources so the connection is released.
        return OkHttpFactory.INSTANCE.getClient().newCall(new Request.Builder().url(url).build()).execute();
    }
}
