/*
 * Holds the four boxes of a page area exactly as passed in, with no checks on them; only the
 * application box has a fallback when it is missing.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdPageArea;

class OfdPageAreaImpl implements OfdPageArea {
    private final OfdBox mPhysicalBox;
    private final OfdBox mApplicationBox;
    /**
     * The content and bleed boxes may be null and are then returned as null, since no fallback
     * applies to them.
     */
    private final OfdBox mContentBox;
    private final OfdBox mBleedBox;

    OfdPageAreaImpl(OfdBox physicalBox, OfdBox applicationBox, OfdBox contentBox, OfdBox bleedBox) {
        mPhysicalBox = physicalBox;
        mApplicationBox = applicationBox;
        mContentBox = contentBox;
        mBleedBox = bleedBox;
    }

    @Override
    public OfdBox getPhysicalBox() {
        return mPhysicalBox;
    }

    /**
     * The ApplicationBox, or the physical box when the page gives none.
     */
    @Override
    public OfdBox getApplicationBox() {
        return mApplicationBox != null ? mApplicationBox : mPhysicalBox;
    }

    @Override
    public OfdBox getContentBox() {
        return mContentBox;
    }

    @Override
    public OfdBox getBleedBox() {
        return mBleedBox;
    }
}
