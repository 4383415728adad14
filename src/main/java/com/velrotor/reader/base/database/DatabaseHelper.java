/*
 * Keeps downloaded editions and their articles in one SQLite database, reached through the single
 * shared instance from getDatabaseHelper. Catalog rows hold one column per field and are keyed by
 * customer and catalog number, so saving an edition again replaces its row, and readCatalog turns
 * a row back into a Catalog. Article rows hold a few queryable columns plus the article as Moshi
 * JSON, and every article read goes through queryArticles, which filters by the catalog's customer
 * and number and reattaches the Catalog object. saveArticles only appends, so deleteCatalogContent
 * is what clears a catalog's earlier articles.
 */
package com.velrotor.reader.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The editions on this device (catalogs) and their articles. An article row keeps the columns
 * that are queried and the whole article as JSON.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "reader.db";
    /**
     * Passed to SQLiteOpenHelper; onCreate runs only when no database of this name exists yet.
     */
    private static final int VERSION = 1;
    /**
     * The one instance handed out by getDatabaseHelper, guarded by that method's synchronized.
     */
    private static DatabaseHelper sInstance;

    private final Moshi moshi = new Moshi.Builder().build();
    /**
     * Converts Article to and from the json column; built once per helper and reused for every
     * row.
     */
    private final JsonAdapter<Article> articleAdapter = moshi.adapter(Article.class);

    private DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    /**
     * Creates the helper on the first call with the context from ContextHolder, so ContextHolder
     * must hold a context before any database access; later calls return the same object.
     */
    public static synchronized DatabaseHelper getDatabaseHelper() {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(ContextHolder.getInstance().getContext(), NAME);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE (customer, catalog) is what lets saveCatalog replace an edition's row instead of
        // adding a second one.
        db.execSQL("CREATE TABLE catalogs (_id INTEGER PRIMARY KEY AUTOINCREMENT, customer TEXT NOT NULL,"
                + " folderid INTEGER, catalog INTEGER NOT NULL, title TEXT, published TEXT, width INTEGER,"
                + " height INTEGER, pages INTEGER, partialcontent TEXT, spreadversion INTEGER, teaserversion INTEGER,"
                + " autodeleteprevention INTEGER DEFAULT 0, bookmarkpage INTEGER DEFAULT 0, UNIQUE (customer, catalog))");
        // No constraint ties articles to catalogs, so deleting a catalog row leaves its articles
        // unless deleteCatalogContent runs too.
        db.execSQL("CREATE TABLE articles (_id INTEGER PRIMARY KEY AUTOINCREMENT, customer TEXT NOT NULL,"
                + " catalog INTEGER NOT NULL, refid TEXT, priority INTEGER, hasimage INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the catalog or replaces the stored one of the same edition; sets its database id. */
    public void saveCatalog(Catalog catalog) {
        ContentValues values = new ContentValues();
        values.put("customer", catalog.getCustomer());
        values.put("folderid", catalog.getFolderId());
        values.put("catalog", catalog.getCatalog());
        values.put("title", catalog.getTitle());
        values.put("published", catalog.getPublished());
        values.put("width", catalog.getWidth());
        values.put("height", catalog.getHeight());
        values.put("pages", catalog.getPages());
        // Stored as the enum constant's name, which readCatalog turns back with valueOf.
        values.put("partialcontent", catalog.getPartialContent().name());
        values.put("spreadversion", catalog.getSpreadVersion());
        values.put("teaserversion", catalog.getTeaserVersion());
        // Booleans are stored as 1 or 0.
        values.put("autodeleteprevention", catalog.getAutoDeletePrevention() ? 1 : 0);
        values.put("bookmarkpage", catalog.getBookmark(Catalog.Bookmark.Page));
        // With CONFLICT_REPLACE, SQLite deletes an existing row of the same customer and catalog
        // and inserts a new one, so the row gets a new _id; the returned row id, or -1 when the
        // insert fails, becomes the catalog's database id.
        catalog.setDatabaseID(getWritableDatabase().insertWithOnConflict("catalogs", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    /** Catalogs matching the WHERE fragment (with ? values from selectionArgs), in the given order. */
    public List<Catalog> getCatalogs(String[] selectionArgs, String orderBy, String selection) {
        List<Catalog> catalogs = new ArrayList<>();
        // A null selection matches all catalogs and a null orderBy leaves the order to SQLite;
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor c = getReadableDatabase().query("catalogs", null, selection, selectionArgs, null, null, orderBy)) {
            while (c.moveToNext()) {
                catalogs.add(readCatalog(c));
            }
        }
        return catalogs;
    }

    public Catalog getCatalog(String customer, int catalog) {
        // The unique (customer, catalog) pair means at most one row matches; null when the edition
        // is not stored.
        List<Catalog> found = getCatalogs(new String[] {customer, String.valueOf(catalog)}, null, "customer = ? AND catalog = ?");
        return found.isEmpty() ? null : found.get(0);
    }

    /** The stored teaser (article data) version of the edition; 0 when unknown. */
    public int getArticleTeaserVersion(String customer, int catalog) {
        Catalog stored = getCatalog(customer, catalog);
        return stored == null ? 0 : stored.getTeaserVersion();
    }

    public Boolean updateCatalogPreventAutoDeleteState(Catalog catalog) {
        ContentValues values = new ContentValues();
        values.put("autodeleteprevention", catalog.getAutoDeletePrevention() ? 1 : 0);
        // Touches only the autodeleteprevention column; true when a row of this customer and
        // catalog existed and was changed.
        return getWritableDatabase().update("catalogs", values, "customer = ? AND catalog = ?",
                new String[] {catalog.getCustomer(), String.valueOf(catalog.getCatalog())}) > 0;
    }

    /** Removes the catalog and its articles. */
    public void deleteCatalog(Catalog catalog) {
        // Articles go first; the catalog row itself is matched by customer and catalog number, not
        // by database id.
        deleteCatalogContent(catalog);
        getWritableDatabase().delete("catalogs", "customer = ? AND catalog = ?",
                new String[] {catalog.getCustomer(), String.valueOf(catalog.getCatalog())});
    }

    /** Removes the catalog's articles, before its content is loaded again. */
    public void deleteCatalogContent(Catalog catalog) {
        getWritableDatabase().delete("articles", "customer = ? AND catalog = ?",
                new String[] {catalog.getCustomer(), String.valueOf(catalog.getCatalog())});
    }

    public void saveArticles(List<Article> articles) {
        SQLiteDatabase db = getWritableDatabase();
        // Generic adapter that writes the trimmed map back out as JSON text.
        JsonAdapter<Object> mapAdapter = moshi.adapter(Object.class);
        // One transaction for the whole list: if any insert throws, setTransactionSuccessful is
        // never reached and endTransaction rolls every row of this call back.
        db.beginTransaction();
        try {
            for (Article article : articles) {
                @SuppressWarnings("unchecked")
                Map<String, Object> json = (Map<String, Object>) articleAdapter.toJsonValue(article);
                // The article's catalog entry is left out of the stored JSON; queryArticles sets
                // the Catalog back on each article after reading.
                json.remove("catalog");
                ContentValues values = new ContentValues();
                values.put("customer", article.getCustomer());
                values.put("catalog", article.getCatalogNumber());
                values.put("refid", article.getRefID());
                values.put("priority", article.getPriority());
                // Flag column so getTopPriorityArticleWithImage can filter in SQL without parsing
                // the JSON.
                values.put("hasimage", article.getImages().isEmpty() ? 0 : 1);
                values.put("json", mapAdapter.toJson(json));
                // Plain insert with no unique key, so saving the same articles twice stores them
                // twice.
                db.insert("articles", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The catalog's articles in page order; each knows its catalog. */
    public List<Article> getArticles(Catalog catalog) {
        // Sorted by _id, which is the order in which saveArticles inserted them.
        return queryArticles(catalog, null, "_id", null);
    }

    /** Whether the catalog has articles, or the article of that ref when refId is given. */
    public boolean hasArticles(Catalog catalog, String refId) {
        // LIMIT 1 stops at the first match; with refId null any article of the catalog counts.
        return !queryArticles(catalog, refId, null, "1").isEmpty();
    }

    /** The catalog's article of highest priority (lowest number) that has an image, or null. */
    public Article getTopPriorityArticleWithImage(Catalog catalog) {
        // Ordered by priority ascending, then _id, so ties go to the article saved first; for
        // priorities 3, 1, 1 the first saved of the two 1s wins.
        List<Article> found = queryArticles(catalog, null, "priority, _id", "1", "hasimage = 1");
        return found.isEmpty() ? null : found.get(0);
    }

    private List<Article> queryArticles(Catalog catalog, String refId, String orderBy, String limit, String... extra) {
        // Built up from the base filter: for refId "a1" and extra "hasimage = 1" on catalog 12 the
        // result is "customer = ? AND catalog = ? AND refid = ? AND hasimage = 1" with the
        // arguments customer, "12", "a1".
        StringBuilder selection = new StringBuilder("customer = ? AND catalog = ?");
        List<String> args = new ArrayList<>();
        args.add(catalog.getCustomer());
        args.add(String.valueOf(catalog.getCatalog()));
        if (refId != null) {
            selection.append(" AND refid = ?");
            args.add(refId);
        }
        // Extra conditions are pasted in as SQL text with no bound arguments.
        for (String condition : extra) {
            selection.append(" AND ").append(condition);
        }
        List<Article> articles = new ArrayList<>();
        // Only the json column is read; the other columns exist for filtering and sorting.
        try (Cursor c = getReadableDatabase().query("articles", new String[] {"json"}, selection.toString(),
                args.toArray(new String[0]), null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                Article article = articleAdapter.fromJson(c.getString(0));
                article.setCatalog(catalog);
                articles.add(article);
            }
        } catch (IOException e) {
            // A row whose JSON Moshi cannot parse ends the whole query with an unchecked exception
            // instead of being skipped.
            throw new IllegalStateException("unreadable article", e);
        }
        return articles;
    }

    /**
     * Columns are looked up by name, so the method does not depend on the column order of the
     * query.
     */
    private static Catalog readCatalog(Cursor c) {
        Catalog catalog = new Catalog(c.getString(c.getColumnIndexOrThrow("customer")), c.getLong(c.getColumnIndexOrThrow("folderid")),
                c.getInt(c.getColumnIndexOrThrow("catalog")), c.getString(c.getColumnIndexOrThrow("title")),
                c.getString(c.getColumnIndexOrThrow("published")), c.getInt(c.getColumnIndexOrThrow("width")),
                c.getInt(c.getColumnIndexOrThrow("height")), c.getInt(c.getColumnIndexOrThrow("pages")));
        catalog.setDatabaseID(c.getLong(c.getColumnIndexOrThrow("_id")));
        // valueOf throws for a name that is not a constant of PartialContent.
        catalog.setPartialContent(AbstractCatalogData.PartialContent.valueOf(c.getString(c.getColumnIndexOrThrow("partialcontent"))));
        catalog.setSpreadVersion(c.getInt(c.getColumnIndexOrThrow("spreadversion")));
        catalog.setTeaserVersion(c.getInt(c.getColumnIndexOrThrow("teaserversion")));
        // Any stored value other than 1 reads as false.
        catalog.setAutoDeletePrevention(c.getInt(c.getColumnIndexOrThrow("autodeleteprevention")) == 1);
        catalog.setBookmark(Catalog.Bookmark.Page, c.getInt(c.getColumnIndexOrThrow("bookmarkpage")));
        return catalog;
    }
}
