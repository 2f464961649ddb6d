package com.evtania.app.pdf.viewer.page;

import com.evtania.app.pdf.params.PDFViewMode;

/**
 * What a touch on the pages does: plain viewing, read-only, text selection, a text or image note,
 * hand-written ink, or placing a stamp.
 */
public enum RhPDFPageViewType {
    VIEW(PDFViewMode.READ),
    READ_ONLY(PDFViewMode.READ_ONLY),
    TEXT(PDFViewMode.CONTENT),
    TEXT_NOTE(PDFViewMode.TEXT_ANNOTATE),
    IMAGE_NOTE(PDFViewMode.IMAGE_ANNOTATE),
    HAND_SIGNATURE(PDFViewMode.PEN_ANNOTATE),
    STAMPING(PDFViewMode.SIGN);

    private final PDFViewMode contextMode;

    RhPDFPageViewType(PDFViewMode contextMode) {
        this.contextMode = contextMode;
    }

    /**
     * The constant of this name, or null for null or an unknown name.
     */
    public static RhPDFPageViewType fromName(String name) {
        if (name != null) {
            for (RhPDFPageViewType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * The content mode reported to the caller's listener (a {@link PDFViewMode} value).
     */
    public int toContextValue() {
        return contextMode.getValue();
    }
}
