package stubs.pdf;

// Stands in for the natives of the PDF renderer declared in com.evtania.app.jni.PdfDocument (the
// SDK's libraries are not in the tree): a Robolectric shadow (register it in robolectric.properties
// `shadows=`), one per opened document. Hands on to Apache PDFBox for what it does cheaply: page
// count and sizes, characters with their boxes, the outline. It never draws: the SDK paints plain
// pages. Coordinates: page points, origin at the page's top-left corner, y growing downwards.
// Outline handles are 1 + the entry's index in the flattened outline; 0 is the root or "none".

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(className = "com.evtania.app.jni.PdfDocument", isInAndroidSdk = false)
public class ShadowPdfDocument {

    /** One character and its box {left, top, right, bottom} in page points. */
    static final class Glyph {
        final String text;
        final float[] box;

        Glyph(String text, float[] box) {
            this.text = text;
            this.box = box;
        }
    }

    /** One outline entry: title, 0-based page (-1 when it has no page destination), first child and next sibling handles. */
    static final class OutlineEntry {
        final String title;
        final int pageIndex;
        long firstChild;
        long nextSibling;

        OutlineEntry(String title, int pageIndex) {
            this.title = title;
            this.pageIndex = pageIndex;
        }
    }

    private PDDocument document;
    private final Map<Integer, List<Glyph>> glyphs = new HashMap<>();
    private List<OutlineEntry> outline;
    private long outlineRoot;

    @Implementation
    protected synchronized void nativeOpenFile(String path, String password) throws IOException {
        document = PDDocument.load(new File(path), password == null ? "" : password);
    }

    @Implementation
    protected synchronized void nativeOpenMemory(byte[] data, String password) throws IOException {
        document = PDDocument.load(data, password == null ? "" : password);
    }

    @Implementation
    protected synchronized int nativeGetPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected synchronized float[] nativeGetPageSize(int pageIndex) {
        PDPage page = document.getPage(pageIndex);
        PDRectangle box = page.getCropBox();
        int rotation = page.getRotation();
        if (rotation == 90 || rotation == 270) {
            return new float[]{box.getHeight(), box.getWidth()};
        }
        return new float[]{box.getWidth(), box.getHeight()};
    }

    @Implementation
    protected int nativeCountChars(int pageIndex) {
        return glyphs(pageIndex).size();
    }

    @Implementation
    protected float[] nativeGetCharBox(int pageIndex, int charIndex) {
        List<Glyph> page = glyphs(pageIndex);
        return charIndex < 0 || charIndex >= page.size() ? null : page.get(charIndex).box.clone();
    }

    @Implementation
    protected String nativeGetBoundedText(int pageIndex, float left, float top, float right, float bottom) {
        StringBuilder text = new StringBuilder();
        for (Glyph glyph : glyphs(pageIndex)) {
            float cx = (glyph.box[0] + glyph.box[2]) / 2f;
            float cy = (glyph.box[1] + glyph.box[3]) / 2f;
            if (cx >= left && cx <= right && cy >= top && cy <= bottom) {
                text.append(glyph.text);
            }
        }
        return text.toString();
    }

    @Implementation
    protected synchronized long nativeGetFirstChildBookmark(long parent) {
        if (parent == 0) {
            outline();
            return outlineRoot;
        }
        return entry(parent).firstChild;
    }

    @Implementation
    protected long nativeGetSiblingBookmark(long bookmark) {
        return entry(bookmark).nextSibling;
    }

    @Implementation
    protected String nativeGetBookmarkTitle(long bookmark) {
        return entry(bookmark).title;
    }

    @Implementation
    protected int nativeGetBookmarkPageIndex(long bookmark) {
        return entry(bookmark).pageIndex;
    }

    @Implementation
    protected synchronized void nativeClose() {
        try {
            document.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Characters of a page in reading order, extracted once and kept; none when the text can't be read. */
    private synchronized List<Glyph> glyphs(int pageIndex) {
        List<Glyph> cached = glyphs.get(pageIndex);
        if (cached != null) {
            return cached;
        }
        final List<Glyph> list = new ArrayList<>();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> textPositions) {
                    for (TextPosition p : textPositions) {
                        float left = p.getXDirAdj();
                        float bottom = p.getYDirAdj();
                        float top = bottom - p.getHeightDir();
                        list.add(new Glyph(p.getUnicode(), new float[]{left, top, left + p.getWidthDirAdj(), bottom}));
                    }
                }
            };
            stripper.setSortByPosition(true);
            stripper.setStartPage(pageIndex + 1);
            stripper.setEndPage(pageIndex + 1);
            stripper.writeText(document, new StringWriter());
        } catch (IOException e) {
            list.clear();
        }
        glyphs.put(pageIndex, list);
        return list;
    }

    private synchronized OutlineEntry entry(long handle) {
        return outline().get((int) handle - 1);
    }

    /** The outline flattened once; a broken outline reads as none. */
    private synchronized List<OutlineEntry> outline() {
        if (outline == null) {
            outline = new ArrayList<>();
            try {
                PDDocumentOutline root = document.getDocumentCatalog().getDocumentOutline();
                outlineRoot = root == null ? 0 : collect(root);
            } catch (IOException e) {
                outline.clear();
                outlineRoot = 0;
            }
        }
        return outline;
    }

    /** Adds the node's children to the outline and returns the first one's handle (0 for none). */
    private long collect(PDOutlineNode node) throws IOException {
        long first = 0;
        OutlineEntry previous = null;
        for (PDOutlineItem item : node.children()) {
            int pageIndex = -1;
            PDDestination destination = item.getDestination();
            if (destination instanceof PDPageDestination) {
                pageIndex = ((PDPageDestination) destination).retrievePageNumber();
            } else if (item.findDestinationPage(document) != null) {
                pageIndex = document.getPages().indexOf(item.findDestinationPage(document));
            }
            OutlineEntry entry = new OutlineEntry(item.getTitle(), pageIndex);
            outline.add(entry);
            long handle = outline.size();
            if (previous == null) {
                first = handle;
            } else {
                previous.nextSibling = handle;
            }
            entry.firstChild = collect(item);
            previous = entry;
        }
        return first;
    }
}
