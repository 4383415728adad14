/*
 * Describes one stored edition and checks its files in Storage. Page and thumbnail paths are built
 * from customer, catalog number and a 1-based page number. getUndownloadedPages and
 * checkAllFilesExist ask the shared Storage singleton about each path from 1 to pages, and
 * deletePotentialBlankPages removes zero-length page files. Readiness to open comes from
 * partialContent, inherited from AbstractCatalogData.
 */
package com.velrotor.reader.base.model;

import com.velrotor.reader.base.utils.storage.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded (or downloading) edition: a row of the catalogs table. Its page images live in
 * Storage under customer/catalog/pages/N.png, thumbnails under customer/catalog/thumbs/N.png.
 */
public class Catalog extends AbstractCatalogData {

    public enum Bookmark { Page }

    private long databaseID;
    private String title;
    /** yyyyMMdd */
    private String published;
    private int width;
    private int height;
    private int pages;
    private int teaserVersion;
    private boolean autoDeletePrevention;
    private int bookmarkPage;

    /**
     * Fills the inherited customer, folderId and catalog; databaseID, teaserVersion and
     * autoDeletePrevention stay 0 or false, and partialContent stays Partial, until their setters
     * run.
     */
    public Catalog(String customer, long folderId, int catalog, String title, String published,
                   int width, int height, int pages) {
        this.customer = customer;
        this.folderId = folderId;
        this.catalog = catalog;
        this.title = title;
        this.published = published;
        this.width = width;
        this.height = height;
        this.pages = pages;
    }

    public long getDatabaseID() { return databaseID; }
    public void setDatabaseID(long databaseID) { this.databaseID = databaseID; }
    public String getTitle() { return title; }
    public String getNameOfCatalog() { return title; }
    public String getPublished() { return published; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPages() { return pages; }
    public int getTeaserVersion() { return teaserVersion; }
    public void setTeaserVersion(int teaserVersion) { this.teaserVersion = teaserVersion; }
    public void setSpreadVersion(int spreadVersion) { this.spreadVersion = spreadVersion; }
    public boolean getAutoDeletePrevention() { return autoDeletePrevention; }
    public void setAutoDeletePrevention(boolean autoDeletePrevention) { this.autoDeletePrevention = autoDeletePrevention; }
    public int getBookmark(Bookmark bookmark) { return bookmarkPage; }
    public void setBookmark(Bookmark bookmark, int page) { bookmarkPage = page; }

    /** Title and date, e.g. "Morning Post 02.01.2024". */
    public String getFormattedTitle() {
        // A null or short published value gives the bare title, so the substrings below never go
        // out of range.
        if (published == null || published.length() < 8) return title;
        // Characters 6-7 are the day, 4-5 the month, 0-3 the year: "20231231" becomes
        // "31.12.2023".
        return title + " " + published.substring(6, 8) + "." + published.substring(4, 6) + "." + published.substring(0, 4);
    }

    public String getPageFileName(int page) {
        // Customer "abc", catalog 42, page 3 gives "abc/42/pages/3.png"; getThumbnailForPage
        // differs only in thumbs.
        return customer + "/" + catalog + "/pages/" + page + ".png";
    }

    public String getThumbnailForPage(int page) {
        return customer + "/" + catalog + "/thumbs/" + page + ".png";
    }

    /** Page numbers whose page image is not stored yet. */
    public List<Integer> getUndownloadedPages() {
        List<Integer> missing = new ArrayList<>();
        Storage storage = Storage.getInstance();
        // Pages run from 1 to pages inclusive; with pages 0 the result is empty.
        for (int page = 1; page <= pages; page++) {
            if (!storage.doesFileExists(getPageFileName(page))) missing.add(page);
        }
        return missing;
    }

    @Override
    public boolean checkAllFilesExist() {
        // Page images are checked before thumbnails and the first missing file ends the check;
        // with pages 0 this returns true.
        if (!getUndownloadedPages().isEmpty()) return false;
        for (int page = 1; page <= pages; page++) {
            if (!Storage.getInstance().doesFileExists(getThumbnailForPage(page))) return false;
        }
        return true;
    }

    /** A blank page is an empty page file left by an earlier spread version; they are deleted. */
    public boolean deletePotentialBlankPages() {
        boolean deleted = false;
        for (int page = 1; page <= pages; page++) {
            File file = Storage.getInstance().getFile(getPageFileName(page));
            if (file.exists() && file.length() == 0) {
                // The |= keeps true once any deletion succeeds, so the result says whether at
                // least one blank file was removed; a failed delete leaves it unchanged.
                deleted |= file.delete();
            }
        }
        return deleted;
    }

    /** The edition opens once its content is fully stored. */
    public boolean isCatalogReady(String refId) {
        // partialContent starts as Partial, so a new Catalog is not ready until
        // setPartialContent(Full) is called.
        return partialContent == PartialContent.Full;
    }
}
