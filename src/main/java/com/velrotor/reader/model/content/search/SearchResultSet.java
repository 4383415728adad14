package com.velrotor.reader.model.content.search;

import com.velrotor.reader.base.model.SearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of search hits and the query that found them; the reader highlights the query. */
public class SearchResultSet implements Serializable {
    private final List<SearchResult> searchResults;
    private String query;

    public SearchResultSet(List<? extends SearchResult> searchResults) {
        // Copies the list, so later changes to the caller's list do not reach this set. The getter
        // still returns the copy itself, which can be changed.
        this.searchResults = new ArrayList<>(searchResults);
    }

    public List<SearchResult> getSearchResults() {
        return searchResults;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
