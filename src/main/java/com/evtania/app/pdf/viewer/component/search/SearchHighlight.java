package com.evtania.app.pdf.viewer.component.search;

/**
 * One match to bring into view and highlight, with the query (and page) it belongs to.
 */
public class SearchHighlight {
    private final SearchQuery query;
    private final SearchMatch match;

    public SearchHighlight(SearchQuery query, SearchMatch match) {
        this.query = query;
        this.match = match;
    }

    public SearchQuery getQuery() {
        return query;
    }

    public SearchMatch getMatch() {
        return match;
    }

    public int getPageIndex() {
        return query.getPageIndex();
    }
}
