package com.evtania.app.pdf.viewer.page.text;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of neighbouring text lines on a page (a paragraph or a column).
 */
public class PdfTextDialog {

    private final int page;
    private final List<PdfInlineText> textLines;
    private RectF bound;

    public PdfTextDialog(int page, List<PdfInlineText> textLines) {
        this.page = page;
        this.textLines = textLines == null ? new ArrayList<PdfInlineText>() : textLines;
        for (PdfInlineText line : this.textLines) {
            RectF b = line.getBound();
            if (b != null) {
                if (bound == null) {
                    bound = new RectF(b);
                } else {
                    bound.union(b);
                }
            }
        }
    }

    public int getPage() {
        return page;
    }

    public RectF getBound() {
        return bound;
    }

    public List<PdfInlineText> getTextLines() {
        return textLines;
    }

    /**
     * The line under the point, else the line at the point's height, else null.
     */
    public TextLineQueryRs findTextLineBy(PointF point) {
        if (point == null) {
            return null;
        }
        for (PdfInlineText line : textLines) {
            if (line.contains(point)) {
                return new TextLineQueryRs(line);
            }
        }
        for (PdfInlineText line : textLines) {
            RectF b = line.getBound();
            if (b != null && point.y >= b.top && point.y <= b.bottom) {
                return new TextLineQueryRs(line);
            }
        }
        return null;
    }

    /**
     * The parts of the lines covered by a drag from anchors[0] to anchors[1]: the first line from
     * the start point on, whole lines between, the last line up to the end point. pointingUp tells
     * that the drag went upwards (the end point is the upper one).
     */
    public List<PdfInlineText> enclose(PointF[] anchors, RectF dragRect, boolean pointingUp) {
        List<PdfInlineText> selected = new ArrayList<>();
        if (anchors == null || anchors.length < 2 || anchors[0] == null || anchors[1] == null) {
            return selected;
        }
        PointF upper = pointingUp ? anchors[1] : anchors[0];
        PointF lower = pointingUp ? anchors[0] : anchors[1];
        for (PdfInlineText line : textLines) {
            RectF b = line.getBound();
            if (b == null || b.bottom < upper.y || b.top > lower.y) {
                continue;
            }
            boolean first = upper.y >= b.top && upper.y <= b.bottom;
            boolean last = lower.y >= b.top && lower.y <= b.bottom;
            float left = first ? upper.x : b.left;
            float right = last ? lower.x : b.right;
            if (first && last) {
                left = Math.min(upper.x, lower.x);
                right = Math.max(upper.x, lower.x);
            }
            PdfInlineText part = line.between(left, right);
            if (part != null) {
                selected.add(part);
            }
        }
        return selected;
    }
}
