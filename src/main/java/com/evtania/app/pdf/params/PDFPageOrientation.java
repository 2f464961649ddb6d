/*
 * Page orientation parsed from a name, where only the exact string VERTICAL gives VERTICAL and
 * anything else, including null, gives HORIZONTAL; `toViewDir` maps it to RhPDFViewDirection.
 */
package com.evtania.app.pdf.params;

public enum PDFPageOrientation {
    HORIZONTAL, VERTICAL;

    public static PDFPageOrientation fromName(String dirKey) {
        if ("VERTICAL".equals(dirKey)) {
            return VERTICAL;
        }
        return HORIZONTAL;
    }

    public RhPDFViewDirection toViewDir() {
        if (PDFPageOrientation.HORIZONTAL.equals(this)) {
            return RhPDFViewDirection.HORIZONTAL;
        }
        return RhPDFViewDirection.VERTICAL;
    }
}
