/*
 * Two page layout choices: a single page or several pages.
 */
package com.evtania.app.pdf.params;

public enum PDFPageLayout {
    /**
     * 单页。
     */
    SINGLE_PAGE,

    /**
     * 多页。
     */
    MULTI_PAGES
}
