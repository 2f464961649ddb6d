/*
 * Static helpers for Android bitmaps. They open input streams for content or data URIs, decode
 * images from bytes, base64, files, drawables and TIFF, and encode bitmaps to PNG bytes or base64
 * text. They also save bitmaps to disk, crop away a uniform background color, extract the alpha
 * channel and report memory use. toByteArray, encodeBitmap, white and removeWhiteBackground
 * recycle the bitmap passed to them, so a caller must not touch that argument afterwards.
 * decodeTiffFile works on a new thread and reports only through its callback.
 */
package com.evtania.app.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.evtania.app.libtiff.DecodeOptions;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.callback.ResultCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class BitmapUtils {

    private static final String TAG = "Acme";
    private static final String BASE64_URI_PREFIX = "base64,";
    /**
     * Matches a scheme-specific part that has optional media-type parameters ending in ";"
     * followed by "base64,", for example "image/png;base64,iVBO".
     */
    private static final Pattern BASE64_IMAGE_URI_PATTERN = Pattern.compile("^(?:.*;)?base64,.*");

    public interface InputStreamFactory {
        InputStream createInputStream() throws FileNotFoundException;
    }

    /**
     * A "data" URI is decoded in memory; any other scheme is opened through
     * ContentResolver.openInputStream.
     */
    public static InputStreamFactory createInputStreamFactory(final ContentResolver resolver, final Uri uri) {
        String scheme = uri.getScheme();
        if ("data".equals(scheme)) {
            return new DataInputStreamFactory(resolver, uri);
        } else {
            return new BaseInputStreamFactory(resolver, uri);
        }
    }

    private static class DataInputStreamFactory extends BaseInputStreamFactory {

        /**
         * Decoded bytes are cached after the first successful parse, and each later call wraps the
         * same array in a fresh ByteArrayInputStream. A failed parse leaves this null, so parsing
         * is tried again on the next call.
         */
        private byte[] mData;

        public DataInputStreamFactory(ContentResolver resolver, Uri uri) {
            super(resolver, uri);
        }

        @Override
        public InputStream createInputStream() throws FileNotFoundException {
            if (mData == null) {
                mData = parseDataUri(mUri);
            }
            // Falls back to the resolver when the URI is not base64 or its payload fails to
            // decode.
            if (null == mData) return super.createInputStream();
            return new ByteArrayInputStream(mData);
        }
        /**
         * A bare "base64," prefix is decoded with the URL_SAFE alphabet. With a media type the
         * payload is decoded with DEFAULT after the first "base64,": for "image/png;base64,iVBO",
         * indexOf gives 10, so decoding starts at 17. Base64.decode throws
         * IllegalArgumentException on bad input, which becomes null here.
         */
        private byte[] parseDataUri(Uri uri) {
            String specific = uri.getSchemeSpecificPart();
            try {
                if (specific.startsWith(BASE64_URI_PREFIX)) {
                    return Base64.decode(specific.substring(BASE64_URI_PREFIX.length()), Base64.URL_SAFE);
                } else if (BASE64_IMAGE_URI_PATTERN.matcher(specific).matches()) {
                    int i = specific.indexOf(BASE64_URI_PREFIX);
                    return Base64.decode(specific.substring(i + BASE64_URI_PREFIX.length()), Base64.DEFAULT);
                } else {
                    return null;
                }
            } catch (IllegalArgumentException e) {
                RhLogger.d("Mailformed data URI: " + e);
                return null;
            }
        }
    }

    private static class BaseInputStreamFactory implements InputStreamFactory {

        protected final ContentResolver mResolver;
        protected final Uri mUri;

        public BaseInputStreamFactory(final ContentResolver resolver,
                                      final Uri uri) {
            this.mResolver = resolver;
            this.mUri = uri;
        }

        @Override
        public InputStream createInputStream() throws FileNotFoundException {
            return mResolver.openInputStream(mUri);
        }
    }

    /**
     * Returns null for a null or recycled bitmap. PNG is lossless, so the quality value 100 has no
     * effect; the input is recycled once its bytes are taken.
     */
    public static byte[] toByteArray(final Bitmap bitmap) {
        if (null == bitmap || bitmap.isRecycled()) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final byte[] bytes = baos.toByteArray();
        bitmap.recycle();
        return bytes;
    }

    /**
     * 将一张图片逐像素与背景色对比，若相同，则去除，并记录有效图片的位置区域。
     * <p/>
     * 用法，参考如下事例：
     * <p/>
     * BitmapTrim trim = BitmapUtils.trimColor("TestBitmap", fit, Color.WHITE, true);
     * <p/>
     * if(null != trim) {
     * RhLogger.intd(" trim " + Arrays.toString(trim.coordinate));
     * }
     *
     * @return 返回有效色彩的边框坐标，按照 left, top, width, height 的单位记录位置；
     * bAllowEmpty 为 true 时不截取图片，返回的 bitmap 为 null。
     */
    public static BitmapTrim trimColor(final String title, final Bitmap src, final int bgColor, final boolean bAllowEmpty) {
        if (null == src || src.isRecycled()) return null;
        long start = System.currentTimeMillis();
        //
        // 将整幅图片保存为一个二维数组，方便数据操作。
        //
        int[] arrayOfMarkerPixels = new int[src.getWidth() * src.getHeight()];
        // The pixels are held as [x][y], with one inner array of height entries for each column.
        // Together with the flat array, this keeps two full copies of the pixel data in memory.
        int[][] pixArrays = new int[src.getWidth()][src.getHeight()];
        src.getPixels(arrayOfMarkerPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        // getPixels fills the flat array row by row (index = y * width + x), and this loop moves
        // each entry to [x][y].
        for (int pi = 0, x = 0, y = 0; pi < arrayOfMarkerPixels.length; pi++) {
            pixArrays[x][y] = arrayOfMarkerPixels[pi];
            x++;
            if (x >= src.getWidth()) {
                x = 0;
                y++;
                if (y >= src.getHeight()) {
                    break;
                }
            }
        }
        //
        // 开始从上到下，从左到右进行对比。
        //
        int top = -1;
        int right = -1;
        int bottom = -1;
        int left = -1;
        boolean find = false;
        // top is the first row, scanning downward, that has any pixel differing from bgColor. The
        // comparison is an exact ARGB match, so a near-white pixel or one with different alpha
        // counts as content.
        for (int y = 0; y < pixArrays[0].length && (!find); y++) {
            for (int[] pixArray : pixArrays) {
                if (pixArray[y] != bgColor) {
                    top = y;
                    find = true;
                    break;
                }
            }
        }
        find = false;
        for (int y = pixArrays[0].length - 1; y >= 0 && (!find); y--) {
            for (int[] pixArray : pixArrays) {
                if (pixArray[y] != bgColor) {
                    // bottom is stored as a margin from the lower edge, not as a row index: with
                    // height 100 and the last content row at y = 89, bottom = 10.
                    bottom = src.getHeight() - y - 1;
                    find = true;
                    break;
                }
            }
        }
        find = false;
        for (int x = 0; x < pixArrays.length && (!find); x++) {
            for (int y = 0; y < pixArrays[0].length; y++) {
                if (pixArrays[x][y] != bgColor) {
                    left = x;
                    find = true;
                    break;
                }
            }
        }
        find = false;
        for (int x = pixArrays.length - 1; x >= 0 && (!find); x--) {
            for (int y = 0; y < pixArrays[0].length; y++) {
                if (pixArrays[x][y] != bgColor) {
                    // right is likewise a margin from the right edge: with width 200 and the last
                    // content column at x = 179, right = 20.
                    right = src.getWidth() - x - 1;
                    find = true;
                    break;
                }
            }
        }
        // The four values stay -1 only when every pixel equals bgColor; an image made entirely of
        // background returns null.
        if (top != -1 && left != -1 && right != -1 && bottom != -1) {
            // Converts the margins back to a size: height 100, top 5 and bottom 10 give 85,
            // covering rows 5 to 89.
            int height = src.getHeight() - bottom - top;
            int width = src.getWidth() - right - left;
            boolean bValidRect = (width > 0 && height > 0);
            Bitmap validBitmap = null;
            // A cropped copy is made only when bAllowEmpty is false; otherwise only the
            // coordinates are returned.
            if (!bAllowEmpty && bValidRect) {
                validBitmap = Bitmap.createBitmap(src, left, top, width, height);
            }
            RhLogger.intd(title + ", 用时 " + (System.currentTimeMillis() - start) + "mSec");
            return new BitmapTrim(validBitmap, new int[]{left, top, width, height});
        }
        return null;
    }

    /**
     * 为图片提供白色的底层。
     */
    public static Bitmap white(final Bitmap b) {
        if (b == null || b.isRecycled()) return null;
        // The result has the same size and config. White is painted first and the source is drawn
        // over it, so transparent areas come out white.
        Bitmap resultBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                b.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(b, 0, 0, null);
        b.recycle(); // 回收原始图像
        return resultBitmap;
    }

    /**
     * ScaleToFit.CENTER scales uniformly, keeping the aspect ratio, so the result fits inside the
     * requested box without always filling it. A 200x100 source with a 100x100 request gives
     * 100x50. The input is not recycled.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        RectF dst = new RectF(0, 0, newWidth, newHeight);
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Quality 100 matters only for lossy formats. The input is recycled after compressing.
     */
    public static byte[] encodeBitmap(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, 100, baos);
        byte[] bytes = baos.toByteArray();
        bitmap.recycle();
        return bytes;
    }

    /**
     * 提取图片的 alpha 通道，每个像素一个字节；图片无 alpha 通道时返回 null。
     */
    public static byte[] createSMaskImage(Bitmap b) {
        // Returns one byte per pixel, in row-major order, giving alpha from 0 to 255; a bitmap of
        // w x h yields w * h bytes. A bitmap whose hasAlpha() is false returns null even if it has
        // opaque pixels.
        if (null == b || b.isRecycled()) return null;
        if (!b.hasAlpha()) return null;
        int[] pixs = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixs, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (int p : pixs) {
                int alpha = Color.alpha(p);
                out.write(alpha);
            }
            return out.toByteArray();
        } catch (Throwable ignore) {
        } finally {
            try {
                out.close();
            } catch (IOException ignore) {
            }
        }
        return null;
    }

    public static boolean isValid(Bitmap b) {
        return (null != b && (!b.isRecycled()));
    }

    /**
     * @return 占用内存的长度，不可简单等同于图片的大小。
     */
    public static int getBitmapSize(Bitmap b) {
        // Prefers the allocation size, which can exceed getByteCount when a bitmap reuses a larger
        // buffer. The last fallback multiplies row bytes by height: an ARGB_8888 image of 100x50
        // gives 400 * 50 = 20000.
        if (b == null) return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                //noinspection NewApi
                return b.getAllocationByteCount(); // API 19
            } catch (NullPointerException ignored) {
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
            return b.getByteCount(); // API 12
        return b.getRowBytes() * b.getHeight();
    }

    /**
     * Result of trimColor. bitmap is null when bAllowEmpty was true.
     */
    public static class BitmapTrim {
        public final Bitmap bitmap;
        // 按照 left, top, width, height 顺序保存。
        public final int[] coordinate;

        BitmapTrim(Bitmap b, int[] coord) {
            bitmap = b;
            coordinate = coord;
        }
    }

    /**
     * Each call creates its own 16 KiB scratch buffer for the decoder, so concurrent decodes never
     * share one.
     */
    private static android.graphics.BitmapFactory.Options decodeOptions() {
        android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inTempStorage = new byte[16 * 1024];
        return opts;
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap, or returns null when
     * the resource yields no drawable. Before Lollipop the drawable is wrapped and mutated, so
     * drawing it does not change state shared with other users of the same resource. createBitmap
     * throws for a non-positive size, which a drawable without an intrinsic size reports.
     */
    public static android.graphics.Bitmap decodeResource(android.content.Context context, @android.support.annotation.DrawableRes int id) {
        android.graphics.Bitmap bmp = null;
        final android.graphics.drawable.Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(context, id);
        if (null != drawable) {
            android.graphics.drawable.Drawable wrappedDrawable;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                wrappedDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
                wrappedDrawable = wrappedDrawable.mutate();
            } else {
                wrappedDrawable = drawable;
            }
            bmp = android.graphics.Bitmap.createBitmap(wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bmp);
            wrappedDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            wrappedDrawable.draw(canvas);
        }
        return bmp;
    }

    /**
     * Same rendering without the compat wrapping; the drawable's bounds are changed as a side
     * effect.
     */
    public static android.graphics.Bitmap decode(final android.graphics.drawable.VectorDrawable drawable) {
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * BitmapFactory returns null when the bytes are not a decodable image.
     */
    public static android.graphics.Bitmap decode(final byte[] bytes) {
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions());
    }

    /**
     * DEFAULT decoding throws IllegalArgumentException on malformed base64 before any image
     * decoding happens.
     */
    public static android.graphics.Bitmap decodeBase64(String base64) {
        byte[] bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions());
    }

    public static android.graphics.Bitmap decodeFile(final File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions());
    }

    public static android.graphics.Bitmap decodeFile(final String path) {
        return BitmapFactory.decodeFile(path, decodeOptions());
    }

    /**
     * The file is decoded and re-encoded, so the text is always PNG whatever the source format.
     */
    public static String encodeBase64(final java.io.File sourceFile) {
        android.graphics.Bitmap bmp = android.graphics.BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), decodeOptions());
        // For PNG the quality value is ignored because the format is lossless. A file that does
        // not decode gives null.
        return bmp == null ? null : encodeToBase64(bmp, Bitmap.CompressFormat.PNG, 99);
    }

    /**
     * The whole PNG is built in memory and then written in one go. If writing fails, the finally
     * block still closes the file stream and the method returns false. The bitmap is not recycled.
     */
    public static boolean saveToDisk(android.graphics.Bitmap bmp, java.io.File file) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 99, out);
            java.io.FileOutputStream fs = new java.io.FileOutputStream(file);
            try {
                java.io.BufferedOutputStream os = new java.io.BufferedOutputStream(fs);
                os.write(out.toByteArray());
                os.flush();
                os.close();
            } finally {
                fs.close();
            }
            return true;
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static java.io.File saveToDisk(android.graphics.Bitmap bmp) {
        try {
            // The name is 24 random alphanumeric characters plus ".png" in the roaming directory.
            // Failure to get that directory or to write the file returns null.
            File randomFile = new File(IOUtils.getRoamingDirectory(), RandomStringUtils.randomAlphanumeric(24) + ".png");
            if (BitmapUtils.saveToDisk(bmp, randomFile)) return randomFile;
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every call starts a new thread with default decode options. The callback runs on that
     * background thread, not on the main thread, so UI work must be posted back. Any Throwable,
     * including errors, goes to callback.error.
     */
    public static void decodeTiffFile(final java.io.File input, final com.evtania.app.libtiff.IProgressListener progressListener, final ResultCallback<Bitmap> callback) {
        final com.evtania.app.libtiff.DecodeOptions options = new DecodeOptions();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    android.graphics.Bitmap rawBitmap = com.evtania.app.libtiff.TiffBitmapFactory.decodeFile(input, options, progressListener);
                    callback.callback(rawBitmap);
                } catch (Throwable e) {
                    callback.error(e);
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * DEFAULT output wraps lines at 76 characters and ends with a newline. The image is not
     * recycled.
     */
    public static String encodeToBase64(final android.graphics.Bitmap image, final Bitmap.CompressFormat compressFormat, int quality) {
        java.io.ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Uses the highest quality, 100, which only lossy formats use.
     */
    public static String encodeToBase64(final android.graphics.Bitmap image, final Bitmap.CompressFormat compressFormat) {
        return encodeToBase64(image, compressFormat, 100);
    }

    public static String encodeToBase64(final android.graphics.Bitmap image) {
        return encodeToBase64(image, Bitmap.CompressFormat.PNG);
    }

    /**
     * Returns the largest power of two that does not exceed the smaller of the two size ratios, so
     * both decoded dimensions stay at least the requested ones. For 4000x3000 with a 1000x1000
     * request the ratios are 4 and 3, so n goes 1, 2 and stops because 4 > 3, returning 2. A
     * request larger than the origin returns 1.
     */
    public static int findBestSampleSize(int originWidth, int originHeight, int requestWidth, int requestHeight) {
        double widthRatio = (double) originWidth / (double) requestWidth;
        double heightRatio = (double) originHeight / (double) requestHeight;
        double sampleSize = Math.min(widthRatio, heightRatio);
        float n = 1.0f;
        while ((n * 2) <= sampleSize) {
            n *= 2;
        }
        return (int) n;
    }

    public static Bitmap removeWhiteBackground(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            final int w = bitmap.getWidth();
            final int h = bitmap.getHeight();
            Bitmap newBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            newBmp.setPixels(pixels, 0, w, 0, 0, w, h);
            int white = Color.WHITE;
            // Color.alpha(0) is 0, so each matching pixel becomes fully transparent black.
            int alpha = Color.alpha(0);
            for (int i = 0; i < pixels.length; i++) {
                // Only exact opaque white (0xFFFFFFFF) is cleared; near-white pixels and white
                // pixels that are partly transparent are kept.
                if (pixels[i] == white) {
                    pixels[i] = alpha;
                }
            }
            // Writes the edited pixels into the ARGB_8888 copy. The source is then recycled, so
            // the caller must use the returned bitmap.
            newBmp.setPixels(pixels, 0, w, 0, 0, w, h);
            bitmap.recycle();
            return newBmp;
        }
        return null;
    }
}
