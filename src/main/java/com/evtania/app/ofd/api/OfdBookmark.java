/*
 * Names a bookmark and the ID of the page it points at.
 */
package com.evtania.app.ofd.api;

public interface OfdBookmark {
    String getName();

    int getPageId();
}
