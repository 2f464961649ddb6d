/*
 * Declares the operations of a PDF text search: its lifecycle, stepping between matches as
 * rectangles, the match count and the query settings.
 */
package com.evtania.app.jni.search;

import android.graphics.RectF;

public interface RhPDFSearch {
    void startSearch();

    void prepareSearch();

    void stopSearch();

    RectF searchNext();

    RectF searchPrev();

    boolean hasNext();

    boolean hasPrev();

    int countResult();

    String getQuery();

    boolean isMatchCase();

    boolean isMatchWholeWord();

    int getPageIndex();
}
