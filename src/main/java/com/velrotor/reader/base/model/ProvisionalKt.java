/*
 * Holds the editions of one content API answer, each as a ProvisionalItem. An item carries
 * identity (customer, folder, catalog), titles, version numbers, replacement info and section
 * front pages. getLargestFrontPage goes to the first front page and asks it for its
 * highest-resolution image. Items compare and hash by customer and catalog only, so they can serve
 * as keys in sets and maps.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** One answer of the content API: the editions ("provisionals") it lists, newest first. */
public class ProvisionalKt implements Serializable {

    private List<ProvisionalItem> provisionals = new ArrayList<>();

    /** Mutable (an ArrayList): callers remove excluded items from it. */
    public List<ProvisionalItem> getProvisionalItems() {
        return provisionals;
    }

    /** An edition as the content server announces it, before or after it is downloaded. */
    public static class ProvisionalItem implements Serializable {
        private String customer;
        private long folderId;
        private int catalog;
        /** yyyy-MM-dd */
        private String publicationDate;
        private String title;
        private String titleWithNoDate;
        private String coverImageUrl;
        private boolean articlesImported;
        /**
         * An Integer, so it can be null, unlike spreadVersion, whose int default is 0.
         */
        private Integer contentVersion;
        private int spreadVersion;
        private boolean canThisReplaceAnExistingCatalog;
        /**
         * Not initialised, so it may be null, unlike frontPages.
         */
        private List<ProvisionalReplace> replaceList;
        private List<ProvisionalSectionFrontPage> frontPages = new ArrayList<>();

        public String getCustomer() { return customer; }
        public long getFolderId() { return folderId; }
        public int getCatalog() { return catalog; }
        public String getPublicationDate() { return publicationDate; }
        public String getTitle() { return title; }
        public String getTitleWithNoDate() { return titleWithNoDate; }
        public String getCoverImageUrl() { return coverImageUrl; }
        public boolean isArticlesImported() { return articlesImported; }
        public Integer getContentVersion() { return contentVersion; }
        public int getSpreadVersion() { return spreadVersion; }
        public boolean getCanThisReplaceAnExistingCatalog() { return canThisReplaceAnExistingCatalog; }
        public List<ProvisionalReplace> getReplaceList() { return replaceList; }
        public List<ProvisionalSectionFrontPage> getFrontPages() { return frontPages; }

        /** The largest image of the first front page (the cover). */
        public ProvisionalImage getLargestFrontPage() {
            // Null when there are no front pages, and also when the first one has no images.
            return frontPages == null || frontPages.isEmpty() ? null : frontPages.get(0).findImageWithHighestResolution();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ProvisionalItem)) return false;
            ProvisionalItem other = (ProvisionalItem) o;
            // Folder, titles and versions are ignored: two announcements of the same customer and
            // catalog are equal. Objects.equals lets a null customer match another null.
            return catalog == other.catalog && Objects.equals(customer, other.customer);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields as equals, keeping HashSet and HashMap lookups
            // consistent.
            return Objects.hash(customer, catalog);
        }
    }
}
