/*
 * Checks under Robolectric that BitmapUtils.encodeBase64 returns null for a file whose bytes are
 * not an image.
 */
package com.evtania.app.utils;

import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encodeBase64OfAFileThatIsNoImageIsNull() throws Exception {
        // The .png name shows that the file's content, not its extension, decides the result.
        File file = folder.newFile("note.png");
        Files.write(file.toPath(), "plain text".getBytes("UTF-8"));
        // Robolectric's legacy graphics would otherwise make up a bitmap for any file.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(BitmapUtils.encodeBase64(file));
    }
}
