/*
 * A stateless singleton of file helpers: it formats byte counts, maps file extensions to icon
 * resources, builds ACTION_VIEW intents for local files, scales and re-encodes images as JPEG,
 * starts OkHttp GET downloads, and copies or deletes files. Opening a file runs openLocalFile,
 * then openFile, which picks a per-type intent builder by extension; each builder asks
 * getUriByPath for the URI. getUriByPath returns a FileProvider content URI on Android N and later
 * and a file URI before that. The image path runs compressImage, then compressBitmap, and writes a
 * timestamped JPEG under FileConstant.image. The Office and PDF builders read
 * "retain_download_file" from the default MMKV store to decide whether to add the ClearFile and
 * ClearTrace extras.
 */
package com.td.ispirit2019.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.text.TextUtils
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.config.FileConstant
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat
import java.util.Locale

object FileUtil {
    /**
     * 根据字节数计算大小
     */
    fun conversionSize(fileSize: String): String {
        var unitFile = ""
        val temp: Double
        // The pattern keeps no digit before the point when the integer part is zero, so "0"
        // formats as ".00B", and the separator follows the default locale.
        val df = DecimalFormat("#.00")
        temp = (fileSize.toDouble())
        if (temp < 1024) {
            unitFile = df.format(temp) + "B"
        } else if (temp >= 1024 && temp < 1024 * 1024) {
            // Example: "1536" is at least 1024 and below 1048576, so it becomes 1536 / 1024 = 1.5,
            // shown as "1.50KB".
            unitFile = df.format(temp / 1024.toDouble()) + "KB"
        } else if (temp >= 1024 * 1024) {
            // MB is the largest unit, so 2 GiB (2147483648 bytes) comes out as "2048.00MB".
            unitFile = df.format(temp / 1024.toDouble() / 1024) + "MB"
        }
        return unitFile
    }

    /**
     * @return boolean
     * @Description: 根据isPath是否为一个文件的路径判断其是否存在
     */
    fun isExists(filePath: String): Boolean {
        // exists() is also true for a directory, so a true result does not mean the path is a
        // regular file.
        return File(filePath).exists()
    }


    /**
     * 获取文件扩展名，不带"."
     */
    fun getFileExt(fileName: String): String {
        // With no dot, lastIndexOf gives -1 and the substring starts at 0, so "README" yields
        // "readme". Only the text after the last dot is kept, so "a.tar.GZ" yields "gz".
        return fileName.substring(fileName.lastIndexOf(".") + 1).lowercase(Locale.getDefault())
    }

    /**
     * 获取用于将bitmap转换为文件的保存文件，文件名固定，每次均覆盖
     */
    fun getSaveFile(context: Context?): File {
        // A null context gives a null parent, and File then treats "pic.jpg" as a relative path;
        // otherwise the file lies in the app's private files directory.
        return File(context?.filesDir, "pic.jpg")
    }

    /**
     * 根据文件扩展名获取图标资源
     */
    fun getFileIconByExt(fileName: String): Int {
        var iconRes = R.mipmap.file_icon
        // Matching runs on the lowercased extension, so "PNG" and "Jpeg" both get jpg_icon; png,
        // jpg and jpeg share one icon, as do zip and rar.
        when (getFileExt(fileName)) {
            "jpg" -> {
                iconRes = R.mipmap.jpg_icon
            }
            "gif" -> {
                iconRes = R.mipmap.gif_icon
            }
            "png" -> {
                iconRes = R.mipmap.jpg_icon
            }
            "bmp" -> {
                iconRes = R.mipmap.bmp_icon
            }
            "zip" -> {
                iconRes = R.mipmap.zip_icon
            }
            "rar" -> {
                iconRes = R.mipmap.zip_icon
            }
            "doc" -> {
                iconRes = R.mipmap.word_icon
            }
            "xls" -> {
                iconRes = R.mipmap.excel_icon
            }
            "ppt" -> {
                iconRes = R.mipmap.ppt_icon
            }
            "pdf" -> {
                iconRes = R.mipmap.pdf_icon
            }
            "txt" -> {
                iconRes = R.mipmap.txt_icon
            }
            "apk" -> {
                iconRes = R.mipmap.apk_icon
            }
            "word" -> {
                iconRes = R.mipmap.word_icon
            }
            "sql" -> {
                iconRes = R.mipmap.sql_icon
            }
            "psd" -> {
                iconRes = R.mipmap.psd_icon
            }
            "bt" -> {
                iconRes = R.mipmap.bt_icon
            }
            "cad" -> {
                iconRes = R.mipmap.cad_icon
            }
            "xlsx" -> {
                iconRes = R.mipmap.excel_icon
            }
            "iso" -> {
                iconRes = R.mipmap.iso_icon
            }
            "log" -> {
                iconRes = R.mipmap.log_icon
            }
            "jpeg" -> {
                iconRes = R.mipmap.jpg_icon
            }
            "docx" -> {
                iconRes = R.mipmap.word_icon
            }
            "mp3" -> {
                iconRes = R.mipmap.audio_icon
            }
            "video" -> {
                iconRes = R.mipmap.video_icon
            }
            "file" -> {
                iconRes = R.mipmap.file_icon
            }
            else -> {
                // Extensions not listed here get the unknown icon; the initial file_icon is always
                // overwritten. Keys such as "word" and "video" match only when the
                // extension is literally that text.
                iconRes = R.mipmap.unkuown_icon
            }
        }
        return iconRes
    }

    /**
     * 获取目录下每个子目录中的第一个文件
     */
    @Throws(IOException::class)
    fun getFileListByPath(folderPath: String): ArrayList<File> {
        val filesList: Array<File?>?

        if (folderPath.isEmpty()) {
            return arrayListOf()
        }

        val folder = File(folderPath)

        if (!folder.exists() || !folder.isDirectory) {
            return arrayListOf()
        }

        // listFiles returns null when the directory cannot be read, which is handled together with
        // the empty case.
        filesList = folder.listFiles()

        if (filesList == null || filesList.isEmpty()) {
            return arrayListOf()
        }

        val files = arrayListOf<File>()
        // Only the top level is scanned; plain files at the top are skipped, and each subdirectory
        // adds at most one entry.
        for (file in filesList) {
            file?.let {
                if (it.isDirectory) {
                    val filesListNext = it.listFiles()
                    if (filesListNext != null && filesListNext.isNotEmpty()) {
                        // The "first" entry is whatever listFiles returns first, which is not
                        // sorted, and it may itself be a directory.
                        files.add(filesListNext[0])
                    }
                }

            }
        }
        return files
    }

    // Android 获取一个用于打开本地文件的intent
    fun openLocalFile(filePath: String): Intent {
        val intent = openFile(filePath)
        // From N on, getUriByPath hands out a content URI, and this flag lets the receiving app
        // read it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return intent
    }


    private fun openFile(filePath: String): Intent {
        val intent: Intent
        // Same derivation as getFileExt. In the chain below the first matching branch wins, and
        // each test passes if the token appears anywhere in the extension, so "xlsx" reaches the
        // Excel builder and "pptx" reaches the PPT builder.
        val fileEnds = filePath.substring(filePath.lastIndexOf(".") + 1).lowercase(Locale.getDefault())
        intent = if (fileEnds.contains("m4a") || fileEnds.contains("mp3") || fileEnds.contains("mid") || fileEnds.contains("xmf") || fileEnds.contains("ogg") || fileEnds.contains("wav")) {
            getAudioFileIntent(filePath)
        } else if (fileEnds.contains("3gp") || fileEnds.contains("mp4")) {
            getVideoFileIntent(filePath)
        } else if (fileEnds.contains("jpg") || fileEnds.contains("gif") || fileEnds.contains("png") || fileEnds.contains("jpeg") || fileEnds.contains("bmp")) {
            getImageFileIntent(filePath)
        } else if (fileEnds.contains("apk")) {
            getApkFileIntent(filePath)
        } else if (fileEnds.contains("ppt")) {
            getPptFileIntent(filePath)
        } else if (fileEnds.contains("xls") || fileEnds.contains("et")) {
            getExcelFileIntent(filePath)
        } else if (fileEnds.contains("doc") || fileEnds.contains("docx") || fileEnds.contains("wps")) {
            getWordFileIntent(filePath)
        } else if (fileEnds.contains("pdf")) {
            getPdfFileIntent(filePath)
        } else if (fileEnds.contains("chm")) {
            getChmFileIntent(filePath)
        } else if (fileEnds.contains("txt") || fileEnds.contains("xml") || fileEnds.contains("sql") || fileEnds.contains("html")) {
            getTextFileIntent(filePath)
        } else {
            getAllIntent(filePath)
        }
        return intent
    }

    // Android 获取一个用于打开音频文件的intent
    private fun getAudioFileIntent(param: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("oneshot", 0)
        intent.putExtra("configchange", 0)
        intent.setDataAndType(getUriByPath(param), "audio/*")
        return intent
    }

    /**
     * 获取file uri
     */
    private fun getUriByPath(path: String): Uri {
        val file = File(path)
        val fileUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The !! throws if BaseApplication.context is not set yet. FileProvider.getUriForFile
            // throws IllegalArgumentException when the file lies outside the paths configured for
            // this authority.
            FileProvider.getUriForFile(BaseApplication.context!!, "com.td.ispirit2019.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        return fileUri
    }

    // Android 获取一个用于打开视频文件的intent
    private fun getVideoFileIntent(param: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("oneshot", 0)
        intent.putExtra("configchange", 0)
        intent.setDataAndType(getUriByPath(param), "video/*")
        return intent
    }

    // Android 获取一个用于打开图片文件的intent
    private fun getImageFileIntent(param: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(getUriByPath(param), "image/*")
        return intent
    }

    // Android 获取一个用于打开APK文件的intent
    private fun getApkFileIntent(param: String): Intent {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        intent.setDataAndType(getUriByPath(param), "application/vnd.android.package-archive")
        return intent
    }

    // Android 获取一个用于打开PPT文件的intent
    private fun getPptFileIntent(param: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("SendCloseBroad", true)
        intent.setDataAndType(getUriByPath(param), "application/vnd.ms-powerpoint")
        // decodeString gives null when the key was never stored, so the clear extras are added
        // only when the stored value is exactly "0". The same check repeats in the Excel, Word and
        // PDF builders.
        val setStr = MMKV.defaultMMKV().decodeString("retain_download_file")
        if ("0" == setStr) {
            intent.putExtra("ClearFile", true)
            intent.putExtra("ClearTrace", true)
        }
        return intent
    }

    // Android 获取一个用于打开Excel文件的intent
    private fun getExcelFileIntent(param: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The Excel and Word builders set the read grant themselves; the other builders get it
        // only through openLocalFile.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("SendCloseBroad", true)
        intent.setDataAndType(getUriByPath(param), "application/vnd.ms-excel")
        val setStr = MMKV.defaultMMKV().decodeString("retain_download_file")
        if ("0" == setStr) {
            intent.putExtra("ClearFile", true)
            intent.putExtra("ClearTrace", true)
        }
        return intent
    }

    // Android 获取一个用于打开Word文件的intent
    private fun getWordFileIntent(param: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("SendCloseBroad", true)
        intent.setDataAndType(getUriByPath(param), "application/msword")
        val setStr = MMKV.defaultMMKV().decodeString("retain_download_file")
        if ("0" == setStr) {
            intent.putExtra("ClearFile", true)
            intent.putExtra("ClearTrace", true)
        }
        return intent
    }

    // Android 获取一个用于打开PDF文件的intent
    private fun getPdfFileIntent(param: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("SendCloseBroad", true)
        intent.setDataAndType(getUriByPath(param), "application/pdf")
        val setStr = MMKV.defaultMMKV().decodeString("retain_download_file")
        if ("0" == setStr) {
            intent.putExtra("ClearFile", true)
            intent.putExtra("ClearTrace", true)
        }
        return intent
    }

    // Android 获取一个用于打开chm文件的intent
    private fun getChmFileIntent(param: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(getUriByPath(param), "application/x-chm")
        return intent
    }

    // Android 获取一个用于打开文本文件的intent
    private fun getTextFileIntent(param: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(getUriByPath(param), "text/plain")
        return intent
    }

    // Android 获取一个用于打开所有文件的intent
    private fun getAllIntent(param: String): Intent {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        intent.setDataAndType(getUriByPath(param), "*/*")
        return intent
    }


    /**
     * @return String
     * @Description: 获取用于显示的文件名，目前直接返回传入的文件名
     * @param encryName -> 文件名字符串
     */
    fun getFileName(encryName: String): String {
        // Empty input gives ""; any other input comes back unchanged.
        if (TextUtils.isEmpty(encryName)) {
            return ""
        }
        val extensionName = encryName.substring(encryName.lastIndexOf(".") + 1, encryName.length)
        return encryName
    }

    /**
     * 压缩图片
     */
    fun compressImage(filePath: String, context: Context?): String {
        // A missing source and a bitmap that fails to decode both give "", so callers must check
        // for an empty result before using it as a path.
        if (!File(filePath).exists()) {
            return ""
        }
        // 目标宽度
        val dstWidth = ScreenUtil.dp2px(context, 140f)
        // decodeFile returns null for unreadable or non-image data, which ends in the "" return
        // below.
        val srcBitmap = BitmapFactory.decodeFile(filePath)
        if (srcBitmap != null) {
            // 原始宽度
            val srcWidth = srcBitmap.width
            // 原始高度
            val srcHeight = srcBitmap.height
            // 压缩后图片的宽和高以及kB大小均会变化
            val dstBitmap = if (srcWidth > srcHeight) {
                val dstHeight = (srcHeight * (dstWidth.toFloat() / srcWidth)).toInt()
                // A zero or negative computed side is replaced by 100, which keeps
                // createScaledBitmap from throwing on a tiny target or an extreme aspect ratio.
                Bitmap.createScaledBitmap(srcBitmap, if (dstWidth <= 0) 100 else dstWidth, if (dstHeight <= 0) 100 else dstHeight, true)
            } else {
                val dstHeight = dstWidth
                // This local dstWidth shadows the outer target width only inside this branch.
                val dstWidth = (srcWidth * (dstHeight.toFloat() / srcHeight)).toInt()
                Bitmap.createScaledBitmap(srcBitmap, if (dstWidth <= 0) 100 else dstWidth, if (dstHeight <= 0) 100 else dstHeight, true)
            }
            // Returns the path of the new JPEG, or "" if writing fails.
            return compressBitmap(dstBitmap)
        }
        return ""
    }

    // 有些图片是横着放的，有时候横着，有时候竖着放，这时候就需要进行调整
    fun reviewPicRotate(bitmap: Bitmap, path: String?): Bitmap {
        // When there is no rotation, the same bitmap is returned. Otherwise a new rotated bitmap
        // is returned, the input is not recycled, and the caller owns both. Example: ROTATE_90 on
        // a 4000x3000 bitmap gives 3000x4000.
        val rotate = getPicRotate(path)
        if (rotate == 0) {
            return bitmap
        }
        val matrix = Matrix()
        val width = bitmap.width
        val height = bitmap.height
        matrix.setRotate(rotate.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * 获取照片的旋转角度，有些系统把拍照的照片旋转了，有的没有旋转，所以需要我们自己判断
     *
     * @param path 照片的路径
     * @return 角度
     */
    private fun getPicRotate(path: String?): Int {
        val exifInterface: ExifInterface?
        var result = 0
        try {
            exifInterface = ExifInterface(path)
            // A missing orientation tag defaults to 1 (normal), which maps to 0. Mirrored
            // orientations also fall to the empty else and give 0.
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    result = 90
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    result = 180
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    result = 270
                }
                else -> {
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 压缩质量
     *
     * @param bitmap
     * @return
     */
    private fun compressBitmap(bitmap: Bitmap): String {
        return try {
            // 图片存储名称
            val fileName = FileConstant.image + "/" + System.currentTimeMillis().toString() + ".jpg"
            val baos = ByteArrayOutputStream()
            // Quality 100 keeps JPEG loss minimal, so any size reduction comes from the scaling in
            // compressImage, not from this step.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            FileOutputStream(File(fileName)).use { fos ->
                fos.write(baos.toByteArray())
                fos.flush()
            }
            // The bitmap is recycled only after a successful write and must not be drawn
            // afterwards; on the exception path it is left alone.
            bitmap.recycle()
            fileName
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 保存图片
     */
    fun bitmapToFile(filePath: String, bitmap: Bitmap) {
        try {
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val file = File(filePath)
            // Missing parent directories are created before writing, and an existing file at
            // filePath is overwritten.
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            FileOutputStream(file).use { fos ->
                fos.write(baos.toByteArray())
                fos.flush()
            }
            baos.close()
        } catch (e: Exception) {
            // Failures are printed and swallowed, and the method returns nothing, so callers
            // cannot tell whether the file was written.
            e.printStackTrace()
        }
    }

    /**
     * @return String
     * @Description: 通过GET方式实现文件下载
     * @param downUrl -> 文件下载地址（请求地址）
     * @param callBack -> OkHttp3回调接口
     */
    @Throws(Exception::class)
    fun downLoadFile(downUrl: String, callBack: FileCallBack?): String? {
        // Both checks throw before any request is made. execute(callBack) runs asynchronously, so
        // the file and any errors arrive through the callback, whose own settings decide where the
        // file is saved; the return value is always null.
        if (TextUtils.isEmpty(downUrl)) {
            throw Exception("the url can not be null or \"\"")
        }
        if (callBack == null) {
            throw Exception("the callback can not e null")
        }
        OkHttpUtils.get()
                .url(downUrl)
                .build()
                .execute(callBack)
        return null
    }

    /**
     * @Description: 通过GET方式实现文件下载, 文件存储路径为：FileConstant.attachments/file_id/filename
     * @param file_id -> 每个附件的唯一标志
     * @param fileName -> 文件名
     * @param downUrl -> 文件下载地址（请求地址）
     * @param callBack -> OkHttp3回调接口
     */
    @Throws(Exception::class)
    fun downLoadFile(file_id: String, fileName: String, downUrl: String, callBack: FileCallBack?) {
        if (TextUtils.isEmpty(downUrl)) {
            throw Exception("the url can not be null or \"\"")
        }
        if (callBack == null) {
            throw Exception("the callback can not e null")
        }
        // 如果文件名为空，强制文件名为当前时间戳，否则原文件名
        val destFileName = if (TextUtils.isEmpty(fileName)) {
            "" + System.currentTimeMillis()
        } else {
            fileName
        }
        // 首先检测本地文件是否存在，避免重复下载
        val destFileDir = FileConstant.attachments + "/" + file_id
        val destFilePath = "$destFileDir/$destFileName"
        val fileIsExist = File(destFilePath).exists()
        // When the file already exists, no request is made and the callback is never invoked, so
        // callers get no completion signal in that case.
        if (!fileIsExist) {
            OkHttpUtils.get()
                    .url(downUrl)
                    .build()
                    .execute(callBack)
        }
    }


    fun checkFileExist(filePath: String): Boolean {
        return try {
            val file = File(filePath)
            // Any exception, such as a SecurityException from exists(), is reported as false
            // rather than thrown.
            file.exists()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 删除文件夹和文件夹里面的文件
     */
    fun deleteDirWithFile(attachments: String) {
        val dir = File(attachments)
        // A missing path or a plain file is ignored silently.
        if (!dir.exists() || !dir.isDirectory) // 判断是否是文件夹
            return
        // The walk is depth-first: each subdirectory is emptied first so its delete can succeed.
        // The root folder itself is kept, and a failed delete is ignored.
        for (file in dir.listFiles()) {
            if (file.exists()) {
                // 子目录先递归清空
                if (file.isDirectory) {
                    deleteDirWithFile(file.absolutePath)
                }
                file.delete()
            }
        }
    }

    /**
     * 复制文件，目标目录不存在时先创建
     * @return 是否复制成功
     */
    fun copyFile(src: String, dest: String): Boolean {
        return try {
            val srcFile = File(src)
            if (!srcFile.exists() || !srcFile.isFile) return false
            val destFile = File(dest)
            // Copying a file onto itself would truncate the source when the output stream opens,
            // so a source and destination with the same canonical path count as success without
            // copying.
            if (srcFile.canonicalPath == destFile.canonicalPath) return true
            // The mkdirs result is ignored; if the folder still does not exist, FileOutputStream
            // throws and the method returns false.
            destFile.parentFile?.mkdirs()
            // Both streams are closed by use even when the copy fails, and an existing destination
            // is overwritten.
            srcFile.inputStream().use { input -> FileOutputStream(destFile).use { input.copyTo(it) } }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 把输入流写到 path (覆盖已有文件)，写完关闭输入流
     * @return 是否写入成功
     */
    fun writeFileToSDCard(input: InputStream?, path: String): Boolean {
        // A null stream gives false without touching the file system.
        if (input == null) return false
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            // The input stream is closed on success and on failure alike, and a write that fails
            // partway can leave a partial file at path.
            input.use { inp -> FileOutputStream(file).use { inp.copyTo(it) } }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

}
