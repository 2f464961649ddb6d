/*
 * Maps the two page scroll directions to the integer values 0 and 1, and picks a direction from a
 * name or a page layout.
 */
package com.evtania.app.pdf.params;

public enum RhPDFViewDirection {
    HORIZONTAL(0),  VERTICAL(1);

    private final int value;

    public static  RhPDFViewDirection fromName(String name) {
        // Only the exact string "HORIZONTAL" matches; any other name, including null, gives
        // VERTICAL.
        if("HORIZONTAL".equals(name))
            return HORIZONTAL;
        return VERTICAL;
    }

    public static RhPDFViewDirection valueOf(PDFPageLayout pageLayout) {
        // MULTI_PAGES maps to HORIZONTAL; every other layout, including null, maps to VERTICAL.
        if(PDFPageLayout.MULTI_PAGES.equals(pageLayout))
            return HORIZONTAL;
        return VERTICAL;
    }

    RhPDFViewDirection(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }
}
