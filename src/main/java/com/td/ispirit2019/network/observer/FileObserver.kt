/*
 * Writes a Retrofit/RxJava download response straight to a fixed path: onNext hands the body's
 * byte stream to saveFile. Subclasses supply the success, error-message and progress callbacks.
 * Copy failures reach them through onError(msg), while stream-level errors passed to
 * onError(Throwable) are ignored here.
 */
package com.td.ispirit2019.network.observer

import io.reactivex.observers.DisposableObserver
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody

abstract class FileObserver : DisposableObserver<ResponseBody> {
    var filePath = ""

    constructor(filePath:String){
        this.filePath = filePath
    }

    /**
     * Errors raised before any body arrives end here and produce no callback unless a subclass
     * overrides this.
     */
    override fun onError(e: Throwable) {}

    override fun onNext(responseBody: ResponseBody) {
        saveFile(filePath, responseBody.byteStream())
    }

    override fun onComplete() {}

    abstract fun onSuccess(file: File?)

    abstract fun onError(msg: String)

    abstract fun onProgress(progress: Float)


    /**
     * Overwrites any existing file from the start. Copy failures are reported through onError(msg),
     * and the returned file may then be partial or empty.
     */
    private fun saveFile(filePath:String, inputStream: InputStream): File {
        var fos: FileOutputStream? = null
        var file = File(filePath)

        try {
            if(!file.exists()){
                file.createNewFile()
            }
            // The stream is copied in 4 KiB chunks until read returns -1. Only len bytes are
            // written each time; for example, a 10000-byte body is written as 4096 + 4096 + 1808.
            val bytes = ByteArray(1024 * 4)
            fos = FileOutputStream(file)
            while (true) {
                val len = inputStream.read(bytes)
                if (len == -1) {
                    break
                }
                fos.write(bytes, 0, len)
            }
            fos.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            onError(e.message ?: e.toString())
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip closing
            // the other.
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                if (fos != null)
                    fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return file
    }
}
