package com.evtania.app.support.callback;

import com.evtania.app.support.appcompat.BookmarkList;

/**
 * Receives the bookmark names read from the WPS document.
 */
public interface OnBookmarksRetrieved {
    void callback(BookmarkList bookmarks);
}
