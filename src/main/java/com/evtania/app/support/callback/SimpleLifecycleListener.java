/*
 * Implements every LifecycleListener method with an empty body, so a subclass overrides only the
 * events it cares about and ignores the rest. No state is kept and nothing is called back. Because
 * both the legacy and the current form of an event are called, one after the other, a subclass
 * that overrides both forms handles that event twice.
 */
package com.evtania.app.support.callback;

import com.evtania.app.pdf.params.PDFStampAddResult;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.UploadResponse;

/**
 * A LifecycleListener that ignores every event; subclasses override the ones they need.
 */
public class SimpleLifecycleListener implements LifecycleListener {

    @Override
    public void onStartOpenDocument(String filePath, boolean isFromCache) {
    }

    @Override
    public void onDocumentOpened(String filePath, int fileSecretLevel, Params.RawFileType rawFileType) {
    }

    /**
     * Legacy form of onDocumentOpened. Since both forms are called, override this one or the
     * path-based one, not both.
     */
    @Override
    @Deprecated
    public void onDocumentOpened(int pageCount, Params.RawFileType rawFileType) {
    }

    @Override
    public void onDocumentOpenFailed(String filePath, Throwable err) {
    }

    @Override
    public void onDocumentClosed(String filePath, boolean pageModified) {
    }

    @Override
    public void onSaveDocument(String fileName) {
    }

    @Override
    public void onSaveDocumentFailed(String fileName) {
    }

    @Override
    public void onDownloadStart(String fileName) {
    }

    @Override
    public void onDownloadProgress(ProgressiveData data) {
    }

    /**
     * Legacy progress form. Overriding it as well as the ProgressiveData form makes each progress
     * step arrive twice.
     */
    @Override
    @Deprecated
    public void onDownloadProgress(long total, long proceed) {
    }

    @Override
    public void onDownloadComplete(DownloadResponse info) {
    }

    /**
     * Legacy completion form, carrying only the local path. It is also called alongside the
     * DownloadResponse form.
     */
    @Override
    @Deprecated
    public void onDownloadComplete(String filePath) {
    }

    @Override
    public void onDownloadFailed(int errCode, String fileName, Throwable err) {
    }

    @Override
    public void onDownloadCanceled(String fileName, Throwable err) {
    }

    @Override
    public void onStartUpload(String documentId, String filePath, String remotePath, String dataContent) {
    }

    @Override
    public void onUploadProgress(ProgressiveData data) {
    }

    /**
     * One of two legacy upload progress forms. The float form includes a progress value, and the
     * long form carries only the byte counts.
     */
    @Override
    @Deprecated
    public void onUploadProgress(float bytesUploaded, float totalBytes, float progress) {
    }

    /**
     * Both legacy progress forms here are empty, so overriding just one leaves the other a no-op.
     */
    @Override
    @Deprecated
    public void onUploadProgress(long bytesUploaded, long totalBytes) {
    }

    @Override
    public void onUploadCanceled(String documentId, String documentName, String remotePath) {
    }

    /**
     * The two onUploadFailed overloads differ only in the response text. Overriding only one
     * leaves failures reported through the other silently ignored.
     */
    @Override
    public void onUploadFailed(String documentId, String documentName, String remotePath, int code, Throwable err) {
    }

    @Override
    public void onUploadFailed(String documentId, String documentName, String remotePath, int code,
                               String response, Throwable err) {
    }

    @Override
    public void onUploadSucceed(UploadResponse info) {
    }

    /**
     * Legacy success form, with the document path and the answer as text. It is called together
     * with the UploadResponse form.
     */
    @Override
    @Deprecated
    public void onUploadSucceed(String filePath, String response) {
    }

    @Override
    public void onLoginSignServerSucceed(String server, String username) {
    }

    @Override
    public void onLoginSignServerFailed(String server, String username, Throwable throwable) {
    }

    @Override
    public void onAddStampToPdfDocument(PDFStampAddResult result) {
    }

    @Override
    public void onDeleteStamp(String stampKey, PDFStampData stampData, int pageIndex) {
    }

    /**
     * Attach and detach are separate events. Work started in onDocServiceAttached is not undone
     * here unless onDocServiceDetached is overridden too.
     */
    @Override
    public void onDocServiceAttached(String filePath) {
    }

    @Override
    public void onDocServiceDetached(String filePath) {
    }

    @Override
    public void onWPSClientServiceStopped() {
    }
}
