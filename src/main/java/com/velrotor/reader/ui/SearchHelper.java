package com.velrotor.reader.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches the articles of downloaded editions. The query is split like the highlight terms of
 * LibraryCardSearchAdapter: each "quoted phrase" is one term, the rest are words. An article is a
 * hit when its title, subtitle or text (without markup) holds every term, ignoring case.
 */
public class SearchHelper {

    /**
     * Non-greedy, so the query "a b" c "d" gives the phrases "a b" and "d" instead of one span
     * from the first quote to the last.
     */
    private static final Pattern QUOTED = Pattern.compile("\"(.*?)\"");
    private static final Pattern TAG = Pattern.compile("<[^>]*>");
    private static final Pattern SPACES = Pattern.compile("\\s+");

    /**
     * Hits in catalog order, so the articles of one catalog stay adjacent for the sticky headers.
     * Stops early, returning what was found, once the task is cancelled.
     */
    public static ArrayList<Article> searchLocal(List<Catalog> catalogs, String query, AsyncTask task) {
        ArrayList<Article> hits = new ArrayList<>();
        List<String> terms = terms(query);
        // Must stay. With no terms matches() is true for every article, so a blank query would
        // return everything.
        if (terms.isEmpty()) {
            return hits;
        }
        DatabaseHelper databaseHelper = DatabaseHelper.getDatabaseHelper();
        // Loops over a copy, so changes made to the caller's list after this point don't disturb
        // the loop.
        for (Catalog catalog : new ArrayList<>(catalogs)) {
            // Checked only between catalogs, so a catalog that has started is always searched to
            // the end.
            if (task != null && task.isCancelled()) {
                break;
            }
            for (Article article : databaseHelper.getArticles(catalog)) {
                if (matches(article, terms)) {
                    hits.add(article);
                }
            }
        }
        return hits;
    }

    /**
     * Phrases come first, then words, all lower-cased. Example: Rail "City Hall" Vote gives city
     * hall, rail, vote.
     */
    static List<String> terms(String query) {
        List<String> terms = new ArrayList<>();
        Matcher m = QUOTED.matcher(query);
        while (m.find()) {
            if (!TextUtils.isEmpty(m.group(1).trim())) {
                terms.add(m.group(1).trim().toLowerCase(Locale.ROOT));
            }
        }
        // Each phrase is replaced by a space so the words around it stay apart: a"b"c gives a and
        // c, plus the phrase b.
        for (String word : QUOTED.matcher(query).replaceAll(" ").split("\\s+")) {
            if (!TextUtils.isEmpty(word)) {
                terms.add(word.toLowerCase(Locale.ROOT));
            }
        }
        return terms;
    }

    private static boolean matches(Article article, List<String> terms) {
        // The line breaks keep the title's end and the subtitle's start from running together.
        // They become single spaces below.
        String text = nonNull(article.getTitle()) + "\n" + nonNull(article.getSubtitle()) + "\n"
                + TAG.matcher(nonNull(article.getRawContent())).replaceAll(" ");
        // Markup and line breaks count as one space, so phrases match across them.
        text = SPACES.matcher(text).replaceAll(" ").toLowerCase(Locale.ROOT);
        for (String term : terms) {
            if (!text.contains(term)) {
                return false;
            }
        }
        return true;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
