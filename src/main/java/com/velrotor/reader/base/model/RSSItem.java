/*
 * Holds one feed item's fields, all final, and splits the published timestamp into date and time
 * parts by fixed positions.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;

/** An item of an RSS feed as the feed states it: guid, title, link, description, category, time. */
public class RSSItem implements Serializable {
    private final String guid;
    private final String title;
    private final String url;
    private final String description;
    private final String category;
    private final String published;

    /** {@code published} is "yyyy-MM-dd HH:mm". */
    public RSSItem(String guid, String title, String url, String description, String category, String published) {
        this.guid = guid;
        this.title = title;
        this.url = url;
        this.description = description;
        this.category = category;
        this.published = published;
    }

    public String getGUID() { return guid; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getDescription() { return description; }
    public String getCategory() { return category; }
    public String getPublished() { return published; }

    /** "yyyy-MM-dd" */
    public String getPublishedDate() {
        // Takes the first ten characters: "2024-01-02 09:30" gives "2024-01-02"; a shorter value
        // comes back whole.
        return published.length() >= 10 ? published.substring(0, 10) : published;
    }

    /** "HH:mm" */
    public String getPublishedTime() {
        // Takes everything after index 11, skipping the space: the same value gives "09:30"; a
        // value of up to 11 characters gives an empty string.
        return published.length() > 11 ? published.substring(11) : "";
    }
}
