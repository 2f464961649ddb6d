package com.evtania.app.wps.params;

import android.os.RemoteException;

import cn.wps.moffice.service.doc.Bookmark;

/**
 * Wraps one remote Bookmark. Each method forwards one call, and any of them may throw
 * RemoteException.
 */
public class WPSDocumentBookmark {
    private final Bookmark bookmark;

    public WPSDocumentBookmark(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    /**
     * Copy Bookmark object
     */
    public void copy() throws RemoteException {
        bookmark.copy();
    }

    /**
     * Delete Bookmark object
     */
    public void delete() throws RemoteException {
        bookmark.delete();
    }

    /**
     * Select Bookmark object
     */
    public void select() throws RemoteException {
        bookmark.select();
    }

    /**
     * Test whether the bookmark is a table bookmark (spans columns in a table) .
     */
    public boolean column() throws RemoteException {
        return bookmark.column();
    }

    /**
     * Test whether the bookmark is an empty object
     */
    public boolean empty() throws RemoteException {
        return bookmark.empty();
    }

    /**
     * Return the starting position of the bookmark
     */
    public int getStart() throws RemoteException {
        return bookmark.getStart();
    }

    /**
     * Return the ending position of the bookmark
     */
    public int getEnd() throws RemoteException {
        return bookmark.getEnd();
    }

    /**
     * Return the bookmark name
     */
    public String getName() throws RemoteException {
        return bookmark.getName();
    }

    /**
     * Return a Range object that represents a Bookmark's scope
     */
    public WPSDocumentRange range() throws RemoteException {
        // Each call wraps a newly fetched range. The wrapper can be handed back to
        // WPSDocumentBookmarks.add.
        return new WPSDocumentRange(bookmark.range());
    }
}
