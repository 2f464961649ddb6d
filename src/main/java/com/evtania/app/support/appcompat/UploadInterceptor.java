package com.evtania.app.support.appcompat;

public interface UploadInterceptor {
    /**
     * Takes the pending upload's info and returns an UploadInfo in its place.
     */
    UploadInfo beforeUpload(UploadInfo uploadInfo);
}
