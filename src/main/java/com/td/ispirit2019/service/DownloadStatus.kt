/*
 * Closed set of download outcomes emitted by FileDownload; progress carries a nullable count,
 * failures an optional throwable.
 */
package com.td.ispirit2019.service

sealed class DownloadStatus {
    data class onProgress(val progress: Long?, val fileSize: Long) : DownloadStatus()
    data class onFail(val error: Throwable?) : DownloadStatus()
    class onNetFail : DownloadStatus()
    class onUrlUnkownFail : DownloadStatus()
    data class onSuccess(val file: String) : DownloadStatus()
}
