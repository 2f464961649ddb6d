package com.evtania.app.base.view.loading;

import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.UploadResponse;

/**
 * File upload task handler interface for customize.
 */
public interface UploadCallback {

    /**
     * A hook to invoke before the upload task start; it may encode the data.
     *
     * @param input data to upload
     * @return the bytes to send; null when no encoder was found, empty when encoding failed
     */
    byte[] onUploadStart(byte[] input);

    /**
     * A hook, invoked before the upload task start, allows you to modify the upload filepath
     *
     * @param filePath local file upload filepath
     * @return String
     */
    String onUploadStart(String filePath);

    /**
     * Notify upload progress.
     *
     * @param sent       total bytes sent
     * @param total      total bytes to upload
     * @param percentage user's custom percentage for this upload task
     * @param metrics    network status metrics
     */
    void onUploadProgress(float sent, float total, float percentage, NetworkMetrics metrics);

    /**
     * Notify upload complete handler
     *
     * @param response upload response info
     */
    void onUploadComplete(UploadResponse response);

    /**
     * Notify upload failed handler
     *
     * @param errorCode the upload task error code
     * @param errMsg    error message
     * @param cause     error cause
     */
    void onUploadFailed(int errorCode, String errMsg, Throwable cause);

    /**
     * Upload server response format, one of {@link ResponseType#TEXT}, {@link ResponseType#JSON}
     * or {@link ResponseType#XML}; the server response is processed accordingly.
     *
     * @return ResponseType
     */
    ResponseType getResponseType();
}
