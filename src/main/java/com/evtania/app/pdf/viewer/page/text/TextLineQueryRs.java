package com.evtania.app.pdf.viewer.page.text;

/**
 * A text line found for a point.
 */
public class TextLineQueryRs {
    private final PdfInlineText result;

    public TextLineQueryRs(PdfInlineText result) {
        this.result = result;
    }

    public PdfInlineText getResult() {
        return result;
    }
}
