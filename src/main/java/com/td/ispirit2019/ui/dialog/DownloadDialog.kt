/*
 * Starts a file download through FileService when the dialog initialises, and receives that
 * download's progress, success and error callbacks as its FileDownCallBack, showing progress in a
 * bar. Instances come from getDownloadDialog, which sets the URL, target path, result callback and
 * open flag as plain fields before the dialog is shown. UI updates inside the callbacks go through
 * activity.runOnUiThread, so they are skipped when the dialog has no activity.
 */
package com.td.ispirit2019.ui.dialog

import android.support.v4.widget.ContentLoadingProgressBar
import android.view.Gravity
import com.td.core.BaseDialogFragment
import com.td.core.ext.logi
import com.td.core.util.AppUtil
import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.service.FileService
import com.td.ispirit2019.util.ToastUtil
import com.td.core.ext.requireView

/**
 * @description :下载文件展示页
 */

class DownloadDialog : BaseDialogFragment(), FileService.FileDownCallBack {


    interface DownloadFileCallback {
        fun onSuccess(file: String)
    }

    companion object {
        /**
         * 使用此方法获取实例
         */
        fun getDownloadDialog(fileUrl: String, saveAddress: String, downFileCallback: DownloadFileCallback?, needOpen:Boolean = false): DownloadDialog {
            val fragment = DownloadDialog()
            fragment.fileUrl = fileUrl
            fragment.saveAddress = saveAddress
            fragment.downloadCallback = downFileCallback
            fragment.needOpen = needOpen
            return fragment
        }

    }


    /**
     * 下载地址
     */
    var fileUrl: String = ""

    var saveAddress: String = ""

    var downloadCallback: DownloadFileCallback? = null

    var needOpen :Boolean = false

    override fun init() {


        // The bar starts at zero, and onProgress then sets it to whole numbers.
        requireView().findViewById<ContentLoadingProgressBar>(R.id.dialog_down_progress).progress = 0
        fileUrl.let {
            FileService.downLoadFile(fileUrl, saveAddress, this)
        }
    }


    private fun setProgress(progress: Int) {
        // Progress can arrive after the view is gone; returning on a null view avoids touching it
        // then.
        if (this@DownloadDialog.view?.findViewById<ContentLoadingProgressBar>(R.id.dialog_down_progress) == null) {
            return
        }
        this@DownloadDialog.requireView().findViewById<ContentLoadingProgressBar>(R.id.dialog_down_progress).progress = progress
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_download_progress
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val window = dialog.window ?: return
        val attr = window.attributes

        window.setGravity(Gravity.CENTER)
        // Full screen width, with no side margin.
        attr.width = ScreenUtil.getScreenWidth(requireContext())
        window.attributes = attr
    }

    /**
     * The result callback is posted to the UI thread, while the open-and-dismiss branch runs on
     * whichever thread delivered onSuccess. If opening throws, the exception is dropped and the
     * toast-and-dismiss path below runs instead.
     */
    override fun onSuccess(file: String) {
        activity?.runOnUiThread {
            downloadCallback?.onSuccess(file)
        }
        try {
            if(needOpen){
                FileService.openFile(file)
                dismiss()
                return
            }
        } catch (e: Exception) {
        }
        activity?.runOnUiThread {
            try {
                ToastUtil.show("下载完成!", 1000)
                dismiss()
            } catch (e: Exception) {
            }
        }
    }

    override fun onError(msg: String) {
        activity?.runOnUiThread {
            try {
                // Logs the failed URL and message, then closes the dialog.
                AppUtil.logi("下载文件失败,下载地址:$fileUrl,错误信息:${msg}")
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The float progress is truncated, e.g. 57.9 shows as 57.
     */
    override fun onProgress(progress: Float, fileSize: Long) {
        activity?.runOnUiThread {
            setProgress(progress.toInt())
        }
    }

}
