package com.evtania.app.wps.params;

import android.os.RemoteException;

import cn.wps.moffice.service.doc.Bookmark;
import cn.wps.moffice.service.doc.Bookmarks;

public class WPSDocumentBookmarks {
    private final Bookmarks bookmarks;

    public WPSDocumentBookmarks(Bookmarks bookmarks) {
        this.bookmarks = bookmarks;
    }

    /**
     * Return Bookmarks totals in the document
     */
    public int count() throws RemoteException {
        return bookmarks.count();
    }

    /**
     * Return by index item Bookmarks
     */
    public WPSDocumentBookmark item(int index) throws RemoteException {
        // The index is passed through unchanged, so it uses the same base as the name lookup
        // below.
        return new WPSDocumentBookmark(bookmarks.item(index));
    }

    /**
     * Returns null when exists reports no such name, or when the scan finds no match. The first
     * exact, case-sensitive match wins. The scan costs one remote call per bookmark.
     */
    public WPSDocumentBookmark item(String name) throws RemoteException {
        if (exists(name)) {
            int count = count();
            // bookmark indices are 1-based
            for (int i = 0; i < count; i++) {
                Bookmark item = bookmarks.item(i + 1);
                if (item != null && item.getName().equals(name)) {
                    return new WPSDocumentBookmark(item);
                }
            }
        }
        return null;
    }

    /**
     * Test whether a bookmark with the given name exists
     */
    public boolean exists(String name) throws RemoteException {
        return bookmarks.exists(name);
    }

    /**
     * Add a bookmark with the given name over the given range
     */
    public WPSDocumentBookmark add(String name, WPSDocumentRange range) throws RemoteException {
        // A null range throws NullPointerException before any remote call is made.
        return new WPSDocumentBookmark(bookmarks.add(name, range.getRange()));
    }
}
