package com.evtania.app.pdf.viewer.page.text;

/**
 * A text block found for a point; absolute when the point lies inside the block, not only at its
 * height.
 */
public class TextDialogQueryRs {
    private final PdfTextDialog result;
    private final boolean absolute;

    public TextDialogQueryRs(PdfTextDialog result, boolean absolute) {
        this.result = result;
        this.absolute = absolute;
    }

    public PdfTextDialog getResult() {
        return result;
    }

    public boolean hasResult() {
        return result != null;
    }

    public boolean isAbsolute() {
        return absolute;
    }
}
