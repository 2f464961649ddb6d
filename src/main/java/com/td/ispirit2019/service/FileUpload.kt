/*
 * Uploads a local file to the server as a multipart form and reports the outcome as a cold Flow of
 * UploadStatus values, so nothing runs until the flow is collected. It checks that the file
 * exists, then builds a form with an html_link field and the file part, and runs the request
 * synchronously on the IO dispatcher. It emits success with the response body text or a failure,
 * and any exception thrown along the way is caught and emitted as onFail.
 */
package com.td.ispirit2019.service

import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.util.FileUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.UnsupportedEncodingException
import java.net.URLConnection
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

object FileUpload {

    fun upload(path: String, module: String, htmlLink: String): Flow<UploadStatus> {
        return flow {
            if (!FileUtil.checkFileExist(path)) {
                val error = FileNotFoundException("文件不存在")
                emit(UploadStatus.onFail(error))
                return@flow
            }
            val file = File(path)
            val filename = file.name
            val mimeType = guessMimeType(filename)
            val fileBody = RequestBody.create(MediaType.parse(mimeType), file)
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("html_link", htmlLink)
                .addFormDataPart("file", file.name, fileBody)
                .build()
            // The non-null assertion turns a missing request service into an exception, which the
            // catch below reports as onFail; execute blocks the thread, which is why the flow runs
            // on Dispatchers.IO.
            val response = ApiRetrofit.getInstance().userRequest?.uploadFile(requestBody)?.execute()!!
            val code = response.code()
            if (response.isSuccessful) {
                // A successful response with no body is still reported as success, with an empty
                // string.
                val result = response.body()?.string() ?: ""
                emit(UploadStatus.onSuccess(result))
                return@flow
            }
            if (code == 404) {
                emit(UploadStatus.onFail(Exception("url not found  404!")))
            }
            emit(UploadStatus.onFail(Exception("上传失败!")))
        }.catch { error ->
            error.printStackTrace()
            emit(UploadStatus.onFail(error))
        }.flowOn(Dispatchers.IO)
    }

    private fun guessMimeType(path: String): String {
        val fileNameMap = URLConnection.getFileNameMap()
        var contentType: String? = null
        try {
            // The file name map picks a type from the name's extension; an unrecognized name gives
            // null and falls back to application/octet-stream below.
            contentType = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        if (contentType == null) {
            contentType = "application/octet-stream"
        }
        return contentType
    }
}
