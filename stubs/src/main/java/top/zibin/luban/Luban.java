// Stand-in for the Luban image compression library (top.zibin:Luban), which no registry here
// serves: decodes the source with BitmapFactory, shrinks it so the longer side is at most 1280px,
// turns it upright by its EXIF orientation and writes a JPEG at quality 60 to the target path.
// Only the members the app calls: Luban.with(Context).load(String).get(String).
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private String sourcePath;

        Builder(Context context) {
            // the context is not needed: the caller names the target file itself
        }

        public Builder load(String path) {
            this.sourcePath = path;
            return this;
        }

        /** Compresses the loaded image into targetPath and returns that file. */
        public File get(String targetPath) throws IOException {
            if (sourcePath == null) {
                throw new IOException("no image path given to load()");
            }
            return compress(sourcePath, new File(targetPath));
        }
    }

    static File compress(String sourcePath, File target) throws IOException {
        File source = new File(sourcePath);
        if (!source.isFile()) {
            throw new IOException("image not found: " + sourcePath);
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a readable image: " + sourcePath);
        }

        // Largest power-of-two sample that keeps the longer side at or above MAX_SIDE; the rest of
        // the reduction is done by exact scaling below.
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + sourcePath);
        }

        int decodedLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLonger > MAX_SIDE) {
            float scale = (float) MAX_SIDE / decodedLonger;
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        int degrees = readRotation(sourcePath);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }

        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            bitmap.recycle();
            throw new IOException("cannot create folder " + parent);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("JPEG encoding failed for " + sourcePath);
            }
            out.flush();
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
