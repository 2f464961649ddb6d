/*
 * Writes a two-page TIFF with the JDK's ImageIO, then runs TiffDecoderTask under Robolectric, with
 * the TIFF bitmap factory shadowed, once per request: the page count, the second page, and an
 * index past the end. run executes one task and collects the progress values it publishes on the
 * main looper, so each request gets a fresh task and a fresh result list.
 */
package com.evtania.app.tiff;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import stubs.tiff.ShadowTiffBitmapFactory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTiffBitmapFactory.class)
public class TiffPageDecodeTest {

    /**
     * Returns as soon as one progress value arrives, or after 10 s of wall time with an empty
     * list; a caller's get(0) then fails with IndexOutOfBoundsException.
     */
    private static List<TiffDecodeProgress> run(TiffDecodeParams params) throws InterruptedException {
        final List<TiffDecodeProgress> out = new ArrayList<>();
        new TiffDecoderTask() {
            @Override
            protected void onProgressUpdate(TiffDecodeProgress... values) {
                // Only the first value of each update is kept.
                out.add(values[0]);
            }
        }.execute(params);
        long deadline = System.currentTimeMillis() + 10000;
        while (out.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            // Progress updates are posted to the main looper, which Robolectric runs only when
            // idled. The loop sleeps so the background decode can run, then idles so any posted
            // update is delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out;
    }

    @Test
    public void multiPageTiffDecodesPageByPage() throws Exception {
        File tif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.tif");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(tif)) {
            writer.setOutput(out);
            // A write sequence puts each writeToSequence image on its own page. Page 0 is 40x30
            // and page 1 is 64x16, so the size tells which page came back.
            writer.prepareWriteSequence(null);
            BufferedImage first = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            first.setRGB(5, 5, 0xFF0000);
            BufferedImage second = new BufferedImage(64, 16, BufferedImage.TYPE_INT_RGB);
            second.setRGB(1, 1, 0x00FF00);
            writer.writeToSequence(new IIOImage(first, null, null), null);
            writer.writeToSequence(new IIOImage(second, null, null), null);
            writer.endWriteSequence();
        }

        // A page-size request reports how many pages the file has: 2 here.
        TiffDecodeProgress size = run(TiffDecodeParams.pageSize(tif)).get(0);
        assertEquals(TiffDecodeProgress.ProgressType.PAGE_SIZE_DECODED, size.getProgressType());
        assertEquals(2, size.getPageSize());

        // Index 1 is the second page written, so the decoded image must be 64x16.
        DecodedTiffImage page2 = run(TiffDecodeParams.pageIndex(tif, 1)).get(0).getDecodedTiffImage();
        assertEquals(1, page2.getIndex());
        assertEquals(64, page2.getImage().getWidth());
        assertEquals(16, page2.getImage().getHeight());

        // A page past the end is reported as a failure, not as an image.
        TiffDecodeProgress missing = run(TiffDecodeParams.pageIndex(tif, 2)).get(0);
        assertEquals(TiffDecodeProgress.ProgressType.DECODE_ERROR, missing.getProgressType());
    }
}
