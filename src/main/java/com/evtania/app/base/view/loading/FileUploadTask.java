/*
 * Uploads one file on its own thread through the native uploadFile call and relays the outcome to
 * an UploadCallback. run first lets the callback transform the input: either in-memory bytes,
 * which are written to a temporary file, or a file path. It then sends the file with custom
 * headers and form fields. The HttpCallback it passes turns progress, failure and success into
 * callback calls chosen by response type. Failure and completion paths delete the temporary file
 * and then clear all references, after which further reports reach no callback.
 */
package com.evtania.app.base.view.loading;

import android.text.TextUtils;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DocumentDataProviderEncodeError;
import com.evtania.app.support.appcompat.DocumentDataProviderNotFoundException;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.NativesHelper;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现网络请求，处理进度信息，上传完成之后的回调
 */
public class FileUploadTask extends Thread {

    private UploadCallback mCallback;
    private String mFileName;
    private String mFilePath;
    /**
     * In-memory content; when non-empty it takes precedence over mFilePath and makes the upload go
     * through a temporary file.
     */
    private byte[] mFileBytes;
    private String mServerUrl;
    private CustomFields mFormFields;
    private CustomFields mCustomHeaders;
    private String mCustomUploadFormKey;
    private boolean mEncodeURIComponent;

    /**
     * The file actually sent: a temporary copy in bytes mode, or the path returned by the
     * callback.
     */
    private File fileSource;

    /**
     * Called at the end of each failure or completion handler, so later native reports find
     * mCallback null and do nothing.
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

    public FileUploadTask(String fileName,
                          byte[] bytes,
                          String filePath,
                          String serverUrl,
                          CustomFields params,
                          CustomFields customHeaders,
                          String customUploadFormKey,
                          boolean encodeURIComponent,
                          UploadCallback callback) {
        mFileName = fileName;
        mFilePath = filePath;
        mFileBytes = bytes;
        mServerUrl = serverUrl;
        mFormFields = params;
        mCustomHeaders = customHeaders;
        mCustomUploadFormKey = StringUtils.emptyOrString(customUploadFormKey, Params.UPLOAD_FILE_KEY);
        mEncodeURIComponent = encodeURIComponent;
        mCallback = callback;
    }

    /**
     * Reports cancelled once the thread has stopped running or has been interrupted, so reports
     * arriving after that are dropped.
     */
    public boolean isCancelled() {
        return !isAlive() || isInterrupted();
    }

    /**
     * Sets the interrupt flag that isCancelled checks and also asks the native layer to cancel
     * network operations.
     */
    public void cancel() {
        interrupt();
        NativesHelper.cancelAnyNetworkOps();
    }

    @Override
    public void run() {
        try {
            // Bytes mode is chosen only for a non-null, non-empty array; an empty array falls back
            // to the path.
            boolean hasBytes = mFileBytes != null && mFileBytes.length > 0;
            //实际需要上传的文件
            if (hasBytes) {
                // The callback may transform the bytes. A null result means no data provider was
                // found and an empty one means encoding failed; both are reported with code 0.
                byte[] encodedBytes = applyUploadStart(mFileBytes);
                if (encodedBytes == null) {
                    applyUploadFailed(0, null, new DocumentDataProviderNotFoundException());
                    return;
                }
                if (encodedBytes.length == 0) {
                    applyUploadFailed(0, null, new DocumentDataProviderEncodeError());
                    return;
                }
                //保存到临时文件
                fileSource = IOUtils.copyToTemp(encodedBytes);
                if (fileSource == null || !fileSource.isFile()) {
                    applyUploadFailed(0, null, new FileNotFoundException());
                    return;
                }
            } else {
                // In path mode the callback may substitute another path; one that is not an
                // existing regular file fails with FileNotFoundException.
                String uploadPath = applyUploadStart(mFilePath);
                fileSource = new File(uploadPath);
                if (!fileSource.isFile()) {
                    applyUploadFailed(0, null, new FileNotFoundException(uploadPath));
                    return;
                }
            }
            // 对参数进行编码
            if (mCallback != null && !TextUtils.isEmpty(mServerUrl)) {
                // Headers and form fields are turned into maps, with mEncodeURIComponent passed to
                // toQueryParams.
                final Map<String, String> customHeaders = mCustomHeaders != null ? mCustomHeaders.toQueryParams(mEncodeURIComponent) : null;
                final Map<String, String> customParams = mFormFields != null ? mFormFields.toQueryParams(mEncodeURIComponent) : null;
                RhLogger.netlog("文档上传(" + mCustomUploadFormKey + ")请求已发出");
                uploadFile(
                        mServerUrl,
                        "RhOfficeSDKFileUploadForm",
                        mCustomUploadFormKey,
                        mFileName,
                        fileSource.getAbsolutePath(),
                        customHeaders,
                        customParams,
                        new HttpCallback() {
                            @Override
                            public void fail(int rc, String body) {
                                // The temporary file is deleted even when the task was cancelled,
                                // but the failure is only reported if it was not.
                                cleanTmpFile();
                                if (!isCancelled()) {
                                    RhLogger.netlog("文档上传(" + mCustomUploadFormKey + ")请求已失败");
                                    applyUploadFailed(rc, body, null);
                                }
                            }

                            @Override
                            public void progress(int n,
                                                 float completed,
                                                 float total,
                                                 float percentage,
                                                 float speed,
                                                 float average,
                                                 float seconds,
                                                 float remains,
                                                 String speedString) {
                                if (!isCancelled()) {
                                    applyUploadProgress(
                                            completed,
                                            total,
                                            percentage,
                                            new NetworkMetrics(speed, average, seconds, remains, speedString));
                                }
                            }

                            @Override
                            public void success(String headers, String decoded) {
                                RhLogger.netlog("文档上传(" + mCustomUploadFormKey + ")请求已结束");
                                // Deleted before the cancel check, so a cancelled upload still
                                // removes its temporary copy.
                                cleanTmpFile();
                                if (isCancelled()) {
                                    return;
                                }
                                String uploadFile = getUploadFile();
                                ResponseType type = mCallback.getResponseType();
                                // The callback's response type picks the handler; any other type
                                // gets no completion callback.
                                switch (type) {
                                    case TEXT:
                                        applyUploadDone(uploadFile, headers, decoded);
                                        break;
                                    case XML:
                                        applyUploadDoneWithXmlResponse(uploadFile, headers, decoded);
                                        break;
                                    case JSON:
                                        applyUploadDoneWithJsonResponse(uploadFile, headers, decoded);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            } else {
                // Reached when there is no callback or the url is empty; nothing is sent.
                applyUploadFailed(0, null, new IllegalArgumentException("Invalid upload url"));
            }
        } catch (Exception e) {
            // Anything thrown while preparing or sending, including from callbacks, becomes a
            // failure with code 0.
            applyUploadFailed(0, null, e);
        }
    }

    private void applyUploadDone(String uploadFile, String responseHeaders, String decoded) {
        if (mCallback != null) {
            // Text responses keep the body as a string, with no JSON object.
            UploadResponse uploadResponse = new UploadResponse(
                    uploadFile,
                    responseHeaders,
                    ResponseType.TEXT,
                    decoded,
                    null);
            mCallback.onUploadComplete(uploadResponse);
        }
        clearArgs();
    }

    /**
     * A body that is not valid JSON is reported as a failure with code 1, the raw body and a
     * wrapped JSONException.
     */
    private void applyUploadDoneWithJsonResponse(String uploadFile, String responseHeaders, String decoded) {
        if (mCallback != null) {
            //检测是否为json
            try {
                JSONObject json = new JSONObject(decoded);
                UploadResponse uploadResponse = new UploadResponse(
                        uploadFile,
                        responseHeaders,
                        ResponseType.JSON,
                        null,
                        json);
                mCallback.onUploadComplete(uploadResponse);
            } catch (JSONException jsonException) {
                applyUploadFailed(1, decoded, new RuntimeException("Invalid json response", jsonException));
            }
        }
        // Runs even after the failure path, which already cleared everything; a second call only
        // reassigns nulls.
        clearArgs();
    }

    private void applyUploadDoneWithXmlResponse(String uploadFile, String responseHeaders, String decoded) {
        if (mCallback != null) {
            UploadResponse uploadResponse = new UploadResponse(
                    uploadFile,
                    responseHeaders,
                    ResponseType.XML,
                    decoded,
                    null);
            mCallback.onUploadComplete(uploadResponse);
        }
        clearArgs();
    }

    private void applyUploadFailed(int errorCode, String decoded, Throwable error) {
        // Cleanup comes before clearArgs because cleanTmpFile relies on mFileBytes and fileSource,
        // which clearArgs nulls.
        cleanTmpFile();
        if (mCallback != null) {
            mCallback.onUploadFailed(errorCode, decoded, error);
        }
        clearArgs();
    }

    private void applyUploadProgress(float completed,
                                     float total,
                                     float percentage,
                                     NetworkMetrics metrics) {
        if (mCallback != null) {
            mCallback.onUploadProgress(completed, total, percentage, metrics);
        }
    }

    /**
     * Without a callback the bytes are uploaded unchanged.
     */
    private byte[] applyUploadStart(byte[] bytes) {
        if (mCallback != null) {
            return mCallback.onUploadStart(bytes);
        }
        return bytes;
    }

    private String applyUploadStart(String path) {
        if (mCallback != null) {
            return mCallback.onUploadStart(path);
        }
        return path;
    }

    /**
     * Only the temporary copy from bytes mode is deleted; a caller's file in path mode is left
     * alone.
     */
    private void cleanTmpFile() {
        boolean hasBytes = mFileBytes != null && mFileBytes.length > 0;
        if (hasBytes && fileSource != null) {
            fileSource.delete();
        }
    }

    /**
     * In bytes mode a fixed label replaces the path, since the temporary file is already deleted
     * when the response is built.
     */
    private String getUploadFile() {
        boolean hasBytes = mFileBytes != null && mFileBytes.length != 0;
        return hasBytes ? "内存数据(in-memory byte[])" :
                fileSource.getAbsolutePath();
    }

    /**
     * Implemented natively. It receives the header map, then the form-field map, and reports
     * through the given HttpCallback.
     */
    private native void uploadFile(String serverUrl,
                                   String uploadFormName,
                                   String uploadFormKey,
                                   String uploadFileName,
                                   String uploadFile,
                                   Map<String, String> queryParameters,
                                   Map<String, String> bodyParameters,
                                   HttpCallback callback);
}
