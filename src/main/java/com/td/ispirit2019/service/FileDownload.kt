/*
 * Downloads a file over HTTP to a local path and reports the outcome as a cold Flow of
 * DownloadStatus values. download appends the session to the URL, runs the call synchronously and,
 * on success, re-emits everything saveFile produces. saveFile streams the body to disk and emits
 * progress, then success, closing its streams on completion. Both flows do their upstream work on
 * Dispatchers.IO.
 */
package com.td.ispirit2019.service

import com.td.core.ext.logd
import com.td.core.ext.logi
import com.td.core.util.FileUtil
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.util.AppUtil
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import okhttp3.ResponseBody
import retrofit2.Response

object FileDownload {
    private const val TAG = "FileDownload"

    fun download(url: String, filePath: String): Flow<DownloadStatus> = flow {
        logd(TAG, "[--> ----------------------------------文件下载开始----------------------------------]")
        // Any file already at the target path is deleted before the request is made.
        if (FileUtil.checkFileExist(filePath)) {
            val file = File(filePath)
            file.delete()
        }
        logi(TAG, "[--> --------------------下载开始,下载url:$url--------------------]")
        val downLoadFileRequest =
            ApiRetrofit.instance.getUserRequest()?.downLoadFile(url + "&PHPSESSID=${AppUtil.session}&P=${AppUtil.session}")
        // A blocking call, which is acceptable because flowOn moves this work to the IO
        // dispatcher; if getUserRequest returns null, the !! throws and the catch below turns that
        // into onFail.
        var response = downLoadFileRequest!!.execute()
        var statusCode = response.code()
        if (response.isSuccessful) {
            saveFile(filePath = filePath, response = response).collect {
                emit(it)
            }
        } else {
            // A 404 emits onUrlUnkownFail followed by onFail, so collectors see two statuses;
            // other error codes emit only onFail.
            if (statusCode == 404)
                emit(DownloadStatus.onUrlUnkownFail())
            emit(DownloadStatus.onFail(null))
        }
    }.catch { e ->
        logi(TAG, "[--> --------------------下载出现错误$e--------------------]")
        com.td.core.util.AppUtil.logi(TAG, "\"catch:error:$e\"")
        // An unknown host emits onNetFail and then also onFail.
        if (e is UnknownHostException){
            emit(DownloadStatus.onNetFail())
        }
        emit(DownloadStatus.onFail(null))
    }.onCompletion {

    }.flowOn(Dispatchers.IO)

    fun saveFile(filePath: String, response: Response<ResponseBody>): Flow<DownloadStatus> {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        var bufferedInputStream: BufferedInputStream? = null

        return flow {
            val responseBody = response.body()
            val length = responseBody!!.contentLength()
            // contentLength is -1 when the size is unknown, and without a length no percentage can
            // be computed.
            if (length == -1L) {
                emit(
                    DownloadStatus.onFail(
                        Throwable("文件下载失败!)")
                    )
                )
                return@flow
            }
            inputStream = responseBody.byteStream()
            logi(TAG, "[--> --------------------下载文件大小$length--------------------]")
            val file = File(filePath)
            if (!file.exists()) {
                file.parentFile.mkdirs()
            }
            outputStream = FileOutputStream(file)
            var data = ByteArray(8192)
            var count: Int = -1
            var progress = 0L
            var currentProgress = 0L
            bufferedInputStream = BufferedInputStream(inputStream, 8192)
            while (bufferedInputStream!!.read(data, 0, 8192).also { count = it } != -1) {
                outputStream!!.write(data, 0, count);
                progress += count

                // Emit only when the percentage has advanced by at least one point
                val percent = 100 * progress / length
                if (percent - currentProgress >= 1) {
                    currentProgress = percent
                    emit(DownloadStatus.onProgress(currentProgress, length))
                }
            }

            // Emitted unconditionally, so 100 may repeat if the loop already reached it.
            emit(DownloadStatus.onProgress(100, length))
            logi(TAG, "[--> --------------------下载成功,文件保存地址$filePath--------------------]")
            emit(DownloadStatus.onSuccess(filePath))
            logd(TAG, "[--> ----------------------------------文件下载结束----------------------------------]")
        }.onCompletion {
            // Runs after success, failure or cancellation, closing whichever streams were opened.
            bufferedInputStream?.close()
            outputStream?.close()
            inputStream?.close()
        }.flowOn(Dispatchers.IO)
            .catch {
                logi(TAG, "[--> --------------------保存文件出现错误$it--------------------]")
                emit(DownloadStatus.onFail(it))
            }
    }

}
