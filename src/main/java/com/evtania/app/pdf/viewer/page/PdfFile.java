package com.evtania.app.pdf.viewer.page;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evtania.app.jni.PdfDocument;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.viewer.page.exception.PageRenderingException;
import com.evtania.app.pdf.viewer.page.util.FitPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * The opened document laid out for a view: each page fitted to the view by the fit policy, pages
 * one after another along the swipe axis with spacing between them. Sizes and offsets scale with
 * the zoom. Text queries take page points (origin top-left).
 */
public class PdfFile {

    private PdfDocument pdfDocument;
    private final List<SizeF> originalPageSizes = new ArrayList<>();
    private final List<SizeF> pageSizes = new ArrayList<>();
    private final List<Float> pageOffsets = new ArrayList<>();
    private final boolean isVertical;
    private final int spacingPx;
    private final FitPolicy fitPolicy;
    private float documentLength = 0;
    private SizeF maxPageSize = new SizeF(0, 0);

    public PdfFile(PdfDocument pdfDocument, FitPolicy fitPolicy, int viewWidth, int viewHeight,
                   boolean isVertical, int spacingPx) {
        this.pdfDocument = pdfDocument;
        this.fitPolicy = fitPolicy == null ? FitPolicy.WIDTH : fitPolicy;
        this.isVertical = isVertical;
        this.spacingPx = spacingPx;
        int count = pdfDocument.getPageCount();
        for (int i = 0; i < count; i++) {
            originalPageSizes.add(pdfDocument.getPageSize(i));
        }
        recalculatePageSizes(viewWidth, viewHeight);
    }

    /**
     * Fits every page into a view of the given size (at zoom 1) and lays the pages out again.
     */
    public void recalculatePageSizes(int viewWidth, int viewHeight) {
        pageSizes.clear();
        float maxWidth = 0, maxHeight = 0;
        for (SizeF original : originalPageSizes) {
            SizeF fitted = fit(original, Math.max(1, viewWidth), Math.max(1, viewHeight));
            pageSizes.add(fitted);
            maxWidth = Math.max(maxWidth, fitted.getWidth());
            maxHeight = Math.max(maxHeight, fitted.getHeight());
        }
        maxPageSize = new SizeF(maxWidth, maxHeight);
        pageOffsets.clear();
        float offset = 0;
        for (int i = 0; i < pageSizes.size(); i++) {
            pageOffsets.add(offset);
            SizeF size = pageSizes.get(i);
            offset += (isVertical ? size.getHeight() : size.getWidth()) + spacingPx;
        }
        documentLength = Math.max(0, offset - spacingPx);
    }

    private SizeF fit(SizeF page, int viewWidth, int viewHeight) {
        float ratio = page.getWidth() / page.getHeight();
        switch (fitPolicy) {
            case HEIGHT:
                return new SizeF(viewHeight * ratio, viewHeight);
            case BOTH: {
                float width = viewWidth;
                float height = width / ratio;
                if (height > viewHeight) {
                    height = viewHeight;
                    width = height * ratio;
                }
                return new SizeF(width, height);
            }
            case WIDTH:
            default:
                return new SizeF(viewWidth, viewWidth / ratio);
        }
    }

    public PdfDocument getPdfDocument() {
        return pdfDocument;
    }

    public int getPagesCount() {
        return originalPageSizes.size();
    }

    /**
     * Size of the page fitted to the view at zoom 1; an index out of range gives 0 × 0.
     */
    public SizeF getPageSize(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= pageSizes.size()) {
            return new SizeF(0, 0);
        }
        return pageSizes.get(pageIndex);
    }

    /**
     * The page's own size in points.
     */
    public SizeF getOriginalPageSize(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= originalPageSizes.size()) {
            return new SizeF(0, 0);
        }
        return originalPageSizes.get(pageIndex);
    }

    public SizeF getScaledPageSize(int pageIndex, float zoom) {
        SizeF size = getPageSize(pageIndex);
        return new SizeF(size.getWidth() * zoom, size.getHeight() * zoom);
    }

    public SizeF getMaxPageSize() {
        return maxPageSize;
    }

    public float getMaxPageWidth() {
        return maxPageSize.getWidth();
    }

    public float getMaxPageHeight() {
        return maxPageSize.getHeight();
    }

    public float getDocLen(float zoom) {
        return documentLength * zoom;
    }

    public int getSpacingPx() {
        return spacingPx;
    }

    /**
     * Start of the page along the swipe axis; an index out of range gives 0.
     */
    public float getPageOffset(int pageIndex, float zoom) {
        if (pageIndex < 0 || pageIndex >= pageOffsets.size()) {
            return 0;
        }
        return pageOffsets.get(pageIndex) * zoom;
    }

    /**
     * Offset of the page across the swipe axis that centres it against the widest page.
     */
    public float getSecondaryPageOffset(int pageIndex, float zoom) {
        SizeF size = getPageSize(pageIndex);
        if (isVertical) {
            return zoom * (maxPageSize.getWidth() - size.getWidth()) / 2;
        }
        return zoom * (maxPageSize.getHeight() - size.getHeight()) / 2;
    }

    /**
     * The page at a position along the swipe axis (clamped to the first and last page).
     */
    public int getPageAtOffset(float offset, float zoom) {
        int page = 0;
        for (int i = 0; i < pageOffsets.size(); i++) {
            if (pageOffsets.get(i) * zoom - spacingPx * zoom / 2f <= offset) {
                page = i;
            } else {
                break;
            }
        }
        return page;
    }

    public boolean openPage(int pageIndex) throws PageRenderingException {
        if (pdfDocument == null || pageIndex < 0 || pageIndex >= getPagesCount()) {
            throw new PageRenderingException(pageIndex, new IllegalArgumentException("no page " + pageIndex));
        }
        return true;
    }

    /**
     * Paints the page into the bitmap's bounds. The renderer draws no content: the page is a plain
     * white sheet.
     */
    public void renderPageBitmap(Bitmap bitmap, int pageIndex, Rect bounds, boolean annotationRendering) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.eraseColor(Color.WHITE);
        }
    }

    /**
     * Maps a rectangle in page points onto a page drawn at (startX, startY) with the given size.
     */
    public RectF mapRectToDevice(int pageIndex, int startX, int startY, int sizeX, int sizeY, RectF rect) {
        SizeF original = getOriginalPageSize(pageIndex);
        if (original.getWidth() <= 0 || original.getHeight() <= 0 || rect == null) {
            return new RectF();
        }
        float sx = sizeX / original.getWidth();
        float sy = sizeY / original.getHeight();
        return new RectF(startX + rect.left * sx, startY + rect.top * sy,
                startX + rect.right * sx, startY + rect.bottom * sy);
    }

    public int countCharactersOnPage(int pageIndex) {
        return pdfDocument == null ? 0 : pdfDocument.countCharacters(pageIndex);
    }

    public RectF measureCharacterBox(int pageIndex, int charIndex) {
        return pdfDocument == null ? null : pdfDocument.getCharacterBox(pageIndex, charIndex);
    }

    public String extractText(int pageIndex, RectF bounds) {
        return pdfDocument == null ? null : pdfDocument.getBoundedText(pageIndex, bounds);
    }

    public List<PdfDocument.Bookmark> getBookmarks() {
        if (pdfDocument == null) {
            return new ArrayList<>();
        }
        return pdfDocument.getTableOfContents();
    }

    public void dispose() {
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = null;
    }
}
