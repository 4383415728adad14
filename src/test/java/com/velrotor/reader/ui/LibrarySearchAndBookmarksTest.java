/*
 * Tests local search across downloaded editions and the bookmark list, using articles written
 * straight into the shared database. Before each test, editions() recreates two editions of one
 * title, 1002 with two articles and 1001 with one. SearchHelper.searchLocal is checked for
 * matching without regard to case or markup, for requiring every term, for quoted phrases and for
 * stopping when cancelled. Bookmarks is checked for toggling, for the order of its list and for
 * hiding bookmarks once their edition is deleted.
 */
package com.velrotor.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.squareup.moshi.Moshi;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Searching the downloaded editions' articles, and the bookmark list built from them. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySearchAndBookmarksTest {

    /**
     * One shared helper instance serves every test, and the rows it writes stay in the database
     * after a test ends.
     */
    private final DatabaseHelper db = DatabaseHelper.getDatabaseHelper();
    private Catalog monday;
    private Catalog tuesday;

    private static Article article(String customer, int catalog, String ref, String title, String content) throws Exception {
        // The JSON is built by string concatenation and then parsed by Moshi into an Article, so
        // values are inserted exactly as given.
        return new Moshi.Builder().build().adapter(Article.class).fromJson("{\"customer\":\"" + customer + "\",\"catalogNumber\":" + catalog
                + ",\"refID\":\"" + ref + "\",\"title\":\"" + title + "\",\"rawContent\":\"" + content + "\"}");
    }

    private Catalog edition(int number, String published, Article... articles) {
        Catalog catalog = new Catalog("demo", 7, number, "Morning Post", published, 800, 1200, 2);
        catalog.setPartialContent(AbstractCatalogData.PartialContent.Full);
        // The database outlives a test: start from an empty edition.
        db.deleteCatalog(catalog);
        db.saveCatalog(catalog);
        // Articles are saved after their catalog and carry the same customer and catalog number,
        // which is how they belong to that edition.
        db.saveArticles(Arrays.asList(articles));
        return catalog;
    }

    private static List<String> refs(List<Article> articles) {
        List<String> refs = new ArrayList<>();
        for (Article a : articles) refs.add(a.getRefID());
        return refs;
    }

    @Before
    public void editions() throws Exception {
        // Edition 1002 is published the day after 1001. Tests pass the two in that order, newest
        // first.
        tuesday = edition(1002, "20240102",
                article("demo", 1002, "t1", "Harbour bridge opens", "<p>Trams cross the <b>harbour</b> from Monday.</p>"),
                article("demo", 1002, "t2", "Storm warning", "<p>Ferries stay in port.</p>"));
        monday = edition(1001, "20240101",
                article("demo", 1001, "m1", "New ferry", "<p>The ferry to the harbour island sails hourly.</p>"));
    }

    @Test
    public void searchFindsWordsAndPhrasesInTextWithoutMarkup() {
        List<Catalog> newestFirst = Arrays.asList(tuesday, monday);
        // Case and markup do not matter; hits keep the editions' order and know their edition.
        List<Article> hits = SearchHelper.searchLocal(newestFirst, "HARBOUR", null);
        // "HARBOUR" matches "harbour" in t1 and in m1 even though t1 wraps the word in bold tags.
        // t2 contains no such word, so the hits are t1 and then m1, in edition order.
        assertEquals(Arrays.asList("t1", "m1"), refs(hits));
        // Each hit carries its edition; getCatalog() on that edition returns the catalog number,
        // here 1002.
        assertEquals(1002, hits.get(0).getCatalog().getCatalog());
        // Every term must occur; a quoted phrase counts as one term.
        assertEquals(Collections.singletonList("m1"), refs(SearchHelper.searchLocal(newestFirst, "harbour ferry", null)));
        assertEquals(Collections.singletonList("t1"), refs(SearchHelper.searchLocal(newestFirst, "\"cross the harbour\"", null)));
        // "<b>" is markup, not a word of the article.
        assertTrue(SearchHelper.searchLocal(newestFirst, "<b>", null).isEmpty());
    }

    @Test
    public void cancelledSearchStopsBeforeTheNextEdition() {
        // The task does no work. It exists only so it can be cancelled and passed to searchLocal
        // as the signal to stop.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        };
        task.cancel(true);
        // Because the task is cancelled before the search starts, no edition is searched and
        // nothing is returned.
        assertTrue(SearchHelper.searchLocal(Arrays.asList(tuesday, monday), "harbour", task).isEmpty());
    }

    @Test
    public void bookmarkedArticlesAreListedNewestFirstWhileTheirEditionIsStored() throws Exception {
        // Index 1 of Tuesday's articles is expected to be t2, the storm article, and index 0 of
        // Monday's is m1.
        Article storm = db.getArticles(tuesday).get(1);
        Article ferry = db.getArticles(monday).get(0);
        // toggle returns true when it adds a bookmark and false when it removes one.
        assertTrue(Bookmarks.toggle(storm));
        assertTrue(Bookmarks.toggle(ferry));
        assertTrue(Bookmarks.isBookmarked(storm));
        // The ferry was bookmarked last, so it comes first even though its edition is the older
        // one: the list runs from the most recent bookmark.
        assertEquals(Arrays.asList("m1", "t2"), refs(Bookmarks.getArticles()));

        // Toggling again removes it; a deleted edition's bookmarks are not listed.
        assertFalse(Bookmarks.toggle(storm));
        assertFalse(Bookmarks.isBookmarked(storm));
        // Once Monday's edition is deleted, its bookmark is no longer listed, and the storm
        // bookmark was already removed, so the list is empty.
        db.deleteCatalog(monday);
        assertTrue(Bookmarks.getArticles().isEmpty());
    }
}
