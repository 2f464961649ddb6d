package stubs.pdf;

// Stands in for the native PDFium renderer behind com.evtania.app.jni.PdfDocument (the SDK's
// libraries are not in the tree). Hands on to Apache PDFBox for what it does cheaply: page count
// and sizes, characters with their boxes, the outline. It never draws: the SDK paints plain pages.
// Coordinates: page points, origin at the page's top-left corner, y growing downwards.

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

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PdfRendererStandIn implements Closeable {

    /** One character and its box {left, top, right, bottom} in page points. */
    public static final class Glyph {
        public final String text;
        public final float[] box;

        Glyph(String text, float[] box) {
            this.text = text;
            this.box = box;
        }
    }

    /** One outline entry: title, 0-based page (-1 when it has no page destination), children. */
    public static final class OutlineEntry {
        public final String title;
        public final int pageIndex;
        public final List<OutlineEntry> children = new ArrayList<>();

        OutlineEntry(String title, int pageIndex) {
            this.title = title;
            this.pageIndex = pageIndex;
        }
    }

    private final PDDocument document;
    private final Map<Integer, List<Glyph>> glyphs = new HashMap<>();

    private PdfRendererStandIn(PDDocument document) {
        this.document = document;
    }

    public static PdfRendererStandIn open(File file, String password) throws IOException {
        return new PdfRendererStandIn(PDDocument.load(file, password == null ? "" : password));
    }

    public static PdfRendererStandIn open(byte[] data, String password) throws IOException {
        return new PdfRendererStandIn(PDDocument.load(data, password == null ? "" : password));
    }

    public synchronized int getPageCount() {
        return document.getNumberOfPages();
    }

    /** {width, height} in points, the page rotation applied. */
    public synchronized float[] getPageSize(int pageIndex) {
        PDPage page = document.getPage(pageIndex);
        PDRectangle box = page.getCropBox();
        int rotation = page.getRotation();
        if (rotation == 90 || rotation == 270) {
            return new float[]{box.getHeight(), box.getWidth()};
        }
        return new float[]{box.getWidth(), box.getHeight()};
    }

    /** Characters of a page in reading order, extracted once and kept. */
    public synchronized List<Glyph> getGlyphs(int pageIndex) throws IOException {
        List<Glyph> cached = glyphs.get(pageIndex);
        if (cached != null) {
            return cached;
        }
        final List<Glyph> list = new ArrayList<>();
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
        glyphs.put(pageIndex, list);
        return list;
    }

    public synchronized List<OutlineEntry> getOutline() throws IOException {
        List<OutlineEntry> roots = new ArrayList<>();
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        if (outline != null) {
            collect(outline, roots);
        }
        return roots;
    }

    private void collect(PDOutlineNode node, List<OutlineEntry> into) throws IOException {
        for (PDOutlineItem item : node.children()) {
            int pageIndex = -1;
            PDDestination destination = item.getDestination();
            if (destination instanceof PDPageDestination) {
                PDPageDestination pageDestination = (PDPageDestination) destination;
                pageIndex = pageDestination.retrievePageNumber();
            } else if (item.findDestinationPage(document) != null) {
                pageIndex = document.getPages().indexOf(item.findDestinationPage(document));
            }
            OutlineEntry entry = new OutlineEntry(item.getTitle(), pageIndex);
            collect(item, entry.children);
            into.add(entry);
        }
    }

    @Override
    public synchronized void close() throws IOException {
        document.close();
    }
}
