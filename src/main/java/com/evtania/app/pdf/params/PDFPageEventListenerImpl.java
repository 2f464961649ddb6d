/*
 * Empty implementation of `PDFViewContext.PDFPageEventListener`: each of the four callbacks does
 * nothing, so a subclass can override just the events it needs.
 */
package com.evtania.app.pdf.params;

public class PDFPageEventListenerImpl implements PDFViewContext.PDFPageEventListener {
    @Override
    public void onPageChanged(int pageIndex, int pageCount) {

    }

    @Override
    public void onViewDirectionChanged(RhPDFViewDirection newDir, RhPDFViewDirection previousDir) {

    }

    @Override
    public void onPenTypeChanged(PDFViewContext.PenType newType, PDFViewContext.PenType previousType) {

    }

    @Override
    public void onHandWrittenDataApplied(boolean handWritten) {

    }
}
