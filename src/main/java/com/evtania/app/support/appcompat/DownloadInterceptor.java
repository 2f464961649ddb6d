/*
 * Hook that takes a DownloadInfo and returns the DownloadInfo to use.
 */
package com.evtania.app.support.appcompat;

public interface DownloadInterceptor {
    DownloadInfo beforeDownload(DownloadInfo downloadInfo);
}
