package com.velrotor.reader.model.content.search;

import java.util.List;

/** A page of the server's archive search: the hits from {@code offset} on, of {@code total} in all. */
public class ArchiveSearchResultSet extends SearchResultSet {
    private final int offset;
    private final int total;

    public ArchiveSearchResultSet(int offset, int total, List<ArchiveSearchResult> results) {
        super(results);
        this.offset = offset;
        this.total = total;
    }

    /** The offset of the following page, or -1 when this page reaches the end. */
    public int getNextOffset() {
        // Example: offset 20 with 10 hits gives 30. That is -1 when total is 30, and 30 when total
        // is 45.
        int next = offset + getSearchResults().size();
        // An empty page ends paging even below total, so a short server result cannot make paging
        // loop.
        return getSearchResults().isEmpty() || next >= total ? -1 : next;
    }

    public int getResultCount() {
        return total;
    }
}
