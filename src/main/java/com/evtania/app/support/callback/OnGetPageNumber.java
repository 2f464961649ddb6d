package com.evtania.app.support.callback;

/**
 * Receives a page number read from the WPS document (a page count or the current page index).
 */
public interface OnGetPageNumber {
    void callback(int page);
}
