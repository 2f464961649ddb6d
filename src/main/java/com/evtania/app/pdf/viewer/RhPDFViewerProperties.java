/*
 * Keeps one shared state object per event prefix in a static map, so the reader and the caller's
 * agent that ask getInstance with the same prefix read and write the same values. Each setter
 * stores its value and then fires through one PropertyChangeSupport, which skips the event when
 * old and new are equal and non-null. The stamp and signature setters store nothing and pass null
 * as the old value, so they fire on every call. release drops the object for a prefix, and the
 * next getInstance builds a fresh one with default values.
 */
package com.evtania.app.pdf.viewer;

import com.evtania.app.pdf.params.PDFDigitalSignature;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.pdf.params.RhPDFViewDirection;
import com.evtania.app.pdf.params.V8Stamp;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Viewer state shared between the reader and the caller's agent of one event prefix. Every
 * change is reported to the listener as a property change ("pageIndex", "pageCount",
 * "viewDirection", "penType", "handWrittenDataApplied", "lastError"); the document's stamps and digital
 * signatures ("stamps", "digitalSignatures") are reported each time they are retrieved.
 */
public class RhPDFViewerProperties {

    /**
     * Guarded by the class lock, since getInstance and release are both static synchronized.
     */
    private static final Map<String, RhPDFViewerProperties> INSTANCES = new HashMap<>();

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private PropertyChangeListener listener;
    private int pageCount;
    private int pageIndex;
    private RhPDFViewDirection pageViewDirection = RhPDFViewDirection.VERTICAL;
    private PDFViewContext.PenType penType = PDFViewContext.PenType.SOFT;
    private boolean handWrittenDataApplied;
    private Throwable lastError;

    /**
     * Creates the entry on first request, and repeated calls with the same prefix return that same
     * object until release. A null prefix also works as a key, since HashMap accepts null.
     */
    public static synchronized RhPDFViewerProperties getInstance(String eventPrefix) {
        RhPDFViewerProperties properties = INSTANCES.get(eventPrefix);
        if (properties == null) {
            properties = new RhPDFViewerProperties();
            INSTANCES.put(eventPrefix, properties);
        }
        return properties;
    }

    /**
     * Only forgets the object: whoever still holds it keeps it and its listener, but later
     * getInstance calls get a new one with page 0, VERTICAL and SOFT.
     */
    public static synchronized void release(String eventPrefix) {
        INSTANCES.remove(eventPrefix);
    }

    /**
     * Replaces the listener set before.
     */
    public synchronized void setPropertyChangeListener(PropertyChangeListener listener) {
        // Only the listener registered here is removed, so at most one listener comes from this
        // method; passing null just clears it.
        if (this.listener != null) {
            support.removePropertyChangeListener(this.listener);
        }
        this.listener = listener;
        if (listener != null) {
            support.addPropertyChangeListener(listener);
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        int old = this.pageCount;
        this.pageCount = pageCount;
        // Boxed ints compare by value, so two setPageCount(5) calls fire only once, as 0→5.
        support.firePropertyChange("pageCount", old, pageCount);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        int old = this.pageIndex;
        this.pageIndex = pageIndex;
        support.firePropertyChange("pageIndex", old, pageIndex);
    }

    public RhPDFViewDirection getPageViewDirection() {
        return pageViewDirection;
    }

    public void setPageViewDirection(RhPDFViewDirection direction) {
        RhPDFViewDirection old = this.pageViewDirection;
        this.pageViewDirection = direction;
        support.firePropertyChange("viewDirection", old, direction);
    }

    public PDFViewContext.PenType getPenType() {
        return penType;
    }

    public void setPenType(PDFViewContext.PenType penType) {
        PDFViewContext.PenType old = this.penType;
        this.penType = penType;
        support.firePropertyChange("penType", old, penType);
    }

    public boolean isHandWrittenDataApplied() {
        return handWrittenDataApplied;
    }

    public void setHandWrittenDataApplied(boolean applied) {
        boolean old = this.handWrittenDataApplied;
        this.handWrittenDataApplied = applied;
        support.firePropertyChange("handWrittenDataApplied", old, applied);
    }

    public Throwable getLastError() {
        return lastError;
    }

    public void setLastError(Throwable error) {
        Throwable old = this.lastError;
        this.lastError = error;
        // Throwable equality is identity, so setting the same error object again fires nothing,
        // while null after null still fires.
        support.firePropertyChange("lastError", old, error);
    }

    public void setStamps(List<V8Stamp> stamps) {
        support.firePropertyChange("stamps", null, stamps);
    }

    public void setDigitalSignatures(List<PDFDigitalSignature> signatures) {
        support.firePropertyChange("digitalSignatures", null, signatures);
    }
}
