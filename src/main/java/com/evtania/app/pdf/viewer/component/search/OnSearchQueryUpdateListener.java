package com.evtania.app.pdf.viewer.component.search;

import java.util.Map;

public interface OnSearchQueryUpdateListener {
    /**
     * All results of a search, keyed by page index; empty when nothing matched.
     */
    void onSearchUpdate(Map<Integer, SearchQuery> queries);

    void onRequestHighlightSearchMatch(SearchHighlight highlight);

    void onSearchClosed();
}
