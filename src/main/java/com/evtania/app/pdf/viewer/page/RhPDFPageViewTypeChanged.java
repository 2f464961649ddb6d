/*
 * One-method callback that receives the page view type now in effect.
 */
package com.evtania.app.pdf.viewer.page;

public interface RhPDFPageViewTypeChanged {
    void onPDFPageViewTypeChanged(RhPDFPageViewType pageViewType);
}
