/*
 * The results an upload flow can emit; FileUpload emits only onSuccess and onFail.
 */
package com.td.ispirit2019.service

sealed class UploadStatus {
    data class onSuccess(val result: String) : UploadStatus()
    data class onFail(val error: Throwable?) : UploadStatus()
    class onNetFail() : UploadStatus()
    class onUrlUnkownFail() : UploadStatus()
}
