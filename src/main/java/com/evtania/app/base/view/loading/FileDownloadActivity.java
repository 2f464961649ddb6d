/*
 * Runs one document download as a loading task and turns its outcome into internal context events.
 * beforeTaskInternal reads the launch bundle, derives the file name and creates the event poster.
 * performTaskInternal then starts a FileDownloadTask, which calls back into the DownloadCallback
 * methods. A completed file is checked against a checksum header, decrypted by a matching provider
 * when the document is encrypted, and reported after a short delay. The canceled flag set by
 * cancelTaskInternal silences later callbacks.
 */
package com.evtania.app.base.view.loading;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.os.OperationCanceledException;
import android.view.View;

import com.evtania.app.R;
import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.DocumentDataProviderNotFoundException;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.session.SerializableSessionId;
import com.evtania.app.utils.DocumentDataProviderUtils;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.SimpleHttpHeadersParser;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

public class FileDownloadActivity
        extends TaskLoadingActivity
        implements FileDownloadTask.DownloadCallback {

    /**
     * When false, or when the title is too long, the saved file name is an MD5 of the title.
     */
    protected boolean keepOriginalName;
    private boolean encodeUriComponent;
    protected String eventPrefix;
    protected String contextName;
    protected SerializableSessionId sessionId;
    protected Params callbackParams;
    /**
     * Base name without suffix, set by getDownloadFileName and reused to name the decrypted copy.
     */
    protected String originalFileName;
    protected String fileSuffix;
    protected CustomFields customFields;
    protected CustomFields customHeaders;
    protected CustomFields customQueries;
    /**
     * Set by cancelTaskInternal; once true, completion and progress are ignored and failures are
     * only logged.
     */
    protected boolean canceled;

    protected FileDownloadTask task;

    protected InternalMessagePoster mPoster;

    /**
     * @param downloadedRawFile 从服务器下载下来的没有解密的原始文件
     */
    @Override
    public void onDownloadComplete(boolean fromServer,
                                   File downloadedRawFile,
                                   byte[] rawContent,
                                   String headers) {
        // A completion that arrives after a cancel must not send a success event or touch the
        // files.
        if (canceled) {
            RhLogger.e("下载任务已经取消");
            return;
        }

        //设置已经下载到本地的文件地址
        callbackParams.setDocumentLocalAddress(downloadedRawFile.getAbsolutePath());

        //依次检查多个校验和响应头
        Map<String, List<String>> headersMap = SimpleHttpHeadersParser.parseText(headers);
        // Headers are tried in the order Content-Checksum, Content-Hash, Hash. Only the first
        // value of the first non-empty one is compared, as an MD5 of the raw file.
        if (headersMap != null && !headersMap.isEmpty()) {
            List<String> headerList = headersMap.get("Content-Checksum");
            if (headerList == null || headerList.isEmpty()) {
                headerList = headersMap.get("Content-Hash");
                if (headerList == null || headerList.isEmpty()) {
                    headerList = headersMap.get("Hash");
                }
            }
            if (headerList != null && !headerList.isEmpty()) {
                RhLogger.d("Downloaded file checksum: " + headerList);
                //判断MD5值
                if (!MD5Utils.checkMD5(headerList.get(0), downloadedRawFile)) {
                    RhLogger.e("文件完整性校验失败");
                    // Raises the inherited cancel delay to 2000 ms before the failure is reported.
                    FileDownloadActivity.this.CANCEL_DELAY_MILLIS = 2000L;
                    onDownloadFailed(new SecurityException(getString(R.string.mosdk_loading_download_checksum_failed)));
                    return;
                }
            }
        }

        // A missing provider and an exception while decrypting both end up in the same failure
        // path below.
        boolean canceledByError = false;
        Exception decodeException = null;
        //检查加密解码器
        if (isEncryptedFile()) {
            DocumentDataProvider dataProvider = null;
            try {
                List<Class<? extends DocumentDataProvider>> list = DocumentsLibrary.getInstance()
                        .queryEncryptedDocumentProviders(FileDownloadActivity.this);
                if (list != null && !list.isEmpty()) {
                    // Each provider class is created through its no-argument constructor. The
                    // first one that accepts this remote address, fields and headers for a
                    // downloaded encrypted file is used.
                    for (Class<? extends DocumentDataProvider> p : list) {
                        DocumentDataProvider candidate = p.newInstance();
                        boolean assignable = candidate.isAssignableFor(callbackParams.getDocumentRemoteAddress(),
                                customFields != null ? customFields.toQueryParams() : null,
                                headersMap,
                                Params.DataType.ENCRYPTED_FILE,
                                DocumentDataProvider.CallbackType.DOWNLOAD);
                        if (assignable) {
                            dataProvider = candidate;
                            break;
                        }
                    }
                }
                if (dataProvider != null) {
                    //解密到新文件
                    File decryptedFile = new File(downloadedRawFile.getParent(), originalFileName + "_decrypted" + fileSuffix);
                    if (decryptedFile.exists()) {
                        decryptedFile.delete();
                    }
                    //保存解密之后的文件
                    FileInputStream is = new FileInputStream(downloadedRawFile);
                    FileOutputStream os = new FileOutputStream(decryptedFile);
                    DocumentDataProviderUtils.decode(dataProvider, is, os);
                    os.flush();
                    // From here on the decrypted file, not the raw download, is what gets
                    // reported.
                    downloadedRawFile = decryptedFile;
                } else {
                    canceledByError = true;
                }
            } catch (Exception e) {
                decodeException = e;
                canceledByError = true;
            }
            if (canceledByError) {
                CANCEL_DELAY_MILLIS = 2000L;
                // Without an exception the failure is reported as
                // DocumentDataProviderNotFoundException, meaning no provider accepted the file.
                onDownloadFailed(decodeException != null ? decodeException : new DocumentDataProviderNotFoundException());
                return;
            }
            RhLogger.d("文档已解密");
        }
        //通知
        notifyTaskComplete();
        //延迟发送下载完成事件
        final String filePath = downloadedRawFile.getAbsolutePath();
        final Map<String, List<String>> responseHeaders = headersMap;
        // The task is already marked complete above. The success event follows 500 ms later on the
        // main thread, carrying the final file path and the parsed headers.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadResponse downloadResponse = new DownloadResponse(
                        filePath,
                        responseHeaders,
                        ResponseType.BINARY,
                        null,
                        null);
                sendDownloadCompleteMessage(downloadResponse);
            }
        }, 500L);
    }

    @Override
    public void onDownloadFailed(Throwable throwable) {
        // After a cancel the failure event is skipped, because cancelTaskInternal already sent a
        // canceled event. In both cases the task is closed with a 2000 ms delay.
        if (canceled) {
            RhLogger.e("下载任务已经取消", throwable);
        } else {
            sendDownloadFailedMessage(throwable);
        }
        notifyTaskCanceled("文档下载失败：" + throwable.getMessage(), 2000L);
    }

    @Override
    public void onDownloadProgress(long current,
                                   long max,
                                   NetworkMetrics metrics,
                                   boolean fromServer) {
        // Progress goes both to the loading UI and out as an event.
        if (!canceled) {
            notifyTaskProgress(current, max);

            sendDownloadProgressMessage(current, max, metrics, fromServer);
        }
    }

    @Override
    public void onDownloadStart() {
        sendDownloadStartMessage();
    }

    @Override
    protected boolean closable() {
        return true;
    }

    @Override
    protected String getWarningMessageOnCancel() {
        return "取消下载以后文档将不会被打开";
    }

    @Override
    protected boolean beforeTaskInternal(Bundle intent) {
        //隐藏次要消息
        setSecondaryMessageVisibility(View.GONE);
        // Without a bundle nothing can be read and the task is refused.
        if (intent != null) {
            keepOriginalName = intent.getBoolean("keepOriginalName", false);
            encodeUriComponent = intent.getBoolean("encodeUriComponent", false);
            sessionId = intent.getParcelable("sessionId");
            customFields = intent.getParcelable("customFields");
            customHeaders = intent.getParcelable("customHeaders");
            customQueries = intent.getParcelable("customQueries");
            callbackParams = intent.getParcelable("params");
            contextName = intent.getString("ContextName");
            eventPrefix = intent.getString("events.prefix");
        } else {
            return false;
        }
        //0.检查参数
        String url = getDownloadUrl();
        String fileName = getDownloadFileName();
        // The poster must exist before any send method runs, so it is created before the task
        // starts.
        mPoster = new InternalMessagePoster(eventPrefix);
        // The task only proceeds if the params are present and StringUtils.valid accepts the
        // context, url and file name. The context must also be listed in RhPDFEvents.CONTEXTS.
        return callbackParams != null &&
                StringUtils.valid(contextName, url, fileName) &&
                RhPDFEvents.CONTEXTS.contains(contextName);
    }

    @Override
    protected void cancelTaskInternal(Throwable cause) {
        // The flag is set before the task is cancelled, so any callback that still arrives sees
        // it.
        canceled = true;
        if (task != null) {
            task.cancel(true);
        }

        notifyTaskCanceled();

        sendDownloadCanceledMessage(cause);
    }

    @Override
    protected void closeInternal() {
        // Closing the screen counts as a cancel whose cause is an OperationCanceledException.
        cancelTaskInternal(new OperationCanceledException());
    }

    @Override
    protected boolean hasTitleView() {
        return false;
    }

    /**
     * Every event bundle starts with the session id and the document params under these keys.
     */
    protected Bundle eventData() {
        Bundle state = new Bundle();
        state.putParcelable("SessionId", sessionId);
        state.putParcelable("Params", callbackParams);
        return state;
    }

    protected String getDownloadFileName() {
        // 如果不需要保留文件名
        // 就将文件名用md5加密，文件名均为md5加密之后的文件名
        fileSuffix = callbackParams.getRawFileType().getSuffix();
        String originalTitle = callbackParams.getDocumentTitle();
        String documentTitle = originalTitle + fileSuffix;
        boolean longFilename = documentTitle.getBytes().length > 127;
        if (longFilename || !keepOriginalName) {
            originalFileName = MD5Utils.encodeToString(originalTitle);
            documentTitle = originalFileName + fileSuffix;
        } else {
            originalFileName = originalTitle;
        }
        return documentTitle;
    }

    @Override
    protected String getMessageOnRunning() {
        return getString(R.string.mosdk_loading_downloading);
    }

    protected String getDownloadUrl() {
        return callbackParams.getDocumentRemoteAddress();
    }

    protected boolean isEncryptedFile() {
        return callbackParams.isEncryptedFile();
    }

    @Override
    protected void performTaskInternal() {
        setMessage(getString(R.string.mosdk_loading_downloading));

        // Recomputes the same name and url that beforeTaskInternal checked.
        String fileName = getDownloadFileName();
        String url = getDownloadUrl();

        // This activity is passed as the callback, so results come back to the DownloadCallback
        // methods.
        task = new FileDownloadTask(fileName,
                url,
                customHeaders,
                customQueries,
                encodeUriComponent,
                false,
                this);

        task.execute();
    }

    protected void sendDownloadStartMessage() {
        // Each send method posts to contextName through mPoster, with a fixed event name and the
        // eventData bundle plus its own extras.
        mPoster.sendContextMessage(this, contextName, "InternalEvent.DownloadTaskStart", eventData());
    }

    protected void sendDownloadProgressMessage(long current, long total, NetworkMetrics metrics, boolean fromServer) {
        Bundle state = eventData();
        // Progress carries the byte counts, the network metrics and whether the data came from the
        // server.
        state.putParcelable("Progressive", new ProgressiveData("文档下载", current, total, metrics, fromServer));
        mPoster.sendContextMessage(this, contextName, "InternalEvent.DownloadTaskProgress", state);
    }

    protected void sendDownloadFailedMessage(Throwable e) {
        Bundle state = eventData();
        state.putSerializable("Throwable", e);
        state.putString("MessageText", e.getMessage());
        mPoster.sendContextMessage(this, contextName, "InternalEvent.DownloadTaskFailed", state);
    }

    protected void sendDownloadCompleteMessage(DownloadResponse downloadResponse) {
        Bundle state = eventData();
        state.putParcelable("InternalEvent.DownloadTaskResponse", downloadResponse);
        mPoster.sendContextMessage(this, contextName, "InternalEvent.DownloadTaskSucceed", state);
    }

    protected void sendDownloadCanceledMessage(Throwable e) {
        Bundle state = eventData();
        // The cancel cause, such as the OperationCanceledException from closeInternal, is attached
        // as a serializable extra.
        state.putSerializable("Throwable", e);
        mPoster.sendContextMessage(this, contextName, "InternalEvent.DownloadTaskCanceled", state);
    }
}
