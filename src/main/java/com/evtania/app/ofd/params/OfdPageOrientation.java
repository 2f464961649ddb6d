/*
 * Page scrolling direction for the OFD reader, parsed from a name and mapped to the matching PDF
 * orientation.
 */
package com.evtania.app.ofd.params;

import com.evtania.app.pdf.params.PDFPageOrientation;

public enum OfdPageOrientation {
    /**
     * 水平滑动
     */
    HORIZONTAL,

    /**
     * 垂直滑动
     */
    VERTICAL;

    public static OfdPageOrientation fromName(String name) {
        // Only the exact string VERTICAL matches; null, a different case or any other text gives
        // HORIZONTAL.
        if ("VERTICAL".equals(name)) {
            return VERTICAL;
        }
        return HORIZONTAL;
    }

    public PDFPageOrientation toPDFPageOrientation() {
        if ("VERTICAL".equals(this.name())) {
            return PDFPageOrientation.VERTICAL;
        }
        return PDFPageOrientation.HORIZONTAL;
    }
}
