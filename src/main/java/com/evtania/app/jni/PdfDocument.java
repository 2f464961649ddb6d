package com.evtania.app.jni;

import android.graphics.RectF;

import com.evtania.app.utils.NativesHelper;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handle of an opened PDF document for the viewer (PDFium-like: pages, sizes, text with character
 * boxes, outline), over the native PDF renderer. Text coordinates are page points with the origin
 * at the page's top-left. Outline entries are addressed by handles, 0 standing for the outline's
 * root (as a child's parent) and for "none" (as an answer).
 */
public class PdfDocument implements Closeable {

    static {
        // The renderer's natives are in the SDK's libraries, loaded once when the class loads.
        NativesHelper.load();
    }

    private PdfDocument() {
    }

    public static PdfDocument open(File file, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        document.nativeOpenFile(file.getAbsolutePath(), password);
        return document;
    }

    public static PdfDocument open(byte[] data, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        document.nativeOpenMemory(data, password);
        return document;
    }

    private native void nativeOpenFile(String path, String password) throws IOException;

    private native void nativeOpenMemory(byte[] data, String password) throws IOException;

    private native int nativeGetPageCount();

    /** {width, height} in points, the page rotation applied. */
    private native float[] nativeGetPageSize(int pageIndex);

    private native int nativeCountChars(int pageIndex);

    /** {left, top, right, bottom} in page points, or null outside the page's text. */
    private native float[] nativeGetCharBox(int pageIndex, int charIndex);

    /** Text of the characters whose centre lies inside the rectangle, in reading order. */
    private native String nativeGetBoundedText(int pageIndex, float left, float top, float right, float bottom);

    private native long nativeGetFirstChildBookmark(long parent);

    private native long nativeGetSiblingBookmark(long bookmark);

    private native String nativeGetBookmarkTitle(long bookmark);

    /** 0-based page of the entry's destination, -1 when it has none. */
    private native int nativeGetBookmarkPageIndex(long bookmark);

    private native void nativeClose();

    public int getPageCount() {
        return nativeGetPageCount();
    }

    /**
     * Page size in points.
     */
    public com.evtania.app.jni.compat.SizeF getPageSize(int pageIndex) {
        float[] size = nativeGetPageSize(pageIndex);
        return new com.evtania.app.jni.compat.SizeF(size[0], size[1]);
    }

    public int countCharacters(int pageIndex) {
        return nativeCountChars(pageIndex);
    }

    /**
     * Box of one character in page points, or null for an index outside the page's text.
     */
    public RectF getCharacterBox(int pageIndex, int charIndex) {
        float[] box = nativeGetCharBox(pageIndex, charIndex);
        return box == null ? null : new RectF(box[0], box[1], box[2], box[3]);
    }

    /**
     * Text of the characters whose centre lies inside the bounds, in reading order.
     */
    public String getBoundedText(int pageIndex, RectF bounds) {
        if (bounds == null) {
            return null;
        }
        return nativeGetBoundedText(pageIndex, Math.min(bounds.left, bounds.right), Math.min(bounds.top, bounds.bottom),
                Math.max(bounds.left, bounds.right), Math.max(bounds.top, bounds.bottom));
    }

    public List<Bookmark> getTableOfContents() {
        List<Bookmark> bookmarks = new ArrayList<>();
        collectBookmarks(nativeGetFirstChildBookmark(0), 0, bookmarks);
        return bookmarks;
    }

    private void collectBookmarks(long bookmark, int distance, List<Bookmark> into) {
        for (; bookmark != 0; bookmark = nativeGetSiblingBookmark(bookmark)) {
            Bookmark entry = new Bookmark(nativeGetBookmarkTitle(bookmark), nativeGetBookmarkPageIndex(bookmark), distance);
            collectBookmarks(nativeGetFirstChildBookmark(bookmark), distance + 1, entry.children);
            into.add(entry);
        }
    }

    @Override
    public void close() {
        nativeClose();
    }

    /**
     * One outline entry. The distance is its depth in the outline tree (0 for top level).
     */
    public static class Bookmark {
        private final String title;
        private final long pageIdx;
        private final int distance;
        private final List<Bookmark> children = new ArrayList<>();

        Bookmark(String title, long pageIdx, int distance) {
            this.title = title;
            this.pageIdx = pageIdx;
            this.distance = distance;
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
