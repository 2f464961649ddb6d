/*
 * Keeps a document's shared data and its pages, held in an array that grows by one entry for each
 * added page, and finds pages by id or by index with linear scans. Attachments, bookmarks and
 * outlines come back as new empty arrays, and permissions as null.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBookmark;
import com.evtania.app.ofd.api.OfdCommonData;
import com.evtania.app.ofd.api.OfdDocument;
import com.evtania.app.ofd.api.OfdFilePermission;
import com.evtania.app.ofd.api.OfdOutlines;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdResource;

public class OfdDocumentImpl implements OfdDocument {
    private OfdCommonData mCommonData;
    private OfdPage[] mPages;

    OfdDocumentImpl() {
    }

    @Override
    public OfdCommonData getCommonData() {
        return mCommonData;
    }

    void setCommonData(OfdCommonData commonData) {
        mCommonData = commonData;
    }

    @Override
    public OfdPage[] getPages() {
        return mPages;
    }

    @Override
    public int getPagesSize() {
        return mPages != null ? mPages.length : 0;
    }

    @Override
    public OfdPage findPageById(int pageId) {
        if (mPages == null) {
            return null;
        }
        // Returns the first page with a matching id, so any later page with the same id is never
        // found here.
        for (OfdPage page : mPages) {
            if (page.getId() == pageId) {
                return page;
            }
        }
        return null;
    }

    @Override
    public int getPageId(int index) {
        if (mPages == null) {
            // -101 means no page was ever added and -100 means pages exist but none has this
            // index, so callers can tell the two misses apart.
            return -101;
        }
        for (OfdPage page : mPages) {
            if (page.getIndex() == index) {
                return page.getId();
            }
        }
        return -100;
    }

    @Override
    public void addPage(OfdPage page) {
        // Null pages are ignored, so the array never holds a null entry for the lookups to meet.
        if (page == null) {
            return;
        }

        // Each add copies the whole array, so adding n pages copies O(n²) references in total.
        if (mPages == null) {
            mPages = new OfdPage[1];
            mPages[0] = page;
        } else {
            OfdPage[] tmpPages = new OfdPage[mPages.length + 1];
            System.arraycopy(mPages, 0, tmpPages, 0, mPages.length);
            tmpPages[mPages.length] = page;
            mPages = tmpPages;
        }
    }

    @Override
    public int getPageCount() {
        return mPages == null ? 0 : mPages.length;
    }

    @Override
    public OfdResource[] getAttachments() {
        return new OfdResource[0];
    }

    @Override
    public OfdBookmark[] getBookmarks() {
        return new OfdBookmark[0];
    }

    @Override
    public OfdOutlines[] getOutlines() {
        return new OfdOutlines[0];
    }

    @Override
    public OfdFilePermission getPermissions() {
        return null;
    }

}
