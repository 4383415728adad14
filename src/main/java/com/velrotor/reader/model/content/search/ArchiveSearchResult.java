package com.velrotor.reader.model.content.search;

import com.velrotor.reader.base.model.SearchResult;

import java.util.Objects;

/** An article found by the archive search: its edition, page, title, snippet (HTML), date (yyyy-MM-dd) and page thumb. */
public class ArchiveSearchResult extends SearchResult {
    private final int page;
    private final String title;
    private final String content;
    private final String published;
    private final String thumb;

    public ArchiveSearchResult(String customer, int catalogNumber, int page, String title, String content,
                               String published, String thumb) {
        super(customer, catalogNumber);
        this.page = page;
        this.title = title;
        this.content = content;
        this.published = published;
        this.thumb = thumb;
    }

    public int getPage() { return page; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getPublished() { return published; }
    public String getThumb() { return thumb; }

    /** Hits are one per article: the same edition holds several. */
    @Override
    public boolean equals(Object o) {
        // The edition must match first; page and title then tell apart the articles in it.
        // Snippet, date and thumb are ignored, and two null titles count as equal.
        return super.equals(o) && o instanceof ArchiveSearchResult
                && page == ((ArchiveSearchResult) o).page && Objects.equals(title, ((ArchiveSearchResult) o).title);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal hits land in the same bucket.
        return Objects.hash(super.hashCode(), page, title);
    }
}
