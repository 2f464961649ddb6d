package com.evtania.app.support.callback;

/**
 * Receives the text of one bookmark read from the WPS document.
 */
public interface OnBookmarkContentRetrieved {
    void callback(String content);
}
