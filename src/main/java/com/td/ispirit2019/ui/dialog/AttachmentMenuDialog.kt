/*
 * A bottom menu for one attachment link, offering download, local read, WPS edit, and online read
 * or edit. The factory stores the link, flags and callbacks before the dialog is shown. init then
 * parses the link's query parameters, derives a save path under the attachments directory and
 * shows only the allowed actions. What edit does depends on the stored ntko_state value.
 * Confirming a permission request arrives in onOk, whose reply updates that value for later
 * clicks.
 */
package com.td.ispirit2019.ui.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import com.alibaba.fastjson.JSON
import com.td.core.BaseDialogFragment
import com.td.core.ext.getMMKVInt
import com.td.ispirit2019.R
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.ntko.NTKOUtil
import com.td.ispirit2019.ui.util.ViewUtil
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.CRequest
import com.td.ispirit2019.util.ToastUtil
import com.tencent.mmkv.MMKV
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URLDecoder
import kotlinx.android.synthetic.main.dialog_attachment.*
import okhttp3.ResponseBody

/**
 *Description: 附件点击菜单
 */
class AttachmentMenuDialog:BaseDialogFragment(),ConfirmDialog.ConfirmResult {
    private var isEdit=false
    private var isOnlineEdit=false
    private var isDown=true
    private var url=""
    private lateinit var onlineRead:()->Unit
    private lateinit var onlineEdit:()->Unit
    companion object{
        /**
         * Create the dialog through this factory, because it sets the lateinit callbacks that the
         * online buttons invoke. It also grants download only when the link contains &DOWN_PRIV=1.
         */
        fun getAttachmentMenuDialog(url:String,isEdit:Boolean,isOnlineEdit:Boolean,onlineRead:()->Unit,onlineEdit:()->Unit): AttachmentMenuDialog {
            return AttachmentMenuDialog().apply {
                this.isEdit=isEdit
                this.url=url
                this.onlineEdit=onlineEdit
                this.onlineRead=onlineRead
                this.isDown=url.contains("&DOWN_PRIV=1")
                this.isOnlineEdit=isOnlineEdit
            }
        }
    }
    override fun getLayoutId() = R.layout.dialog_attachment

    /**
     * Works like a containment check but returns null instead of throwing when the canonical path
     * climbs out of base. A name such as ../../x therefore disables the local actions rather than
     * failing the dialog.
     */
    private fun pathInside(base: String, path: String): String? {
        val baseDir = File(base).canonicalFile
        var parent = File(path).canonicalFile.parentFile
        while (parent != null && parent != baseDir) parent = parent.parentFile
        return if (parent != null) path else null
    }

    /** A name that is not validly percent-encoded is used as it stands. */
    private fun decodeName(name: String?, charset: String): String =
        try { URLDecoder.decode(name ?: "", charset) } catch (e: IllegalArgumentException) { name ?: "" }

    override fun init() {
        val params = CRequest.URLRequest(url)
        // The stored oa_domestic flag picks the decoding charset: 0 means GBK, and any other value
        // means UTF-8.
        val attachName = if (getMMKVInt("oa_domestic", 0) == 0)
            decodeName(params["ORG_ATTACHMENT_NAME"], "GBK")
        else
            decodeName(params["ORG_ATTACHMENT_NAME"], "utf-8")
        // 原始附件名为空时退回使用附件名
        val fileName = if (attachName.isEmpty()) if (getMMKVInt("oa_domestic", 0) == 0
        )
            decodeName(params["ATTACHMENT_NAME"], "GBK")
        else
            decodeName(params["ATTACHMENT_NAME"], "utf-8")
        else attachName
        // Null when the id and name resolve outside the attachments directory; the download and
        // read buttons are then hidden and their handlers return early. Example: ATTACHMENT_ID=5
        // with the name a.doc gives attachments/5/a.doc.
        val savePath = pathInside(
            FileConstant.attachments,
            FileConstant.attachments + "/" + params["ATTACHMENT_ID"] + "/" + fileName
        )
        dialog_attachment_ll.setOnClickListener { dismiss() }
        if (isEdit) ViewUtil.visiableView(dialog_attachment_edit) else ViewUtil.hideView(
            dialog_attachment_edit
        )
        if (isDown && savePath != null) ViewUtil.visiableView(dialog_attachment_down) else ViewUtil.hideView(
            dialog_attachment_down
        )
        // Read is only ever hidden here, so with a valid path it keeps its layout visibility.
        if (savePath == null) ViewUtil.hideView(dialog_attachment_read)
        if (isOnlineEdit){
            // Online edit needs both the online flag and the edit right, while online read needs
            // only the online flag.
            if (isEdit)ViewUtil.visiableView(dialog_attachment_online_edit)
            ViewUtil.visiableView(dialog_attachment_online_read)
        }else{
            ViewUtil.hideView(dialog_attachment_online_read,dialog_attachment_online_edit)
        }
        dialog_attachment_down.setOnClickListener {
            if (savePath == null) return@setOnClickListener
            DownloadDialog.getDownloadDialog(url, savePath, null)
                .show(fragmentManager, "DOWNLOAD_FILE")
            dismiss()
        }
        dialog_attachment_edit.setOnClickListener {
            // Handled ntko_state values: -2 and -1 only show a toast, 0 offers to apply for
            // permission, 1 means an application is pending, and 2 opens the file in WPS. Any
            // other value just dismisses the menu.
            var ntko_state = MMKV.defaultMMKV().decodeInt("ntko_state")
            // 根据签章组件授权状态处理编辑
            when (ntko_state) {
                -2 -> {
                    ToastUtil.show("您尚未购买附件签章组件，购买详情请访问示例公司官网查询",1000)
                }
                -1 -> {
                    ToastUtil.show("未设置密钥，请在电脑上访问OA系统设置",1000)
                }
                0 -> {
                    // The confirm dialog reports back to this fragment through onOk, even though
                    // this menu is dismissed right after it is shown.
                    val dialog = ConfirmDialog.create(this)
                    val bundle = Bundle()
                    bundle.putString("dialog_ok_text", "确定")
                    bundle.putString("dialog_msg", "申请使用权限")
                    dialog.arguments = bundle
                    dialog.show(fragmentManager, "NTKO_DIALOG")
                }
                1 -> {
                    ToastUtil.show("您已提交申请，等待审批",1000)
                }
                2 -> {
                    val wpsUtil = NTKOUtil(context as Activity)
                    if (!wpsUtil.checkWpsAvaiable()) {
                        ToastUtil.showShort("未安装wps,请您安装后编辑")
                    } else {
                        val uploadUrl = AppUtil.getLoginIp() + "/pda/office/upload.php"
                        // The link is relative to the server, so the login address is prefixed;
                        // WPS saves the file back through the upload script.
                        val attachmentUrl=AppUtil.getLoginIp()+"/"+url
                        wpsUtil.openSeverAttachment(fileName,attachmentUrl,uploadUrl)
                    }
                }
            }
            dismiss()
        }
        dialog_attachment_read.setOnClickListener {
            if (savePath == null) return@setOnClickListener
            DownloadDialog.getDownloadDialog(url, savePath, null, true)
                .show(fragmentManager, "DOWNLOAD_FILE")
            dismiss()
        }
        dialog_attachment_online_read.setOnClickListener {
            onlineRead()
            dismiss()
        }
        dialog_attachment_online_edit.setOnClickListener {
            onlineEdit()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Without a window nothing is styled; otherwise the menu spans the screen width, wraps its
        // height, has a transparent background and slides in from the bottom.
        val window = dialog.window?: return
        window.setContentView(view)
        val params = window.attributes
        window.setBackgroundDrawable(ColorDrawable(0))
        params.width = context!!.resources.displayMetrics.widthPixels
        params.height =WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setWindowAnimations(R.style.AnimBottom)
    }

    override fun onOk(tag: String, editText: String) {
        val mCompositeDisposable = CompositeDisposable()
        val disposable= ApiRetrofit.getInstance().userRequest
            ?.applyLog()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe (Consumer<ResponseBody>{
                // The reply is JSON with msg and status fields; msg is shown to the user and
                // status decides the new state.
                val json = JSON.parseObject(it.string())
                val msg=json.getString("msg")
                val status=json.getString("status")

                tishi(msg,status)
            }
            )
        disposable?.let { mCompositeDisposable.add(it) }
    }
   /**
    * A status of "ok" stores ntko_state 1, so the next edit click shows the pending message. Any
    * other status resets it to 0, so the user can apply again.
    */
   private fun tishi(temp:String?,isOk:String){
        ToastUtil.showShort(temp)
        if ("ok"==isOk){
            MMKV.defaultMMKV().encode("ntko_state",1)
        }else{
            MMKV.defaultMMKV().encode("ntko_state",0)
        }

    }
}
