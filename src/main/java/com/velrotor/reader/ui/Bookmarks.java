package com.velrotor.reader.ui;

import android.text.TextUtils;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's bookmarked articles: their keys (customer, catalog, ref) are kept in a preference,
 * newest first; the articles themselves are read from the downloaded editions.
 */
public final class Bookmarks {

    static final String KEY = "bookmarked_articles";

    private Bookmarks() {
    }

    /**
     * For example "a\t12\tx7". No part may hold a newline, which separates keys in the preference.
     */
    private static String key(Article article) {
        return article.getCustomer() + "\t" + article.getCatalogNumber() + "\t" + article.getRefID();
    }

    private static List<String> keys() {
        String stored = ReaderPreferenceUtilities.getPreferencesString(KEY, "");
        // An empty preference gives no keys rather than one empty key. The list is a mutable copy,
        // so toggle can edit it.
        return TextUtils.isEmpty(stored) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored.split("\n")));
    }

    public static boolean isBookmarked(Article article) {
        return keys().contains(key(article));
    }

    /** Adds or removes the bookmark; true when the article is bookmarked afterwards. */
    public static synchronized boolean toggle(Article article) {
        // Read, change and write happen under the class lock, so two toggles do not lose each
        // other's change. Readers take no lock.
        List<String> keys = keys();
        // remove is true when the key was there. A present key is dropped, and a missing one is
        // put first, so the newest comes first.
        boolean add = !keys.remove(key(article));
        if (add) {
            keys.add(0, key(article));
        }
        ReaderPreferenceUtilities.setPreferenceValue(KEY, TextUtils.join("\n", keys));
        return add;
    }

    /** The bookmarked articles still stored on the device, newest bookmark first. */
    public static List<Article> getArticles() {
        List<Article> articles = new ArrayList<>();
        DatabaseHelper databaseHelper = DatabaseHelper.getDatabaseHelper();
        for (String key : keys()) {
            // The limit of 3 keeps any further tabs inside the ref part.
            String[] parts = key.split("\t", 3);
            Catalog catalog = databaseHelper.getCatalog(parts[0], Integer.parseInt(parts[1]));
            // Bookmarks of editions no longer on the device are skipped but kept in the
            // preference, and they show again if the edition returns.
            if (catalog == null) {
                continue;
            }
            for (Article article : databaseHelper.getArticles(catalog)) {
                if (parts[2].equals(article.getRefID())) {
                    articles.add(article);
                    // Only the first article with the same ref is taken.
                    break;
                }
            }
        }
        return articles;
    }
}
