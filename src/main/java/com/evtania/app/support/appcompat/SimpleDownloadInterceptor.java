/*
 * Pass-through DownloadInterceptor that returns the given download info unchanged.
 */
package com.evtania.app.support.appcompat;

/**
 * 直接返回原下载信息的下载拦截器
 */
public class SimpleDownloadInterceptor implements DownloadInterceptor {


    @Override
    public DownloadInfo beforeDownload(DownloadInfo request) {
        return request;
    }

}
