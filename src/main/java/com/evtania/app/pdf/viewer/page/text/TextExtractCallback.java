/*
 * Callbacks for loading text pages: a filter for which pages to load, each loaded page, completion
 * and failure.
 */
package com.evtania.app.pdf.viewer.page.text;

public interface TextExtractCallback {
    boolean shouldLoadPage(int page);

    void onTextPageLoaded(PdfTextPage textPage);

    void onTextPagesLoaded();

    void onTextPageLoadFailed(Exception e);
}
