/*
 * Uploads either an in-memory byte array, copied to a temporary file first, or an existing local
 * file through NativesNetworking.uploadFile, reporting to an UploadCallback. run() passes the data
 * or path through the onUploadStart hooks, validates the source and URL, then builds header and
 * form maps. On success the response is wrapped as text, JSON or XML according to the callback's
 * ResponseType. Every final outcome deletes the temporary copy, if there is one, and clears the
 * task's fields, so a task is single-use. The volatile mCanceled flag, set by cancel(), suppresses
 * all later callbacks.
 */
package com.evtania.app.networking;

import android.text.TextUtils;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DocumentDataProviderEncodeError;
import com.evtania.app.support.appcompat.DocumentDataProviderNotFoundException;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file upload task implementation
 *
 */
public class FileUploadTask extends java.lang.Thread {

    /**
     * The file actually sent: a temporary copy in in-memory mode, or the resolved path in path
     * mode. cleanTmpFile and getUploadFile rely on this being set before the native call.
     */
    private File fileSource;

    private byte[] mFileBytes;

    private String mFilePath, mFileName, mServerUrl, mCustomUploadFormKey;

    private CustomFields mFormFields, mCustomHeaders;

    private UploadCallback mCallback;

    /**
     * Volatile so that a cancel() from another thread is seen inside run() and the native
     * callbacks.
     */
    private volatile boolean mCanceled;

    /**
     * Passed to the conversion of both custom headers and form fields.
     */
    private final boolean mEncodeURIComponent;

    /**
     * Constructor to create a file upload task instance
     *
     * @param fileName          the upload file (display) name
     * @param bytes             raw file data bytes
     * @param filePath          file local path
     * @param requestUrl        {@code url} upload file to
     * @param formFields        additional file upload form fields
     * @param customHeaders     own defined headers
     * @param customUploadForm  specify the upload form field key
     * @param encodeRequestUrls automatically encode request urls(form fields & custom headers)
     * @param callback          upload lifecycle callback
     */
    public FileUploadTask(String fileName, byte[] bytes, String filePath, String requestUrl,
                          CustomFields formFields, CustomFields customHeaders, String customUploadForm,
                          boolean encodeRequestUrls, UploadCallback callback) {
        mFileName = fileName;
        mFilePath = filePath;
        mFileBytes = bytes;
        mServerUrl = requestUrl;
        mFormFields = formFields;
        mCustomHeaders = customHeaders;
        mCustomUploadFormKey = StringUtils.emptyOrString(customUploadForm, Params.UPLOAD_FILE_KEY);
        mEncodeURIComponent = encodeRequestUrls;
        mCallback = callback;
    }

    /**
     * Called after each final outcome. Once mCallback is null, every apply* method becomes a
     * no-op. cleanTmpFile needs mFileBytes and fileSource, so it must run before this.
     */
    private void clearArgs() {
        fileSource = null;
        mCallback = null;
        mCustomHeaders = null;
        mCustomUploadFormKey = null;
        mFileBytes = null;
        mFileName = null;
        mFilePath = null;
        mFormFields = null;
        mServerUrl = null;
    }

    /**
     * 文件上传任务是否已取消
     */
    public boolean isCancelled() {
        // True only once cancel() has been called.
        return mCanceled;
    }

    /**
     * Cancel upload task
     */
    public void cancel() {
        mCanceled = true;
        NativesNetworking.cancelAnyNetworkOps();
        interrupt();
    }

    @Override
    public void run() {
        // Cancelled before the thread started: returns without any callback.
        if (mCanceled) {
            return;
        }
        try {
            //上传数据直接在内存里面的情况
            final boolean inMemory = mFileBytes != null && mFileBytes.length > 0;
            if (inMemory) {
                // The hook may replace the bytes. A null result fails with
                // DocumentDataProviderNotFoundException and an empty result with
                // DocumentDataProviderEncodeError, both with code 0.
                byte[] bytes = applyUploadStart(mFileBytes);
                if (bytes == null) {
                    applyUploadFailed(0, null, new DocumentDataProviderNotFoundException());
                    return;
                }
                if (bytes.length == 0) {
                    applyUploadFailed(0, null, new DocumentDataProviderEncodeError());
                    return;
                }
                // A null result or a non-file fails with a FileNotFoundException that has no
                // message.
                fileSource = IOUtils.copyToTemp(bytes);
                if (fileSource == null || !fileSource.isFile()) {
                    applyUploadFailed(0, null, new FileNotFoundException());
                    return;
                }
            } else {
                // The hook may return a different path. A null path makes the File constructor
                // throw NullPointerException, which the outer catch reports as a failure.
                String filePath = applyUploadStart(mFilePath);
                fileSource = new File(filePath);
                if (!fileSource.isFile()) {
                    applyUploadFailed(0, null, new FileNotFoundException(filePath));
                    return;
                }
            }
            // The URL is checked only after any temporary copy exists. The failure path deletes
            // that copy through applyUploadFailed.
            if (mCallback != null && !TextUtils.isEmpty(mServerUrl)) {
                Map<String, String> headers = null, forms = null;
                if (mCustomHeaders != null) {
                    headers = mCustomHeaders.toQueryParams(mEncodeURIComponent);
                }
                if (mFormFields != null) {
                    forms = mFormFields.toQueryParams(mEncodeURIComponent);
                }
                NativesNetworking.uploadFile(mServerUrl, "RhOfficeSDKFileUploadForm", mCustomUploadFormKey, mFileName, fileSource.getAbsolutePath(), headers, forms, new HttpCallback() {
                    @Override
                    public void progress(int percent, float sent, float total, float percentage, float currentSpeed, float averageSpeed, float etp, float ttc, String hrEtp) {
                        if (!isCancelled()) {
                            applyUploadProgress(sent, total, percentage, new NetworkMetrics(currentSpeed, averageSpeed, etp, ttc, hrEtp));
                        }
                    }

                    @Override
                    public void success(final String responseHeaders, final String response) {
                        // Cleanup runs before the cancel check, so a temporary copy is deleted
                        // even when the result is ignored.
                        cleanTmpFile();
                        if (isCancelled()) {
                            return;
                        }
                        // Read before the apply methods run, because they call clearArgs and null
                        // out fileSource.
                        String uploadFile = getUploadFile();
                        ResponseType responseType = mCallback.getResponseType();
                        switch (responseType) {
                            case JSON:
                                applyUploadDoneWithJsonResponse(uploadFile, responseHeaders, response);
                                break;
                            case TEXT:
                                applyUploadDone(uploadFile, responseHeaders, response);
                                break;
                            case XML:
                                applyUploadDoneWithXmlResponse(uploadFile, responseHeaders, response);
                                break;
                        }
                    }

                    @Override
                    public void fail(int code, String error) {
                        cleanTmpFile();
                        if (!isCancelled()) {
                            applyUploadFailed(code, error, null);
                        }
                    }
                });
            } else {
                applyUploadFailed(0, null, new IllegalArgumentException("Invalid upload url"));
            }
        } catch (Exception e) {
            // Local errors, including exceptions thrown by the hooks, are reported with code 0 and
            // no response text.
            applyUploadFailed(0, null, e);
        }
    }

    private void applyUploadDone(String uploadFile, String responseHeaders, String content) {
        if (mCallback != null) {
            if (!mCanceled) {
                mCallback.onUploadComplete(new UploadResponse(uploadFile, responseHeaders, ResponseType.TEXT, content, null));
            }
        }
        clearArgs();
    }

    /**
     * If the body does not parse as JSON (for example "OK"), onUploadFailed gets code 1, the raw
     * body and the JSONException as the cause, instead of a completion.
     */
    private void applyUploadDoneWithJsonResponse(String uploadFile, String responseHeaders, String response) {
        if (mCallback != null) {
            if (!mCanceled) {
                try {
                    JSONObject object = new JSONObject(response);
                    mCallback.onUploadComplete(new UploadResponse(uploadFile, responseHeaders, ResponseType.JSON, null, object));
                } catch (JSONException e) {
                    applyUploadFailed(1, response, new RuntimeException("Invalid json response", e));
                }
            }
        }
        clearArgs();
    }

    private void applyUploadDoneWithXmlResponse(String uploadFile, String responseHeaders, String response) {
        if (mCallback != null) {
            if (!mCanceled) {
                mCallback.onUploadComplete(new UploadResponse(uploadFile, responseHeaders, ResponseType.XML, response, null));
            }
        }
        clearArgs();
    }

    /**
     * The error code is 0 for local failures, 1 for a JSON parse failure, or the native code
     * passed to fail().
     */
    private void applyUploadFailed(int errorCode, String response, Throwable cause) {
        cleanTmpFile();
        if (mCallback != null) {
            if (!mCanceled) {
                mCallback.onUploadFailed(errorCode, response, cause);
            }
        }
        clearArgs();
    }

    private void applyUploadProgress(float transferred, float total, float percentage, NetworkMetrics metrics) {
        if (mCallback != null) {
            if (!mCanceled) {
                mCallback.onUploadProgress(transferred, total, percentage, metrics);
            }
        }
    }

    /**
     * The hook is skipped when there is no callback or the task is cancelled, and the input is
     * then used unchanged.
     */
    private byte[] applyUploadStart(byte[] input) {
        if (mCallback != null) {
            if (!mCanceled) {
                return mCallback.onUploadStart(input);
            }
        }
        return input;
    }

    /**
     * Same rule as the byte variant: the path passes through unchanged without a callback or after
     * cancel.
     */
    private String applyUploadStart(String filePath) {
        if (mCallback != null) {
            if (!mCanceled) {
                return mCallback.onUploadStart(filePath);
            }
        }
        return filePath;
    }

    /**
     * Deletes only in in-memory mode, where fileSource is a temporary copy. A caller's own file in
     * path mode is never deleted.
     */
    private void cleanTmpFile() {
        if (mFileBytes != null && mFileBytes.length > 0 && fileSource != null) {
            //noinspection ResultOfMethodCallIgnored
            fileSource.delete();
        }
    }

    /**
     * Path mode reports the absolute path of the uploaded file. In-memory mode reports a fixed
     * label, since there is no caller file to name.
     */
    private String getUploadFile() {
        if (mFileBytes == null || mFileBytes.length == 0) {
            return fileSource.getAbsolutePath();
        }
        return "内存数据(in-memory byte[])";
    }

}
