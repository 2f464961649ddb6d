/*
 * One-method callback that receives the page index of a chosen thumbnail.
 */
package com.evtania.app.pdf.viewer.page;

public interface RhPDFThumbnailsCallback {
    void onThumbnailsSelected(int pageIndex);
}
