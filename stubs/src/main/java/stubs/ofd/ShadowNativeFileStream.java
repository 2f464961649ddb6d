package stubs.ofd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the natives of com.evtania.app.base.data.NativeFileStream (library not in the
 * tree), which read from an open file given by its descriptor number: a Robolectric shadow that
 * reads that file for real through /proc/self/fd/&lt;handle&gt;, one stream per handle kept open so
 * successive reads continue where the last one stopped. A handle that is not open reads as empty.
 */
@Implements(className = "com.evtania.app.base.data.NativeFileStream")
public class ShadowNativeFileStream {

    private static final Map<Integer, InputStream> STREAMS = new HashMap<>();

    private static synchronized InputStream stream(int handle) {
        InputStream in = STREAMS.get(handle);
        if (in == null) {
            try {
                in = new FileInputStream("/proc/self/fd/" + handle);
            } catch (IOException e) {
                return null;
            }
            STREAMS.put(handle, in);
        }
        return in;
    }

    @Implementation
    protected static int getAvailableBytes(int h) {
        InputStream in = stream(h);
        try {
            return in == null ? 0 : in.available();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Up to numBytes bytes (fewer at the end of the file, empty there).
     */
    @Implementation
    protected static byte[] read(int handle, int numBytes) {
        InputStream in = stream(handle);
        if (in == null || numBytes <= 0) {
            return new byte[0];
        }
        try {
            byte[] buffer = new byte[numBytes];
            int n = in.read(buffer);
            if (n <= 0) {
                return new byte[0];
            }
            byte[] out = new byte[n];
            System.arraycopy(buffer, 0, out, 0, n);
            return out;
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * Exactly numBytes bytes, or null when the file ends first.
     */
    @Implementation
    protected static byte[] readFully(int handle, int numBytes) {
        InputStream in = stream(handle);
        if (in == null) {
            return null;
        }
        try {
            byte[] buffer = new byte[numBytes];
            int off = 0;
            while (off < numBytes) {
                int n = in.read(buffer, off, numBytes - off);
                if (n < 0) {
                    return null;
                }
                off += n;
            }
            return buffer;
        } catch (IOException e) {
            return null;
        }
    }
}
