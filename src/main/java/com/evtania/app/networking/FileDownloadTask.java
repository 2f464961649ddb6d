/*
 * Downloads a URL through the native networking layer into a file and reports start, progress,
 * completion or failure to a DownloadCallback from the task's own thread. run() resolves the
 * target file, builds header and query maps, and hands the callbacks to
 * NativesNetworking.downloadFile. With offDisk set, the file is read into a byte array, the
 * callback gets the bytes, and the file is deleted; otherwise the callback gets the file itself.
 * The volatile mCanceled flag, set by cancel(), silences every later callback, and
 * addHeader/addFormField only take effect if called before run() reads the fields.
 */
package com.evtania.app.networking;

import android.text.TextUtils;

import com.evtania.app.exceptions.NetworkingException;
import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.Identifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * File download task
 *
 */
public class FileDownloadTask extends java.lang.Thread {

    /**
     * Download lifecycle listener. In the code below, onDownloadComplete receives raw bytes with a
     * null file when offDisk is true, and the file with null bytes when offDisk is false.
     */
    public interface DownloadCallback {

        /**
         * Notify download start
         */
        void onDownloadStart();

        /**
         * Notify download progress
         *
         * @param current   current processed bytes
         * @param total     total bytes
         * @param finished  download finished?
         * @param onMetrics network download metrics
         */
        void onDownloadProgress(long current, long total, NetworkMetrics onMetrics, boolean finished);

        /**
         * Notify download complete handler, the firrst parameter 'offDisk'
         * specified download cache behavior.<br>
         * WARNING: If param <code>offDisk</code> is {@code true}, it make you
         * application has the risk of deadn OOM, use this method carefully!
         *
         * @param offDisk  save data to local file destination(off disk)?
         * @param tmpFile  local file path if param <code>offDisk</code> is
         *                 {@code false}, <code>null</code> otherwise
         * @param raw      file raw data byte array, is param <code>offDisk</code>
         *                 is {@code true}, <code>null</code> otherwise
         * @param response response headers info
         */
        void onDownloadComplete(boolean offDisk, File tmpFile, byte[] raw, String response);

        /**
         * Notify download failed
         *
         * @param e error cause
         */
        void onDownloadFailed(Throwable e);
    }

    /**
     * Explicit target file. When it is set, createCacheFile returns it as is, without deleting or
     * creating it.
     */
    private File mFileSaveTo;

    /**
     * Name for a file in the cache directory, used only when no explicit target file was given.
     * createCacheFile may replace it or append ".tmp".
     */
    private String mFileName;

    private CustomFields mCustomHeaders;

    private CustomFields mCustomQueries;

    private final String mFileUrl;

    private final DownloadCallback mCallback;

    /**
     * mOffDisk picks bytes-in-memory delivery over file delivery. mEncodeUriComponent both turns
     * on parsing of the URL's own query string and is passed to the query map conversion.
     */
    private final boolean mOffDisk, mEncodeUriComponent;

    /**
     * Volatile so that a cancel() from another thread is seen by run() and by the native
     * callbacks.
     */
    private volatile boolean mCanceled;

    /**
     * Uses the given file directly as the download destination.
     */
    public FileDownloadTask(File tmpFile, String requestUrl, CustomFields customHeaders, CustomFields customQueries,
                            boolean encodeQueryValues, boolean offDisk, DownloadCallback callback) {
        mCallback = callback;
        mCustomHeaders = customHeaders;
        mCustomQueries = customQueries;
        mEncodeUriComponent = encodeQueryValues;
        mFileUrl = requestUrl;
        mFileSaveTo = tmpFile;
        mOffDisk = offDisk;
    }

    /**
     * Leaves mFileSaveTo null, so the destination is built from fileName inside the cache
     * directory.
     */
    public FileDownloadTask(String fileName, String requestUrl, CustomFields customHeaders, CustomFields customQueries,
                            boolean encodeQueryValues, boolean offDisk, DownloadCallback callback) {
        mCallback = callback;
        mCustomHeaders = customHeaders;
        mCustomQueries = customQueries;
        mEncodeUriComponent = encodeQueryValues;
        mFileUrl = requestUrl;
        mFileName = fileName;
        mOffDisk = offDisk;
    }

    /**
     * Delivers the result as the given file: no custom headers or queries, no query encoding,
     * offDisk false.
     */
    public static FileDownloadTask simple(File saveTo, String requestUrl, DownloadCallback callback) {
        return new FileDownloadTask(saveTo, requestUrl, null, null, false, false, callback);
    }

    /**
     * Cancel the file download task
     */
    public void cancel() {
        mCanceled = true;
        // Setting the flag first means callbacks that arrive during or after the native cancel are
        // already suppressed.
        NativesNetworking.cancelAnyNetworkOps();
        interrupt();
    }

    /**
     * Add custom request header
     *
     * @param header new key pair for header
     */
    public void addHeader(CustomFieldKeyPair header) {
        if (mCustomHeaders == null) {
            mCustomHeaders = new CustomFields();
        }
        mCustomHeaders.add(header);
    }

    /**
     * Add custom form field key pair
     *
     * @param fieldKeyPair new file name and value for file upload form field
     */
    public void addFormField(CustomFieldKeyPair fieldKeyPair) {
        if (mCustomQueries == null) {
            mCustomQueries = new CustomFields();
        }
        mCustomQueries.add(fieldKeyPair);
    }

    @Override
    public void run() {
        // A null callback or empty URL fails at once. applyFailed also checks for a null callback,
        // so with no callback nothing is reported.
        if (mCallback == null || TextUtils.isEmpty(mFileUrl)) {
            applyFailed(new IllegalArgumentException("Invalid download url"));
            return;
        }
        if (!mCanceled) {
            mCallback.onDownloadStart();
        }
        try {
            // May return null when an existing cache file cannot be deleted or a new one cannot be
            // created. createNewFile can also throw, which the outer catch reports.
            final File tmpFile = createCacheFile();
            if (tmpFile == null) {
                applyFailed(new IOException("Create file failed!"));
                return;
            }
            Map<String, String> headers = null;
            if (mCustomHeaders != null) {
                // Headers use the no-argument conversion, so the encode flag does not apply to
                // them.
                headers = mCustomHeaders.toQueryParams();
            }
            if (mCustomQueries == null) {
                mCustomQueries = new CustomFields();
            }
            // Copies the URL's own query pairs into the query fields, while the URL itself is
            // still passed unchanged. Only exact "key=value" pieces are kept: for "f?x=1&y&z=2=3"
            // only x=1 is added. A '?' at index 0 is not parsed.
            if (mEncodeUriComponent) {
                int idx = mFileUrl.indexOf("?");
                if (idx > 0 && idx < mFileUrl.length()) {
                    String queryString = mFileUrl.substring((idx + 1));
                    String[] params = queryString.split("&");
                    if (params.length > 0) {
                        for (String p : params) {
                            String[] keyValue = p.split("=");
                            if (keyValue.length == 2) {
                                mCustomQueries.add(new CustomFieldKeyPair(keyValue[0], keyValue[1]));
                            }
                        }
                    }
                }
            }
            final Map<String, String> queries = mCustomQueries.toQueryParams(mEncodeUriComponent);
            // Failure, progress and success all come back through this HttpCallback, and each
            // checks mCanceled first.
            NativesNetworking.downloadFile(mFileUrl, tmpFile.getAbsolutePath(), headers, queries, new HttpCallback() {
                @Override
                public void fail(int code, String error) {
                    if (!mCanceled) {
                        applyFailed(new NetworkingException(error));
                    }
                }

                @Override
                public void progress(int percent, float current, float total, float percentage, float currentSpeed, float averageSpeed, float etp, float ttc, String hrEtp) {
                    if (!mCanceled) {
                        NetworkMetrics metrics = new NetworkMetrics(currentSpeed, averageSpeed, etp, ttc, hrEtp);
                        // current and total arrive as floats and are truncated to long. finished
                        // is true only when percentage equals exactly 100.
                        mCallback.onDownloadProgress((long) current, (long) total, metrics, percentage == 100);
                    }
                }

                @Override
                public void success(String responseHeaders, String response) {
                    if (mCanceled) {
                        return;
                    }
                    // In off-disk mode the whole file is read into memory. The finally block
                    // deletes the temporary file whether reading succeeded or failed, so the
                    // callback only ever gets the bytes.
                    if (mOffDisk) {
                        try {
                            final byte[] bytes;
                            final FileInputStream in = new FileInputStream(tmpFile);
                            try {
                                bytes = IOUtils.toByteArray(in);
                            } finally {
                                in.close();
                            }
                            applyComplete(true, null, bytes, response);
                        } catch (IOException e) {
                            applyFailed(e);
                        } finally {
                            if (tmpFile.isFile()) {
                                //noinspection ResultOfMethodCallIgnored
                                tmpFile.delete();
                            }
                        }
                    } else /*save content to file*/ {
                        // In file mode the file is kept and handed to the callback, which then
                        // owns it.
                        applyComplete(false, tmpFile, null, response);
                    }
                }
            });
        } catch (IOException e) {
            applyFailed(e);
        }

    }

    /**
     * No null check on mCallback is needed, because this is only reached after run() has rejected
     * a null callback.
     */
    private void applyComplete(boolean offDisk, File tmp, byte[] raw, String response) {
        if (!mCanceled) {
            mCallback.onDownloadComplete(offDisk, tmp, raw, response);
        }
    }

    /**
     * Checks mCallback for null because it is also called from the very first validation in run().
     */
    private void applyFailed(Throwable tr) {
        if (!mCanceled && mCallback != null) {
            mCallback.onDownloadFailed(tr);
        }
    }

    /**
     * Name rules: null becomes Identifier.create() + ".tmp", and a name without a dot gets ".tmp"
     * ("report" becomes "report.tmp", "report.pdf" is unchanged).
     */
    private File createCacheFile() throws IOException {
        if (mFileSaveTo != null) {
            return mFileSaveTo;
        }
        if (mFileName == null) {
            mFileName = Identifier.create() + ".tmp";
        } else {
            if (!mFileName.contains(".")) {
                mFileName += ".tmp";
            }
        }
        File tmpCacheFile = new File(IOUtils.getCacheDirectory(), mFileName);
        // A stale file with the same name is removed first. If it cannot be removed, null is
        // returned so the download does not write into it.
        if (tmpCacheFile.exists()) {
            if (!tmpCacheFile.delete()) {
                return null;
            }
        }
        if (tmpCacheFile.createNewFile()) {
            return tmpCacheFile;
        }
        return null;
    }
}
