/*
 * Page-fit choices with conversions; `fromName` matches exact upper-case names, so null or
 * "screen_width" yields AUTO, and `toFitPolicy` turns AUTO or null into `FitPolicy.BOTH`.
 */
package com.evtania.app.pdf.params;

import com.evtania.app.pdf.viewer.page.util.FitPolicy;

public enum PDFPageFit {
    SCREEN_WIDTH, SCREEN_HEIGHT, AUTO;

    public static PDFPageFit fromName(String name) {
        if ("SCREEN_WIDTH".equals(name)) return SCREEN_WIDTH;
        if ("SCREEN_HEIGHT".equals(name)) return SCREEN_HEIGHT;
        return AUTO;
    }

    public static FitPolicy toFitPolicy(PDFPageFit pdfPageFit) {
        if (SCREEN_WIDTH.equals(pdfPageFit)) return FitPolicy.WIDTH;
        if (SCREEN_HEIGHT.equals(pdfPageFit)) return FitPolicy.HEIGHT;
        return FitPolicy.BOTH;
    }
}
