/*
 * Copies an app asset, or any input stream, into a file on local storage.
 */
package com.evtania.app.pdf.viewer.page.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private FileUtils() {}

    public static File fileFromAsset(Context context, String assetName) throws IOException {
        // The asset "docs/a.pdf" becomes cacheDir/docs/a.pdf-pdfview.pdf, and an existing file
        // there is overwritten on every call.
        File outFile = new File(context.getCacheDir(), assetName + "-pdfview.pdf");
        // Nested names need their folders created first, or FileOutputStream cannot open the file.
        if (assetName.contains("/")) {
            outFile.getParentFile().mkdirs();
        }
        copy(context.getAssets().open(assetName), outFile);
        return outFile;
    }

    /**
     * Copies in 1 KB chunks until read returns -1, then closes both streams, including the
     * caller's input. The nested finally still closes the output if closing the input throws.
     */
    public static void copy(InputStream inputStream, File output) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(output);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }
}
