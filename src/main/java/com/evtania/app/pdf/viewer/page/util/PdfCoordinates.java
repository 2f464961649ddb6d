package com.evtania.app.pdf.viewer.page.util;

import android.graphics.PointF;
import android.graphics.RectF;

import com.evtania.app.pdf.viewer.page.PDFReader;

/**
 * Converts between view coordinates and page points (origin at the page's top-left) of the pages
 * as the reader currently shows them. Without a document the results are null.
 */
public final class PdfCoordinates {

    private PdfCoordinates() {
    }

    /**
     * A rectangle in points on the current page, in view coordinates.
     */
    public static RectF convertPdfPageRectToScreen(RectF pageRect, PDFReader reader) {
        return convertPdfPageRectToScreen(pageRect, reader, reader.getCurrentPage());
    }

    public static RectF convertPdfPageRectToScreen(RectF pageRect, PDFReader reader, int page) {
        if (pageRect == null || reader.getPdfFile() == null) {
            return null;
        }
        float scale = reader.getPageScale(page);
        float x = reader.getPageX(page);
        float y = reader.getPageY(page);
        return new RectF(x + pageRect.left * scale, y + pageRect.top * scale,
                x + pageRect.right * scale, y + pageRect.bottom * scale);
    }

    /**
     * A view point in points on the current page.
     */
    public static PointF convertScreenPointToPdfPagePoint(float x, float y, PDFReader reader) {
        return convertScreenPointToPageBy(x, y, reader, reader.getCurrentPage());
    }

    /**
     * A view point in points on the given page.
     */
    public static PointF convertScreenPointToPageBy(float x, float y, PDFReader reader, int page) {
        if (reader.getPdfFile() == null || page < 0 || page >= reader.getPageCount()) {
            return null;
        }
        float scale = reader.getPageScale(page);
        return new PointF((x - reader.getPageX(page)) / scale, (y - reader.getPageY(page)) / scale);
    }

    /**
     * A view rectangle in points on the current page.
     */
    public static RectF convertScreenRectToPdfPageRect(RectF screenRect, PDFReader reader) {
        if (screenRect == null) {
            return null;
        }
        PointF leftTop = convertScreenPointToPdfPagePoint(screenRect.left, screenRect.top, reader);
        PointF rightBottom = convertScreenPointToPdfPagePoint(screenRect.right, screenRect.bottom, reader);
        if (leftTop == null || rightBottom == null) {
            return null;
        }
        return new RectF(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
    }
}
