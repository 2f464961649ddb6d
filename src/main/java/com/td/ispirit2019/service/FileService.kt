/*
 * Downloads, opens and uploads files for the app. Downloads and uploads each run in a new IO
 * coroutine scope not tied to any lifecycle. Download statuses from FileDownload are forwarded to
 * a nullable FileDownCallBack as they arrive. Uploads run one path at a time, and their parsed
 * results are delivered as a single JSONArray on the main thread at the end. Opening a file builds
 * an intent through FileUtil and starts it from the application context.
 */
package com.td.ispirit2019.service

import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.td.core.TDApplication
import com.td.core.util.FileUtil
import com.td.ispirit2019.util.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object FileService {
    fun downLoadFile(
        url: String,
        filePath: String,
        fileDownCallback: FileDownCallBack?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // Each status is handled on the IO dispatcher, so callback methods run off the main
            // thread; network and unknown-URL failures fall into the empty branch and reach no
            // callback.
            FileDownload.download(url, filePath).collect {
                when (it) {
                    is DownloadStatus.onFail -> {
                        fileDownCallback?.onError(it.error?.message?:"")
                    }
                    is DownloadStatus.onSuccess -> {
                        fileDownCallback?.onSuccess(it.file)
                    }
                    is DownloadStatus.onProgress -> {
                        // A null progress is reported as 0f.
                        fileDownCallback?.onProgress(
                            it.progress?.toFloat() ?: 0f,
                            it.fileSize
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    fun openFile(filePath: String) {
        openLocalFile(filePath)
    }

    private fun openLocalFile(filepath: String) {
        try {
            if (TextUtils.isEmpty(filepath)) {
                ToastUtil.showLong("文件路径错误!")
                return
            }
            val newfileintent: Intent? = FileUtil.getOpenFileIntent(filepath)
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-activity
            // context; a failed start, such as no app matching the intent, lands in the catch.
            TDApplication.TD_CONTEXT.startActivity(newfileintent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            // The toast is posted to the main dispatcher because this catch can run on whatever
            // thread called openFile.
            CoroutineScope(Dispatchers.Main).launch {
                ToastUtil.showLong("未安装可打开此文件的应用程序!")
            }
            e.printStackTrace()
        }
    }

    fun uploadFile(
        urls: List<String>,
        module: String, htmlLink: String,
        fileUploadCallback: FileUploadCallback
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            var array = JSONArray()
            for (path in urls) {
                // runBlocking makes each upload finish before the next path starts, so successful
                // results keep the order of urls.
                runBlocking {
                    FileUpload.upload(path, module, htmlLink).collect {
                        when (it) {
                            is UploadStatus.onSuccess -> {
                                try {
                                    var items = JSON.parseObject(it.result)
                                    var link = items.getString("link")
                                    // Single quotes in the link become tabs; results without a
                                    // link are dropped, as are results that fail to parse.
                                    link?.let { s -> items.put("link", link.replace("'", "\t")) }
                                    if(link != null){
                                        array.add(items)
                                    }
                                } catch (error: Exception) {
                                    // unparsable upload results are skipped
                                }

                            }
                            else -> {}
                        }
                    }
                }

            }
            // The callback fires once after every path is processed, with an empty array when no
            // upload produced a usable result.
            withContext(Dispatchers.Main) {
                fileUploadCallback.onSuccess(array)
            }
        }
    }

    interface FileUploadCallback {
        fun onSuccess(result: JSONArray?)
    }

    interface FileDownCallBack {
        fun onProgress(progress: Float, fileSize: Long)
        fun onError(msg: String)
        fun onSuccess(file: String)
    }


}
