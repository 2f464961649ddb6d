package com.evtania.app.base.view.loading;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.Identifier;
import com.evtania.app.utils.NativesHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * File download task. The download itself runs in the native networking library on a worker
 * thread of {@link AsyncTask#THREAD_POOL_EXECUTOR}; every callback is delivered on the main
 * thread. Like an AsyncTask, a task runs once: start it with {@link #execute()} and stop it with
 * {@link #cancel(boolean)}.
 */
public class FileDownloadTask {

    /**
     * The offDisk flag given to onDownloadComplete follows the task's own flag. When it is true
     * the content comes back as raw bytes and tmpFile is null. When it is false the saved file
     * comes back and raw is null.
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
         * Notify download complete handler.<br>
         * WARNING: If param <code>offDisk</code> is {@code true}, the whole content is held in
         * memory, use it carefully!
         *
         * @param offDisk  the content was kept off disk
         * @param tmpFile  local file if <code>offDisk</code> is {@code false}, <code>null</code>
         *                 otherwise
         * @param raw      file content if <code>offDisk</code> is {@code true}, <code>null</code>
         *                 otherwise
         * @param response response headers as raw text
         */
        void onDownloadComplete(boolean offDisk, File tmpFile, byte[] raw, String response);

        /**
         * Notify download failed
         *
         * @param e error cause
         */
        void onDownloadFailed(Throwable e);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private File mFileSaveTo;

    private String mFileName;

    private CustomFields mCustomHeaders;

    private CustomFields mCustomQueries;

    private final String mFileUrl;

    private final DownloadCallback mCallback;

    private final boolean mOffDisk, mEncodeUriComponent;

    private volatile boolean mStarted;

    /**
     * Once set, every later callback from this task is suppressed, including failures.
     */
    private volatile boolean mCanceled;

    private volatile Thread mWorker;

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

    public static FileDownloadTask simple(File saveTo, String requestUrl, DownloadCallback callback) {
        return new FileDownloadTask(saveTo, requestUrl, null, null, false, false, callback);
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
     * Add custom query/form field key pair
     *
     * @param fieldKeyPair new name and value
     */
    public void addFormField(CustomFieldKeyPair fieldKeyPair) {
        if (mCustomQueries == null) {
            mCustomQueries = new CustomFields();
        }
        mCustomQueries.add(fieldKeyPair);
    }

    /**
     * Starts the download. A task runs once; a second call throws IllegalStateException, as
     * AsyncTask does.
     */
    public FileDownloadTask execute() {
        if (mStarted) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        mStarted = true;
        if (!mCanceled && mCallback != null) {
            postStart();
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                mWorker = Thread.currentThread();
                try {
                    download();
                } finally {
                    mWorker = null;
                }
            }
        });
        return this;
    }

    /**
     * Cancels the download: no callback is delivered after this. The native layer is asked to stop
     * its network work; cancelAnyNetworkOps takes no task argument, so it is not scoped to this
     * download.
     *
     * @return false when the task was already canceled
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (mCanceled) {
            return false;
        }
        mCanceled = true;
        if (mStarted) {
            NativesHelper.cancelAnyNetworkOps();
        }
        Thread worker = mWorker;
        if (mayInterruptIfRunning && worker != null) {
            worker.interrupt();
        }
        return true;
    }

    public boolean isCancelled() {
        return mCanceled;
    }

    private void download() {
        // When mCallback is null, applyFailed reports nothing, so the task ends silently.
        if (mCallback == null || TextUtils.isEmpty(mFileUrl)) {
            applyFailed(new IllegalArgumentException("Invalid download url"));
            return;
        }
        try {
            final File tmpFile = createCacheFile();
            // createCacheFile returns null when an old file cannot be deleted or a new one cannot
            // be created.
            if (tmpFile == null) {
                applyFailed(new IOException("Create file failed!"));
                return;
            }
            Map<String, String> headers = null;
            if (mCustomHeaders != null) {
                headers = mCustomHeaders.toQueryParams();
            }
            if (mCustomQueries == null) {
                mCustomQueries = new CustomFields();
            }
            // With encoding on, the query of the url is taken apart into the query fields, so that
            // its values are encoded with them.
            if (mEncodeUriComponent) {
                int idx = mFileUrl.indexOf("?");
                if (idx > 0 && idx < mFileUrl.length()) {
                    String queryString = mFileUrl.substring((idx + 1));
                    String[] params = queryString.split("&");
                    for (String p : params) {
                        String[] pair = p.split("=");
                        if (pair.length == 2) {
                            mCustomQueries.add(new CustomFieldKeyPair(pair[0], pair[1]));
                        }
                    }
                }
            }
            final Map<String, String> queries = mCustomQueries.toQueryParams(mEncodeUriComponent);
            if (mCanceled) {
                return;
            }
            downloadFile(mFileUrl, tmpFile.getAbsolutePath(), headers, queries, new HttpCallback() {
                @Override
                public void fail(int code, String error) {
                    applyFailed(new IOException("Download failed (" + code + "): " + error));
                }

                @Override
                public void progress(int n, float current, float total, float percentage, float currentSpeed,
                                     float averageSpeed, float etp, float ttc, String hrEtp) {
                    if (!mCanceled) {
                        NetworkMetrics metrics = new NetworkMetrics(currentSpeed, averageSpeed, etp, ttc, hrEtp);
                        // finished is true only when the native percentage equals exactly 100.
                        applyProgress((long) current, (long) total, metrics, percentage == 100);
                    }
                }

                @Override
                public void success(String responseHeaders, String response) {
                    if (mCanceled) {
                        return;
                    }
                    if (mOffDisk) {
                        // The file is read fully into memory and then deleted, even if reading
                        // fails.
                        FileInputStream in = null;
                        try {
                            in = new FileInputStream(tmpFile);
                            final byte[] bytes = IOUtils.toByteArray(in);
                            applyComplete(true, null, bytes, responseHeaders);
                        } catch (IOException e) {
                            applyFailed(e);
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (tmpFile.isFile()) {
                                //noinspection ResultOfMethodCallIgnored
                                tmpFile.delete();
                            }
                        }
                    } else /*save content to file*/ {
                        applyComplete(false, tmpFile, null, responseHeaders);
                    }
                }
            });
        } catch (Throwable e) {
            // Reached when the cache file cannot be deleted or created, or the native call fails.
            applyFailed(e);
        }
    }

    private void postStart() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!mCanceled) {
                    mCallback.onDownloadStart();
                }
            }
        });
    }

    private void applyProgress(final long current, final long total, final NetworkMetrics metrics,
                               final boolean finished) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!mCanceled) {
                    mCallback.onDownloadProgress(current, total, metrics, finished);
                }
            }
        });
    }

    private void applyComplete(final boolean offDisk, final File tmp, final byte[] raw, final String response) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!mCanceled) {
                    mCallback.onDownloadComplete(offDisk, tmp, raw, response);
                }
            }
        });
    }

    private void applyFailed(final Throwable tr) {
        if (mCallback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!mCanceled) {
                    mCallback.onDownloadFailed(tr);
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    /**
     * An explicit save-to file is returned untouched. Otherwise a null name becomes a random
     * identifier plus ".tmp", and a name without a dot gets ".tmp" appended: "report" becomes
     * "report.tmp", while "a.doc" stays as it is. Any existing file of that name in the cache
     * directory is deleted first, so each download starts from a new empty file.
     */
    private File createCacheFile() throws IOException {
        if (mFileSaveTo != null) {
            File parent = mFileSaveTo.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                //noinspection ResultOfMethodCallIgnored
                parent.mkdirs();
            }
            return mFileSaveTo;
        }
        if (mFileName == null) {
            mFileName = Identifier.create() + ".tmp";
        } else if (!mFileName.contains(".")) {
            mFileName += ".tmp";
        }
        File tmpCacheFile = new File(IOUtils.getCacheDirectory(), mFileName);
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

    /**
     * Downloads url into localFileName through the native networking library. Blocks until the
     * download ended; the callback receives progress and then exactly one of success or fail, with
     * the response headers as raw text.
     */
    private native void downloadFile(String url,
                                     String localFileName,
                                     Map<String, String> customRequestHeader,
                                     Map<String, String> customRequestQueries,
                                     HttpCallback callback);
}
