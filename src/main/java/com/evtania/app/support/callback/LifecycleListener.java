package com.evtania.app.support.callback;

import com.evtania.app.pdf.params.PDFStampAddResult;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.UploadResponse;

/**
 * Events of one SDK instance: opening, saving and closing a document, its download and upload,
 * the sign server login, stamps and the WPS services. Register it with
 * RhDocumentApi.addLifecycleListener; extend SimpleLifecycleListener to override only some of
 * them. Where an event has a legacy form, both forms are called, the current one after.
 */
public interface LifecycleListener {

    /**
     * A document starts to open.
     *
     * @param filePath    path of the document
     * @param isFromCache whether it was opened from the download cache
     */
    void onStartOpenDocument(String filePath, boolean isFromCache);

    /**
     * A document was opened.
     */
    void onDocumentOpened(String filePath, int fileSecretLevel, Params.RawFileType rawFileType);

    /**
     * Legacy form of {@link #onDocumentOpened(String, int, Params.RawFileType)}.
     */
    @Deprecated
    void onDocumentOpened(int pageCount, Params.RawFileType rawFileType);

    void onDocumentOpenFailed(String filePath, Throwable err);

    /**
     * @param pageModified whether the document was modified
     */
    void onDocumentClosed(String filePath, boolean pageModified);

    void onSaveDocument(String fileName);

    void onSaveDocumentFailed(String fileName);

    void onDownloadStart(String fileName);

    void onDownloadProgress(ProgressiveData data);

    /**
     * Legacy form of {@link #onDownloadProgress(ProgressiveData)}.
     */
    @Deprecated
    void onDownloadProgress(long total, long proceed);

    void onDownloadComplete(DownloadResponse info);

    /**
     * Legacy form of {@link #onDownloadComplete(DownloadResponse)}: the local file path.
     */
    @Deprecated
    void onDownloadComplete(String filePath);

    void onDownloadFailed(int errCode, String fileName, Throwable err);

    void onDownloadCanceled(String fileName, Throwable err);

    /**
     * @param documentId  unique id of the document
     * @param filePath    where the file is stored
     * @param remotePath  upload address
     * @param dataContent the data being uploaded
     */
    void onStartUpload(String documentId, String filePath, String remotePath, String dataContent);

    void onUploadProgress(ProgressiveData data);

    /**
     * Legacy form of {@link #onUploadProgress(ProgressiveData)}.
     */
    @Deprecated
    void onUploadProgress(float bytesUploaded, float totalBytes, float progress);

    /**
     * Legacy form of {@link #onUploadProgress(ProgressiveData)}.
     */
    @Deprecated
    void onUploadProgress(long bytesUploaded, long totalBytes);

    void onUploadCanceled(String documentId, String documentName, String remotePath);

    void onUploadFailed(String documentId, String documentName, String remotePath, int code, Throwable err);

    void onUploadFailed(String documentId, String documentName, String remotePath, int code, String response,
                        Throwable err);

    /**
     * @param info what the server answered to the upload
     */
    void onUploadSucceed(UploadResponse info);

    /**
     * Legacy form of {@link #onUploadSucceed(UploadResponse)}: the document path and the answer
     * as text.
     */
    @Deprecated
    void onUploadSucceed(String filePath, String response);

    void onLoginSignServerSucceed(String server, String username);

    void onLoginSignServerFailed(String server, String username, Throwable throwable);

    void onAddStampToPdfDocument(PDFStampAddResult result);

    void onDeleteStamp(String stampKey, PDFStampData stampData, int pageIndex);

    /**
     * The WPS document service is connected for this document.
     */
    void onDocServiceAttached(String filePath);

    void onDocServiceDetached(String filePath);

    void onWPSClientServiceStopped();
}
