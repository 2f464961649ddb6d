package com.evtania.app.jni;

import android.graphics.RectF;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.pdf.PdfRendererStandIn;

/**
 * Handle of an opened PDF document for the viewer (PDFium-like: pages, sizes, text with character
 * boxes, outline). The native renderer is not in the tree; the work is handed on to the
 * renderer stand-in. Text coordinates are page points with the origin at the page's top-left.
 */
public class PdfDocument implements Closeable {

    private final PdfRendererStandIn renderer;

    private PdfDocument(PdfRendererStandIn renderer) {
        this.renderer = renderer;
    }

    public static PdfDocument open(File file, String password) throws IOException {
        return new PdfDocument(PdfRendererStandIn.open(file, password));
    }

    public static PdfDocument open(byte[] data, String password) throws IOException {
        return new PdfDocument(PdfRendererStandIn.open(data, password));
    }

    public int getPageCount() {
        return renderer.getPageCount();
    }

    /**
     * Page size in points.
     */
    public com.evtania.app.jni.compat.SizeF getPageSize(int pageIndex) {
        float[] size = renderer.getPageSize(pageIndex);
        return new com.evtania.app.jni.compat.SizeF(size[0], size[1]);
    }

    public int countCharacters(int pageIndex) {
        try {
            return renderer.getGlyphs(pageIndex).size();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Box of one character in page points, or null for an index outside the page's text.
     */
    public RectF getCharacterBox(int pageIndex, int charIndex) {
        try {
            List<PdfRendererStandIn.Glyph> glyphs = renderer.getGlyphs(pageIndex);
            if (charIndex < 0 || charIndex >= glyphs.size()) {
                return null;
            }
            float[] b = glyphs.get(charIndex).box;
            return new RectF(b[0], b[1], b[2], b[3]);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Text of the characters whose centre lies inside the bounds, in reading order.
     */
    public String getBoundedText(int pageIndex, RectF bounds) {
        if (bounds == null) {
            return null;
        }
        float left = Math.min(bounds.left, bounds.right);
        float right = Math.max(bounds.left, bounds.right);
        float top = Math.min(bounds.top, bounds.bottom);
        float bottom = Math.max(bounds.top, bounds.bottom);
        try {
            StringBuilder text = new StringBuilder();
            for (PdfRendererStandIn.Glyph glyph : renderer.getGlyphs(pageIndex)) {
                float cx = (glyph.box[0] + glyph.box[2]) / 2f;
                float cy = (glyph.box[1] + glyph.box[3]) / 2f;
                if (cx >= left && cx <= right && cy >= top && cy <= bottom) {
                    text.append(glyph.text);
                }
            }
            return text.toString();
        } catch (IOException e) {
            return null;
        }
    }

    public List<Bookmark> getTableOfContents() {
        List<Bookmark> bookmarks = new ArrayList<>();
        try {
            for (PdfRendererStandIn.OutlineEntry entry : renderer.getOutline()) {
                bookmarks.add(new Bookmark(entry, 0));
            }
        } catch (IOException e) {
            // a broken outline shows as none
        }
        return bookmarks;
    }

    @Override
    public void close() {
        try {
            renderer.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * One outline entry. The distance is its depth in the outline tree (0 for top level).
     */
    public static class Bookmark {
        private final String title;
        private final long pageIdx;
        private final int distance;
        private final List<Bookmark> children = new ArrayList<>();

        Bookmark(PdfRendererStandIn.OutlineEntry entry, int distance) {
            this.title = entry.title;
            this.pageIdx = entry.pageIndex;
            this.distance = distance;
            for (PdfRendererStandIn.OutlineEntry child : entry.children) {
                children.add(new Bookmark(child, distance + 1));
            }
        }

        public String getTitle() {
            return title;
        }

        public int getPageIdx() {
            return (int) pageIdx;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<Bookmark> getChildren() {
            return children;
        }

        public int getDistance() {
            return distance;
        }
    }
}
