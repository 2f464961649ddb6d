/*
 * Pass-through UploadInterceptor that returns the given upload info unchanged.
 */
package com.evtania.app.support.appcompat;

/**
 * 直接返回原上传信息的上传拦截器
 */
public class SimpleUploadInterceptor implements UploadInterceptor {

    @Override
    public UploadInfo beforeUpload(UploadInfo uploadInfo) {
        return uploadInfo;
    }

}
