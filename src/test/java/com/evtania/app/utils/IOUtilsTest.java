/*
 * Plain JUnit tests, with no Robolectric runner, that pin three IOUtils contracts. A copy from a
 * missing source fails and leaves the sink unchanged. A fixed-length read can leave its stream
 * open. A byte array written with writeBytes reads back whole through a stream that returns short
 * reads.
 */
package com.evtania.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.file.Files;

/** File copies and the stream reads of IOUtils. */
public class IOUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copyFromMissingSourceKeepsTheSink() throws Exception {
        File sink = folder.newFile("a.pdf");
        Files.write(sink.toPath(), "kept".getBytes("UTF-8"));
        try {
            // The copy must throw FileNotFoundException; reaching fail means it returned normally.
            IOUtils.copy(new File(folder.getRoot(), "missing.pdf"), sink);
            fail("missing source copied");
        } catch (FileNotFoundException expected) {
        }
        assertEquals("kept", new String(Files.readAllBytes(sink.toPath()), "UTF-8"));
        // Besides keeping the sink's content, the failed copy must leave no file named ~a in the
        // folder.
        assertFalse(new File(folder.getRoot(), "~a").exists());
    }

    @Test
    public void readFullyLeavesTheStreamOpenWhenAsked() throws Exception {
        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        // Asks for 2 of the 4 bytes, with false as the third argument.
        assertArrayEquals(new byte[]{1, 2}, IOUtils.readFully(in, 2, false));
        // BufferedInputStream throws IOException on read after close, so getting byte 3 shows the
        // stream stayed open and only two bytes were consumed.
        assertEquals(3, in.read());
    }

    @Test
    public void readBytesCompletesShortReads() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The int written after the array checks that readBytes consumes exactly what writeBytes
        // wrote, no more and no less.
        IOUtils.writeBytes(out, new byte[]{1, 2, 3, 4, 5});
        out.writeInt(42);
        // A stream that hands out at most two bytes a read, as sockets and pipes may.
        DataInputStream in = new DataInputStream(
                new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        // Capping len at 2 makes the five array bytes arrive in at least three
                        // reads (2, 2, 1), so readBytes must keep reading until the array is full.
                        return super.read(b, off, Math.min(len, 2));
                    }
                });
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, IOUtils.readBytes(in));
        assertEquals(42, in.readInt());
    }
}
