/*
 * Lists document usage kinds and offers a parse method that never throws.
 */
package com.evtania.app.ofd.api;

public enum OfdFileUsage {
    NORMAL,
    EBOOK,
    ENEWSPAPER,
    EMAGZINE;

    /**
     * Matches exact upper-case names only, so null, unknown text or lower-case "ebook" all yield
     * NORMAL.
     */
    public static OfdFileUsage safeValueOf(String usage) {
        if ("EBOOK".equals(usage)) {
            return EBOOK;
        }
        if ("ENEWSPAPER".equals(usage)) {
            return ENEWSPAPER;
        }
        if ("EMAGZINE".equals(usage)) {
            return EMAGZINE;
        }
        return NORMAL;
    }
}
