/*
 * Writes one 40×30 image as a PNG, a JPEG and a three-page TIFF in the cache folder. Each file is
 * opened through the SDK's openLocalImageDocument, and ImageViewerActivity is started from the
 * intent that call fired. pagesShown polls the viewer's RecyclerView until its adapter has items,
 * then checks that the viewer is still open and that its title is the file name.
 * ShadowTiffBitmapFactory is installed for the whole class and takes over TIFF decoding. The final
 * checks confirm that a TIFF page fills the screen and that a fling moves exactly one page.
 */
package com.evtania.app.subscaleview.viewer;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import stubs.tiff.ShadowTiffBitmapFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's image calls open PNG, JPEG and multi-page TIFF files in the image viewer, a page each, one per screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTiffBitmapFactory.class)
public class ImageViewerActivityTest {

    /** The viewer's pages, once it has them. */
    private static RecyclerView pagesShown(AppCompatActivity host, File file, Params.ImageFileType type) throws Exception {
        DocumentsLibrary.getInstance().newSDKInstance(host).openLocalImageDocument(file.getPath(), null, type);
        // The SDK call only records the viewer intent on the host; the test takes that intent and
        // builds the activity from it itself.
        Intent started = shadowOf(host).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        RecyclerView pages = viewer.findViewById(R.id.content);
        // Pages load asynchronously, so this polls every 10 ms, idling the main looper, for up to
        // 10 seconds until the adapter has at least one item.
        long deadline = System.currentTimeMillis() + 10000;
        while (pages.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The file name is the assertion message, so a failure shows which format broke.
        assertFalse(file.getName(), viewer.isFinishing());
        assertEquals(file.getName(), viewer.getTitle().toString());
        return pages;
    }

    @Test
    public void pngJpegAndTiffOpenPageByPage() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        File png = new File(host.getCacheDir(), "photo.png");
        ImageIO.write(image, "png", png);
        File jpg = new File(host.getCacheDir(), "photo.jpg");
        ImageIO.write(image, "jpg", jpg);
        File tif = new File(host.getCacheDir(), "scan.tiff");
        // Uses the first TIFF writer ImageIO offers. Three writeToSequence calls inside one
        // prepare/end sequence give a single file with three pages.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(tif)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < 3; i++) {
                writer.writeToSequence(new IIOImage(image, null, null), null);
            }
            writer.endWriteSequence();
        }

        // PNG and JPEG each give exactly one page.
        assertEquals(1, pagesShown(host, png, Params.ImageFileType.PNG).getAdapter().getItemCount());
        assertEquals(1, pagesShown(host, jpg, Params.ImageFileType.JPG).getAdapter().getItemCount());
        RecyclerView pages = pagesShown(host, tif, Params.ImageFileType.TIFF);
        // Each TIFF page becomes its own adapter item, so the three-page file gives 3.
        assertEquals(3, pages.getAdapter().getItemCount());

        // A page fills the screen, and a swipe moves on by one page.
        shadowOf(Looper.getMainLooper()).idle();
        // A child as wide as the list means one page fills the screen.
        assertEquals(pages.getWidth(), pages.getChildAt(0).getWidth());
        // A horizontal fling at 5000 px/s, then two seconds of idling, lets the scroll and any
        // snapping settle. Position 1 as the first fully visible item means the list moved one
        // page, not more.
        pages.fling(5000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }
}
