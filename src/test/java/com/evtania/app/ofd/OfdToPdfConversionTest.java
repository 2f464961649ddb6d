/*
 * Runs the deprecated OFD-to-PDF converter service in process over a two-page OFD package built
 * here, and checks the PDF it produces. Fonts are first seeded from a TrueType file on the machine
 * into the app's fonts directory, and java.io.tmpdir is pointed at a fresh directory because the
 * converter clears it. The service is bound through its AIDL interface and a callback records
 * status codes. The test then pumps the main looper until a stopping code arrives, and reads the
 * result with PDFBox to compare page count, page text and page width.
 */
package com.evtania.app.ofd;

import android.content.Intent;
import android.os.Looper;

import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.MD5Utils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.ofd.ShadowOfdFileConverterDeprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOfdFileConverterDeprecated.class)
public class OfdToPdfConversionTest {

    /**
     * Namespace for the ofd: prefix; each package part declares it on its root element.
     */
    private static final String NS = "xmlns:ofd=\"http://www.ofdspec.org/2016\"";

    private static void put(ZipOutputStream zip, String name, String xml) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        // Every part is written as UTF-8 bytes with its own XML declaration in front.
        zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String page(String text) {
        // Each page holds a path object and one text line in font 3. DeltaX "g (n-1) 3" gives each
        // of the n-1 steps between n characters a width of 3, so "Hello OFD" with 9 characters
        // gets "g 8 3".
        return "<ofd:Page " + NS + "><ofd:Area><ofd:PhysicalBox>0 0 210 297</ofd:PhysicalBox></ofd:Area>"
                + "<ofd:Content><ofd:Layer ID=\"10\">"
                + "<ofd:PathObject ID=\"11\" Boundary=\"20 20 100 1\" LineWidth=\"50\"><ofd:AbbreviatedData>M 0 0 L 100 0</ofd:AbbreviatedData></ofd:PathObject>"
                + "<ofd:TextObject ID=\"12\" Boundary=\"20 30 170 10\" Font=\"3\" Size=\"5\">"
                + "<ofd:FillColor Value=\"0 0 0\"/><ofd:TextCode X=\"0\" Y=\"5\" DeltaX=\"g " + (text.length() - 1) + " 3\">" + text
                + "</ofd:TextCode></ofd:TextObject></ofd:Layer></ofd:Content></ofd:Page>";
    }

    /** A copy of a font the machine has, saved as the converter's downloaded fonts are. */
    private static void seedFont(File fontsDir, String fontName, Path machineFont) throws Exception {
        // The .ttf is named after the encoded font name, and its .sig file holds the encoded value
        // of the copied file, a CRLF and the word "exact".
        String encoded = MD5Utils.encodeToString(fontName);
        File ttf = new File(fontsDir, encoded + ".ttf");
        Files.copy(machineFont, ttf.toPath());
        try (FileWriter sig = new FileWriter(new File(fontsDir, encoded + ".sig"))) {
            sig.write(MD5Utils.encodeToString(ttf) + "\r\nexact");
        }
    }

    @Test
    public void ofdPagesBecomePdfPagesHoldingTheirText() throws Exception {
        Path machineFont;
        // The stream from Files.walk holds directory handles and is closed by the try block; the
        // first file under /usr/share/fonts ending in Sans.ttf is used.
        try (Stream<Path> fonts = Files.walk(Paths.get("/usr/share/fonts"))) {
            machineFont = fonts.filter(p -> p.toString().endsWith("Sans.ttf")).findFirst()
                    .orElseThrow(() -> new AssertionError("no TrueType font on this machine"));
        }
        // The converter clears java.io.tmpdir (IOUtils.clearCaches): the app's cache dir on Android, /tmp here.
        File tmp = Files.createTempDirectory("ofd-tmpdir").toFile();
        System.setProperty("java.io.tmpdir", tmp.getPath());
        // File.createTempFile may read java.io.tmpdir only once per JVM, so a probe file is made
        // and removed to prove new temp files really land in the fresh directory before anything
        // gets cleared.
        File probe = File.createTempFile("probe", ".tmp");
        probe.delete();
        assertEquals("temp files must not go to the host's temp dir", tmp, probe.getParentFile());
        // Storage is reported as mounted before the fonts directory is looked up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File fontsDir = IOUtils.getFontsDirectory(RuntimeEnvironment.getApplication());
        // Both "default" and SimSun get a copy of the same machine font; SimSun is the font
        // PublicRes.xml declares as ID 3, which the text objects use.
        seedFont(fontsDir, "default", machineFont);
        seedFont(fontsDir, "SimSun", machineFont);

        File ofd = new File(RuntimeEnvironment.getApplication().getCacheDir(), "letter.ofd");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ofd))) {
            // The entries under Doc_0 are named so that Document.xml's relative references,
            // PublicRes.xml and each page's BaseLoc, land on them.
            put(zip, "OFD.xml", "<ofd:OFD " + NS + " DocType=\"OFD\" Version=\"1.0\"><ofd:DocBody><ofd:DocInfo><ofd:DocID>d1</ofd:DocID>"
                    + "<ofd:Title>Letter</ofd:Title></ofd:DocInfo><ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>");
            put(zip, "Doc_0/Document.xml", "<ofd:Document " + NS + "><ofd:CommonData><ofd:MaxUnitID>20</ofd:MaxUnitID>"
                    + "<ofd:PageArea><ofd:PhysicalBox>0 0 210 297</ofd:PhysicalBox></ofd:PageArea><ofd:PublicRes>PublicRes.xml</ofd:PublicRes>"
                    + "</ofd:CommonData><ofd:Pages><ofd:Page ID=\"1\" BaseLoc=\"Pages/Page_0/Content.xml\"/>"
                    + "<ofd:Page ID=\"2\" BaseLoc=\"Pages/Page_1/Content.xml\"/></ofd:Pages></ofd:Document>");
            put(zip, "Doc_0/PublicRes.xml", "<ofd:Res " + NS + " BaseLoc=\"Res\"><ofd:Fonts>"
                    + "<ofd:Font ID=\"3\" FontName=\"SimSun\" FamilyName=\"SimSun\"/></ofd:Fonts></ofd:Res>");
            put(zip, "Doc_0/Pages/Page_0/Content.xml", page("Hello OFD"));
            put(zip, "Doc_0/Pages/Page_1/Content.xml", page("Second page"));
        }

        OfdFileConverterDeprecated service = Robolectric.buildService(OfdFileConverterDeprecated.class).create().get();
        // Stub.asInterface receives the binder that onBind returned in the same process, so calls
        // reach the service directly without IPC.
        IOfdFileConverter converter = IOfdFileConverter.Stub.asInterface(service.onBind(new Intent()));
        final List<Integer> codes = new ArrayList<>();
        converter.registerCallback(new IOfdFileConvertCallback.Stub() {
            @Override
            public void onStatusChanged(int code, String message) {
                // Codes are added under the list's lock because the callback may arrive off the
                // test thread while the wait loop reads the same list.
                synchronized (codes) {
                    codes.add(code);
                }
            }
        });
        converter.convert(ofd.getAbsolutePath());

        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // Idling the main looper lets work the service posted there run, including status
            // callbacks delivered through it.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (codes) {
                // Code 11, any code below 3, or 4, 7 or 8 ends the wait. Only 11 passes the
                // assertion that follows, which prints every code seen on failure.
                if (!codes.isEmpty() && (codes.get(codes.size() - 1) == 11 || codes.get(codes.size() - 1) < 3
                        || codes.get(codes.size() - 1) == 4 || codes.get(codes.size() - 1) == 7 || codes.get(codes.size() - 1) == 8)) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        assertEquals("status codes " + codes, Integer.valueOf(11), codes.get(codes.size() - 1));

        try (PDDocument pdf = PDDocument.load(new File(converter.getResult()))) {
            assertEquals(2, pdf.getNumberOfPages());
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(1);
            stripper.setEndPage(1);
            // Whitespace is removed before matching, so the check does not depend on how the
            // extractor spaces the glyphs; "Hello OFD" is looked for as "HelloOFD".
            String first = stripper.getText(pdf).replaceAll("\\s", "");
            stripper.setStartPage(2);
            stripper.setEndPage(2);
            String second = stripper.getText(pdf).replaceAll("\\s", "");
            assertTrue(first, first.contains("HelloOFD"));
            assertTrue(second, second.contains("Secondpage"));
            // A page width of 210 millimetres at 72/25.4 points per millimetre is about 595.3
            // points, within the 1-point tolerance.
            assertEquals(595f, pdf.getPage(0).getMediaBox().getWidth(), 1f);
        }
    }
}
