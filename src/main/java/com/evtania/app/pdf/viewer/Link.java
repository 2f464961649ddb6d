package com.evtania.app.pdf.viewer;

import android.graphics.RectF;

/**
 * A link area on a page: its bounds in page points and either a target page or a URI.
 */
public class Link {
    private final RectF bounds;
    private final Integer destPageIdx;
    private final String uri;

    public Link(RectF bounds, Integer destPageIdx, String uri) {
        this.bounds = bounds;
        this.destPageIdx = destPageIdx;
        this.uri = uri;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Integer getDestPageIdx() {
        return destPageIdx;
    }

    public String getUri() {
        return uri;
    }
}
