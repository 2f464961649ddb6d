/*
 * Holds the query text and page index together with the matches found on that page. There is no
 * setter for the matches, so callers fill the list that getMatches returns.
 */
package com.evtania.app.pdf.viewer.component.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one page and its matches.
 */
public class SearchQuery {
    private int pageIndex;
    private String query;
    private final List<SearchMatch> matches = new ArrayList<>();

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<SearchMatch> getMatches() {
        return matches;
    }
}
