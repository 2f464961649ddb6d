/*
 * Reads the TIFF through javax.imageio and exchanges every option value with the passed objects
 * only by reflection on their public fields, so a missing or mistyped field surfaces as
 * IllegalStateException. A failing progress callback is silently ignored.
 */
package stubs.tiff;

import android.graphics.Bitmap;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Stands in for the native libtiff wrapper behind com.evtania.app.libtiff.TiffBitmapFactory (its
 * library is not in the tree): a Robolectric shadow of its native decode that reads the file for
 * real with the JDK's javax.imageio TIFF reader (JDK 9+). It fills the DecodeOptions out* fields
 * (page size, page index, page count), honours inJustDecodeBounds and inSampleSize, reports
 * progress per row block, and returns an ARGB_8888 Bitmap. A file the reader cannot open throws
 * the library's CantOpenFileException.
 */
@Implements(className = "com.evtania.app.libtiff.TiffBitmapFactory")
public class ShadowTiffBitmapFactory {

    @Implementation
    protected static Bitmap nativeDecodePath(String path,
            @ClassName("com.evtania.app.libtiff.DecodeOptions") Object options,
            @ClassName("com.evtania.app.libtiff.IProgressListener") Object listener) {
        ImageInputStream in = null;
        ImageReader reader = null;
        try {
            in = ImageIO.createImageInputStream(new File(path));
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers == null || !readers.hasNext()) {
                throw cantOpen(path);
            }
            reader = readers.next();
            reader.setInput(in, false, true);
            int count = reader.getNumImages(true);
            int index = getInt(options, "inDirectoryNumber");
            if (index < 0 || index >= count) {
                throw new IllegalArgumentException("page " + index + " of " + count);
            }
            set(options, "outDirectoryCount", count);
            set(options, "outCurDirectoryNumber", index);
            set(options, "outWidth", reader.getWidth(index));
            set(options, "outHeight", reader.getHeight(index));
            if (getBoolean(options, "inJustDecodeBounds")) {
                return null;
            }
            int sample = Math.max(1, getInt(options, "inSampleSize"));
            ImageReadParam param = reader.getDefaultReadParam();
            param.setSourceSubsampling(sample, sample, 0, 0);
            BufferedImage image = reader.read(index, param);
            int w = image.getWidth();
            int h = image.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                image.getRGB(0, y, w, 1, pixels, y * w, w);
                if (listener != null && (y % 64 == 63 || y == h - 1)) {
                    report(listener, y + 1, h);
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            throw cantOpen(path);
        } finally {
            if (reader != null) {
                reader.dispose();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static RuntimeException cantOpen(String path) {
        try {
            Class<?> c = Class.forName("com.evtania.app.libtiff.exceptions.CantOpenFileException");
            return (RuntimeException) c.getConstructor(String.class).newInstance(path);
        } catch (ReflectiveOperationException e) {
            return new IllegalStateException("Can't open file " + path);
        }
    }

    private static void report(Object listener, long current, long total) {
        try {
            Method m = listener.getClass().getMethod("reportProgress", long.class, long.class);
            m.setAccessible(true);
            m.invoke(listener, current, total);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        return o.getClass().getField(name);
    }

    private static int getInt(Object o, String name) {
        try {
            return field(o, name).getInt(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean getBoolean(Object o, String name) {
        try {
            return field(o, name).getBoolean(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object o, String name, int value) {
        try {
            field(o, name).setInt(o, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
