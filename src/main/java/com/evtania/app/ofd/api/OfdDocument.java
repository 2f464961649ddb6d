/*
 * A loaded document: its CommonData, its pages reached by index or ID, attachments, bookmarks,
 * outlines and permissions.
 */
package com.evtania.app.ofd.api;

public interface OfdDocument {
    OfdCommonData getCommonData();

    OfdPage[] getPages();

    int getPagesSize();

    OfdPage findPageById(int pageId);

    int getPageId(int index);

    void addPage(OfdPage page);

    int getPageCount();

    OfdResource[] getAttachments();

    OfdBookmark[] getBookmarks();

    OfdOutlines[] getOutlines();

    OfdFilePermission getPermissions();
}
