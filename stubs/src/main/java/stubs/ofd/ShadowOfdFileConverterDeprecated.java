package stubs.ofd;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the native PDF writer of com.evtania.app.ofd.OfdFileConverterDeprecated (library
 * "docsign_sdk", not in the tree): a Robolectric shadow of its native methods that draws the
 * pages into a PDF for real with Apache PDFBox 2.0.x. Units are PDF points with the origin at the
 * bottom left, as the converter hands them over. Text is drawn character by character at the
 * given positions with the font registered for its id (the fallback font when that font is
 * missing or lacks the character, a standard Helvetica when no font file loads); paths follow the
 * converter's operation codes (S/M 0/1 move, L 2 line, Q 3 quadratic, B 4 cubic, A 5 arc as a
 * line to its end point, C 6 close); images are PNG bytes. Batch 0 is the document context;
 * batches above 0 are the sub-documents of very long files, joined in batch order on save.
 */
@Implements(className = "com.evtania.app.ofd.OfdFileConverterDeprecated")
public class ShadowOfdFileConverterDeprecated {

    @RealObject
    private Object realObject;

    private final Map<Integer, Context> contexts = new TreeMap<>();

    private static final class Context {
        final PDDocument doc = new PDDocument();
        final String path;
        final Map<Integer, PDFont> fonts = new HashMap<>();
        final TreeMap<Integer, PDPage> pages = new TreeMap<>();
        final Map<Integer, PDPageContentStream> streams = new HashMap<>();
        PDFont fallback;

        Context(String path) {
            this.path = path;
        }

        PDFont fallback() {
            return fallback != null ? fallback : PDType1Font.HELVETICA;
        }
    }

    private synchronized Context context(int batch) {
        return contexts.get(batch);
    }

    @Implementation
    protected synchronized long createContextInternal(String pdfPath, String sdkSignature) {
        Context ctx = new Context(pdfPath);
        ctx.doc.getDocumentInformation().setProducer(sdkSignature);
        contexts.put(0, ctx);
        return 1L;
    }

    @Implementation
    protected synchronized boolean isDocumentReadyInternal() {
        return contexts.containsKey(0);
    }

    @Implementation
    protected synchronized long createSubContextInternal(String pdfPath, String sdkSignature, int batch) {
        Context ctx = new Context(pdfPath);
        ctx.doc.getDocumentInformation().setProducer(sdkSignature);
        contexts.put(batch, ctx);
        return batch + 1L;
    }

    @Implementation
    protected synchronized boolean isSubContextReadyInternal(int batch) {
        return contexts.containsKey(batch);
    }

    private static PDFont loadFont(PDDocument doc, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return PDType0Font.load(doc, new File(path));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Implementation
    protected synchronized void createFallbackFontInternal(int batch, long docMemPtr, String fontPath, String fontName, String family) {
        Context ctx = context(batch);
        if (ctx != null) {
            ctx.fallback = loadFont(ctx.doc, fontPath);
        }
    }

    @Implementation
    protected synchronized void createFontInternal(int batch, long docMemPtr, int fontId, String fontPath, String fontName, String family,
                                                   boolean isBold, boolean isItalic, boolean isSerif, boolean isSymbol, boolean isFixed) {
        Context ctx = context(batch);
        if (ctx != null) {
            PDFont font = loadFont(ctx.doc, fontPath);
            if (font != null) {
                ctx.fonts.put(fontId, font);
            }
        }
    }

    @Implementation
    protected synchronized void beginPageContextInternal(int batch, long docMemPtr, int pageIndex, double pageWidth, double pageHeight) {
        Context ctx = context(batch);
        if (ctx == null) {
            return;
        }
        PDPage page = new PDPage(new PDRectangle((float) pageWidth, (float) pageHeight));
        ctx.pages.put(pageIndex, page);
        try {
            ctx.streams.put(pageIndex, new PDPageContentStream(ctx.doc, page));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized PDPageContentStream stream(int batch, int pageIndex) {
        Context ctx = context(batch);
        return ctx == null ? null : ctx.streams.get(pageIndex);
    }

    private static boolean canShow(PDFont font, String text) {
        try {
            font.encode(text);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    @Implementation
    protected synchronized void appendTextInternal(int batch, int pageIndex, int[][] glyph, double[][] offset, String[] vals,
                                                   int fontId, double[] rgb, float fontSize) {
        Context ctx = context(batch);
        PDPageContentStream cs = stream(batch, pageIndex);
        if (ctx == null || cs == null) {
            return;
        }
        PDFont font = ctx.fonts.get(fontId);
        try {
            cs.setNonStrokingColor((float) rgb[0], (float) rgb[1], (float) rgb[2]);
            for (int i = 0; i < glyph.length; i++) {
                String text = vals != null && i < vals.length && vals[i] != null ? vals[i] : String.valueOf((char) glyph[i][1]);
                PDFont use = font != null && canShow(font, text) ? font : ctx.fallback();
                if (!canShow(use, text)) {
                    continue;
                }
                cs.beginText();
                cs.setFont(use, fontSize);
                cs.newLineAtOffset((float) offset[i][0], (float) offset[i][1]);
                cs.showText(text);
                cs.endText();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected synchronized void createPathInternal(int batch, int pageIndex, double[][] seqs, double lineWidth, double[] rgb,
                                                   int lineJoin, int lineCap, boolean isStroke, boolean isFill, boolean evenOddFillRule) {
        PDPageContentStream cs = stream(batch, pageIndex);
        if (cs == null || seqs == null) {
            return;
        }
        try {
            cs.setLineWidth((float) lineWidth);
            cs.setLineJoinStyle(lineJoin);
            cs.setLineCapStyle(lineCap);
            cs.setStrokingColor((float) rgb[0], (float) rgb[1], (float) rgb[2]);
            cs.setNonStrokingColor((float) rgb[0], (float) rgb[1], (float) rgb[2]);
            double cx = 0, cy = 0;
            for (double[] s : seqs) {
                if (s == null || s.length == 0) {
                    continue;
                }
                int op = (int) s[0];
                switch (op) {
                    case 0:
                    case 1:
                        cs.moveTo((float) s[1], (float) s[2]);
                        cx = s[1];
                        cy = s[2];
                        break;
                    case 2:
                        cs.lineTo((float) s[1], (float) s[2]);
                        cx = s[1];
                        cy = s[2];
                        break;
                    case 3: {
                        // Quadratic (control, end) as the equivalent cubic.
                        double c1x = cx + 2.0 / 3 * (s[1] - cx), c1y = cy + 2.0 / 3 * (s[2] - cy);
                        double c2x = s[3] + 2.0 / 3 * (s[1] - s[3]), c2y = s[4] + 2.0 / 3 * (s[2] - s[4]);
                        cs.curveTo((float) c1x, (float) c1y, (float) c2x, (float) c2y, (float) s[3], (float) s[4]);
                        cx = s[3];
                        cy = s[4];
                        break;
                    }
                    case 4:
                        cs.curveTo((float) s[1], (float) s[2], (float) s[3], (float) s[4], (float) s[5], (float) s[6]);
                        cx = s[5];
                        cy = s[6];
                        break;
                    case 5:
                        if (s.length >= 8) {
                            cs.lineTo((float) s[6], (float) s[7]);
                            cx = s[6];
                            cy = s[7];
                        }
                        break;
                    case 6:
                        cs.closePath();
                        break;
                    default:
                        break;
                }
            }
            if (isFill && isStroke) {
                if (evenOddFillRule) {
                    cs.fillAndStrokeEvenOdd();
                } else {
                    cs.fillAndStroke();
                }
            } else if (isFill) {
                if (evenOddFillRule) {
                    cs.fillEvenOdd();
                } else {
                    cs.fill();
                }
            } else if (isStroke) {
                cs.stroke();
            } else {
                cs.closePath();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected synchronized void createImageInternal(int batch, int pageIndex, int resId, byte[] imageData, byte[] imageMask,
                                                    double x, double y, double width, double height) {
        Context ctx = context(batch);
        PDPageContentStream cs = stream(batch, pageIndex);
        if (ctx == null || cs == null || imageData == null) {
            return;
        }
        try {
            PDImageXObject image = PDImageXObject.createFromByteArray(ctx.doc, imageData, "res" + resId);
            cs.drawImage(image, (float) x, (float) y, (float) width, (float) height);
        } catch (IOException | IllegalArgumentException e) {
            // An image PDFBox cannot read is left out of the page.
        }
    }

    @Implementation
    protected synchronized void savePageStateInternal(int batch, int pageIndex) {
        PDPageContentStream cs = stream(batch, pageIndex);
        try {
            if (cs != null) {
                cs.saveGraphicsState();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected synchronized void restorePageStateInternal(int batch, int pageIndex) {
        PDPageContentStream cs = stream(batch, pageIndex);
        try {
            if (cs != null) {
                cs.restoreGraphicsState();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected synchronized void finishPageContextInternal(int batch, int pageIndex) {
        Context ctx = context(batch);
        if (ctx == null) {
            return;
        }
        PDPageContentStream cs = ctx.streams.remove(pageIndex);
        try {
            if (cs != null) {
                cs.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the document: its pages in page order. With sub-documents only (very long files) the
     * pages of every batch go, in batch order, into the converter's target file.
     */
    @Implementation
    protected synchronized void saveInternal() {
        try {
            Context main = contexts.get(0);
            if (main == null) {
                main = new Context(targetPath());
                contexts.put(0, main);
            }
            for (Map.Entry<Integer, Context> e : contexts.entrySet()) {
                Context ctx = e.getValue();
                for (PDPageContentStream cs : ctx.streams.values()) {
                    cs.close();
                }
                ctx.streams.clear();
                for (PDPage page : ctx.pages.values()) {
                    if (e.getKey() == 0) {
                        main.doc.addPage(page);
                    } else {
                        main.doc.importPage(page);
                    }
                }
            }
            main.doc.save(new File(main.path));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            closeAll();
        }
    }

    @Implementation
    protected synchronized void destroyContextInternal() {
        closeAll();
    }

    private void closeAll() {
        for (Context ctx : contexts.values()) {
            try {
                ctx.doc.close();
            } catch (IOException ignored) {
            }
        }
        contexts.clear();
    }

    private String targetPath() {
        try {
            Field f = realObject.getClass().getDeclaredField("mPDFFileCreated");
            f.setAccessible(true);
            return ((File) f.get(realObject)).getAbsolutePath();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
