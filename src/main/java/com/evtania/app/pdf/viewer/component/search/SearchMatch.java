package com.evtania.app.pdf.viewer.component.search;

import android.graphics.RectF;

import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.PdfTextDialog;

import java.util.List;

/**
 * The hits of a query in one text line: their bounds in page points, the line and its block.
 */
public class SearchMatch {
    private final List<RectF> bounds;
    private final PdfInlineText textLine;
    private final PdfTextDialog textDialog;

    public SearchMatch(List<RectF> bounds, PdfInlineText textLine, PdfTextDialog textDialog) {
        this.bounds = bounds;
        this.textLine = textLine;
        this.textDialog = textDialog;
    }

    public List<RectF> getBounds() {
        return bounds;
    }

    public PdfInlineText getTextLine() {
        return textLine;
    }

    public PdfTextDialog getTextDialog() {
        return textDialog;
    }
}
