/*
 * Decodes TIFF data off the main thread in one of two modes chosen by the params' decode type:
 * counting the directories (pages) in a file, or decoding one directory into a Bitmap scaled
 * toward a preferred size. Every outcome, failures included, reaches listeners only through
 * publishProgress, and doInBackground always returns null.
 */
package com.evtania.app.tiff;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evtania.app.libtiff.DecodeOptions;
import com.evtania.app.libtiff.TiffBitmapFactory;

import java.io.File;

public class TiffDecoderTask extends AsyncTask<TiffDecodeParams, TiffDecodeProgress, android.graphics.Bitmap[]> {
    @Override
    protected Bitmap[] doInBackground(TiffDecodeParams... params) {
        TiffDecodeParams tiffDecodeParams = null;
        // Only the first param is used; missing or null params publish a failure carrying an
        // IllegalArgumentException.
        if (params != null && params.length > 0) {
            tiffDecodeParams = params[0];
        }
        if (tiffDecodeParams == null) {
            publishProgress(TiffDecodeProgress.failed(new IllegalArgumentException()));
            return null;
        }
        try {
            switch (tiffDecodeParams.getDecodeType()) {
                case PAGE_SIZE:
                    decodeSize(tiffDecodeParams);
                    break;
                case PAGE_IMAGE:
                    decodePage(tiffDecodeParams);
                    break;
            }
        } catch (Throwable t) {
            // Catching Throwable turns errors as well as exceptions into a failed progress rather
            // than letting them escape the background thread.
            t.printStackTrace();
            publishProgress(TiffDecodeProgress.failed(t));
        }
        return null;
    }

    private void decodePage(TiffDecodeParams args) throws Exception {
        if (args == null) {
            publishProgress(TiffDecodeProgress.failed(new IllegalArgumentException()));
            return;
        }

        final File file = args.getFile();
        final int expectWidth = args.getPreferredWidth();
        final int expectHeight = args.getPreferredHeight();
        final DecodeOptions options = new DecodeOptions();
        options.inDirectoryNumber = args.getDecodeIndex();
        // The first pass reads the selected directory's page number and full dimensions into
        // options.
        TiffBitmapFactory.decodeFile(file, options);
        final int pageNumber = options.outCurDirectoryNumber;
        final int outWidth = options.outWidth;
        final int outHeight = options.outHeight;

        int sampleSize = 1;

        // Example: a 4000x3000 page with preferred 1000x750 gives halves of 2000x1500. At sample
        // size 1 both halves exceed the preferred size, so the sample size becomes 2. Then 1000 is
        // not above 1000, the loop stops, and the page is decoded at sample size 2.
        if (outHeight > expectHeight || outWidth > expectWidth) {
            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;

            // double the sample size while both halved dimensions still exceed the preferred size
            while ((halfHeight / sampleSize) > expectHeight
                    && (halfWidth / sampleSize) > expectWidth) {
                sampleSize *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        final Bitmap result = TiffBitmapFactory.decodeFile(file, options);
        publishProgress(new TiffDecodeProgress(new DecodedTiffImage(pageNumber, result)));
    }

    private void decodeSize(TiffDecodeParams args) throws Exception {
        if (args.getDecodeType().equals(TifDecodeType.PAGE_SIZE)) {
            if (!args.checkParamsForSize()) {
                publishProgress(TiffDecodeProgress.failed(new IllegalArgumentException()));
                return;
            }
        }
        final DecodeOptions options = new DecodeOptions();
        // Requests bounds only; the directory count read next is published as the page count.
        options.inJustDecodeBounds = true;
        TiffBitmapFactory.decodeFile(args.getFile(), options);
        final int pageCount = options.outDirectoryCount;
        publishProgress(new TiffDecodeProgress(pageCount));
    }
}
