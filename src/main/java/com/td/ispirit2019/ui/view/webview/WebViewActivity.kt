/*
 * Hosts an app web page in a bridged WebView and answers the page's requests with native screens,
 * dialogs and results. onCreate sets up zoom, registers the BridgeFunction bridge and this
 * activity as the "Android" script object, and syncs the PHPSESSID cookie. It then loads the page
 * unless a saved state is being restored or a session sync is pending. Page requests open other
 * activities, whose results come back through onActivityResult: it answers the file chooser
 * callback, replays a stored signature script or forwards the result to the bridge. Downloads,
 * uploads and signatures each keep their state in fields between the call that starts them and the
 * callback that ends them.
 */
package com.td.ispirit2019.ui.view.webview

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import com.caltemex.showpdf.DJDC
import com.td.core.ext.getMMKVString
import com.td.core.util.ScreenUtil
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.event.PushEvent
import com.td.ispirit2019.listener.TDPermissionListener
import com.td.ispirit2019.ui.view.activity.HandWriteActivity
import com.td.ispirit2019.ui.view.activity.SignatureActivity
import com.td.ispirit2019.ui.view.activity.WriteSignatureActivity
import com.td.ispirit2019.ui.view.webview.actionsheet.ActionSheetAdapter
import com.td.ispirit2019.ui.view.webview.actionsheet.RightMenuDecoration
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.DeviceIdUtil
import com.td.ispirit2019.util.FileUtil
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.util.UriUtils
import com.td.ispirit2019.util.XXTEA
import com.td.ispirit2019.widget.jsbridge.BridgeFunction
import com.td.ispirit2019.widget.jsbridge.BridgeWebView
import com.tencent.mars.comm.PlatformComm
import com.yanzhenjie.permission.AndPermission
import com.zhy.http.okhttp.callback.FileCallBack

import java.io.File

import kotlinx.android.synthetic.main.activity_web_view.*

import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses can swap the layout and start address through resourceId and url; the layout must
 * still supply the webview_container, title, back, close and right-menu views used throughout.
 */
open class WebViewActivity : BaseWaterMarkActivity(), BridgeFunction.WebViewCallBack, BridgeFunction.HandWriteCallback {

    override fun closeWebview() {
        finish()
    }

    /**
     * The on branch repeats the defaults applied in onCreate; the off branch leaves
     * displayZoomControls at its last value.
     */
    override fun enableZoom(state: Boolean) {
        if (state) {
            webview_container.settings.setSupportZoom(true)
            webview_container.settings.useWideViewPort = true
            webview_container.settings.defaultZoom = WebSettings.ZoomDensity.FAR
            webview_container.settings.builtInZoomControls = true
            webview_container.settings.displayZoomControls = false
        } else {
            webview_container.settings.setSupportZoom(false)
            webview_container.settings.useWideViewPort = false
            webview_container.settings.defaultZoom = WebSettings.ZoomDensity.FAR
            webview_container.settings.builtInZoomControls = false
        }
    }

    /**
     * data must be a JSON object whose djIp field is handed to DJDC before HandWriteActivity
     * starts; the whole string also travels to that activity as the "data" extra.
     */
    override fun handWrite(data: String) {
        var intent = Intent(this@WebViewActivity, HandWriteActivity::class.java)
        intent.putExtra("data", data)
        DJDC.initServerAddress(com.alibaba.fastjson.JSON.parseObject(data).getString("djIp"))
        startActivity(intent)
    }

    /**
     * Builds a bottom-anchored dialog listing menus. Tapping an item dismisses the dialog and
     * reports the item to the bridge through actionSheetClick, so the page receives the choice.
     * Any failure while building is printed and no dialog appears.
     */
    override fun actionSheet(menus: ArrayList<String>) {
        try {
            var dialog = Dialog(this@WebViewActivity, com.td.ispirit2019.R.style.MyDialogStyleBottom)
            var view = LayoutInflater.from(this@WebViewActivity).inflate(com.td.ispirit2019.R.layout.dialog_right_menu, null)
            dialog.setContentView(view)
            var window = dialog.window
            var menu = dialog.findViewById<RecyclerView>(com.td.ispirit2019.R.id.dialog_right_menu)!!
            menu.overScrollMode = View.OVER_SCROLL_NEVER
            var linearParam = view!!.layoutParams
            // lp and linearParam are the same object, so the width and margin set below take
            // effect when it is assigned back. The width is the screen width minus dp2px of 32;
            // for example, a 1080-pixel screen where 32dp is 96 pixels gives 984.
            var lp = view!!.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = resources.displayMetrics.widthPixels - ScreenUtil.dp2px(this@WebViewActivity, 32f)
            lp.bottomMargin = ScreenUtil.dp2px(this@WebViewActivity, 8f)
            view!!.layoutParams = linearParam
            menu.addItemDecoration(RightMenuDecoration(this@WebViewActivity))
            menu.layoutManager = LinearLayoutManager(this@WebViewActivity)
            menu.adapter = ActionSheetAdapter(menus, this) {
                dialog.dismiss()
                bridgeFunction?.actionSheetClick(it)
            }
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(com.td.ispirit2019.R.style.dialog_animation_style)
            // A dialog needs a live activity window, so nothing is shown once the activity is
            // finishing.
            if (!isFinishing) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun hideRight() {
        webview_right_menu.visibility = View.GONE
    }

    /**
     * Each call replaces the text and the click listener, so the button always reports to the
     * bridge's rightClick for whatever the page set last.
     */
    override fun setRight(text: String) {
        webview_right_menu.text = text
        webview_right_menu.visibility = View.VISIBLE
        webview_right_menu.setOnClickListener {
            bridgeFunction?.rightClick()
        }
    }

    /**
     * Paths under /module/wps_preview or /module/zoffice are server-relative: loginIp is prefixed
     * and the session appended, so "/module/zoffice?id=5" becomes loginIp +
     * "/module/zoffice?id=5&&PHPSESSID=" + session. Any other url goes to WebViewOpenOtherActivity
     * unchanged.
     */
    override fun openUrl(url: String) {
        if (url.startsWith("/module/wps_preview") || url.startsWith("/module/zoffice")) {
            var intent = Intent(this@WebViewActivity, OnlineReadWpsWebviewActivity::class.java)
            intent.putExtra("readurl", AppUtil.loginIp + url + "&&PHPSESSID=" + AppUtil.session)
            startActivity(intent)
        } else {
            val intent = Intent(this@WebViewActivity, WebViewOpenOtherActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }

    override fun setTitle(title: String) {
        webview_title.text = title
    }

    /**
     * Created in onCreate; every use goes through ?., so calls made while it is still null do
     * nothing.
     */
    var bridgeFunction: BridgeFunction? = null
    /**
     * Replaced by initProgress at each download and dismissed by DownFileCallBack.
     */
    var progresDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(resourceId)
            webview_container.settings.setSupportZoom(true)
            webview_container.settings.useWideViewPort = true
            webview_container.settings.defaultZoom = WebSettings.ZoomDensity.FAR
            webview_container.settings.builtInZoomControls = true
            webview_container.settings.displayZoomControls = false
            bridgeFunction = BridgeFunction(this@WebViewActivity, this)
            bridgeFunction?.registerFunctionToWebview(webview_container)
            bridgeFunction?.setHandWrite(this@WebViewActivity)
            // Exposes the @JavascriptInterface methods below to page script as window.Android,
            // alongside the bridge's own functions.
            webview_container.addJavascriptInterface(this@WebViewActivity, "Android")
            // Registration lets onRecvMainEvent receive session events; onDestroy unregisters.
            EventBus.getDefault().register(this@WebViewActivity)
            /**
             * 同步cookie
             */
            synCookies()
            // The appended marker is sent in the User-Agent of every request this WebView makes.
            webview_container.settings.userAgentString = webview_container.settings.userAgentString + " TDOA_Android"
            // While a session sync is pending, or when a saved state exists for
            // onRestoreInstanceState to restore, the initial url is not loaded here.
            if (!BaseApplication.appIsSyncSession && savedInstanceState == null) {
                webview_container.loadUrl(url)
            }
            // Back navigation first gives the page a chance. If there is history and the bridge's
            // leftClick returns true, the page handled it and nothing else happens. Otherwise the
            // WebView goes back, and with no history the activity closes.
            webview_back.setOnClickListener {
                if (webview_container.canGoBack()) {
                    if (bridgeFunction?.leftClick() == true) {
                        return@setOnClickListener
                    }
                    webview_container.goBack()
                } else {
                    finish()
                }
            }
            webview_container.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
                try {
                    initProgress()
                    val fileName = url.substring(url.lastIndexOf("/"), url.length)
                    val progressCallBack = DownFileCallBack(FileConstant.web, fileName)
                    val call = FileUtil.downLoadFile(url, progressCallBack)
                    // A null call is treated as a started download, so the progress dialog
                    // appears; a non-null call shows the "file already exists" toast instead.
                    if (call == null) {
                        progresDialog?.show()
                    } else {
                        ToastUtil.show("文件已存在", 1000)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            webview_container.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, title: String) {
                    // Titles beginning with "http", such as a bare address reported before the
                    // page sets its own title, leave the header unchanged.
                    if (!title.startsWith("http"))
                        webview_title.text = title
                }

                override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                    mUploadCallBackAboveL = filePathCallback
                    val type = fileChooserParams?.acceptTypes?.get(0) ?: ""
                    when (type) {
                        "image/*" -> {
                            showTakePhoto()
                        }
                        "video/*" -> {
                            showTakeVideo()
                        }
                        else -> {
                            showFileChooser()
                        }
                    }

                    return true
                }

                // Page console output goes to AppUtil.log under the TDWEB tag as
                // level:source,line:message; returning true marks it handled.
                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    AppUtil.log("TDWEB", "${consoleMessage?.messageLevel()}:${consoleMessage?.sourceId()},${consoleMessage?.lineNumber()}:${consoleMessage?.message()} ")
                    return true
                }
            }
            webview_close.setOnClickListener {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The horizontal style shows a determinate bar that inProgress fills toward the default
     * maximum of 100.
     */
    private fun initProgress() {
        progresDialog = ProgressDialog(this@WebViewActivity)
        progresDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progresDialog?.setCanceledOnTouchOutside(false)
        progresDialog?.setTitle(null)
        progresDialog?.setMessage(null)
        progresDialog?.setIcon(null)
    }

    /**
     * The camera intent runs only after the CAMERA permission is granted through
     * TDPermissionListener. The photo is written to a timestamped .jpg in the external storage
     * root, and onActivityResult reads that path back.
     */
    private fun showTakePhoto() {
        AndPermission.with(this)
                .requestCode(1111)
                .permission(Manifest.permission.CAMERA)
                .callback(TDPermissionListener(this@WebViewActivity) {
                    val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    mCameraFilePath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "${System.currentTimeMillis()}" + ".jpg"
                    //7.0及以上通过FileProvider共享文件
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val contentUri = FileProvider.getUriForFile(this@WebViewActivity,
                                "com.td.ispirit2019.fileprovider",
                                File(mCameraFilePath))
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
                    } else {
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(mCameraFilePath)))
                    }
                    startActivityForResult(takePhotoIntent, REQUEST_CODE_FILE_CHOOSER)
                })
                .start()
    }

    /**
     * Follows the same flow as showTakePhoto but records into a timestamped .mp4; both use
     * REQUEST_CODE_FILE_CHOOSER, so onActivityResult handles them alike.
     */
    private fun showTakeVideo() {
        AndPermission.with(this)
                .requestCode(1111)
                .permission(Manifest.permission.CAMERA)
                .callback(TDPermissionListener(this@WebViewActivity) {
                    val takePhotoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                    mCameraFilePath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "${System.currentTimeMillis()}" + ".mp4"
                    //7.0及以上通过FileProvider共享文件
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val contentUri = FileProvider.getUriForFile(this@WebViewActivity,
                                "com.td.ispirit2019.fileprovider",
                                File(mCameraFilePath))
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
                    } else {
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(mCameraFilePath)))
                    }
                    startActivityForResult(takePhotoIntent, REQUEST_CODE_FILE_CHOOSER)
                })
                .start()
    }

    /**
     * Offers any openable file through ACTION_GET_CONTENT, with a camera capture as an extra
     * choice. The capture path is prepared before the chooser opens because onActivityResult falls
     * back to it when the result carries no data Uri.
     */
    private fun showFileChooser() {
        val contentIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentIntent.type = "*/*"

        val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        mCameraFilePath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "${System.currentTimeMillis()}" + ".jpg"
        //7.0及以上通过FileProvider共享文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = FileProvider.getUriForFile(this@WebViewActivity,
                    "com.td.ispirit2019.fileprovider",
                    File(mCameraFilePath))
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
        } else {
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(mCameraFilePath)))
        }

        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser")
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent)
        //将拍照加入可选项
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(takePhotoIntent))
        startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER)
    }

    /**
     * Unregistering matches the registration in onCreate, so the bus stops delivering events to a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@WebViewActivity)
    }

    /**
     * Follows the same order as the toolbar back button; when webview_container is absent, the
     * back press is ignored.
     */
    override fun onBackPressed() {
        try {
            if (webview_container == null) {
                return
            }
            if (webview_container.canGoBack()) {
                if (bridgeFunction?.leftClick() == true) {
                    return
                }
                webview_container.goBack()
            } else {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open val resourceId: Int
        get() = com.td.ispirit2019.R.layout.activity_web_view

    open val url: String?
        get() = AppUtil.loginIp + "/" + intent.getStringExtra(WEBVIEW_URL)

    /**
     * Writes the stored PHPSESSID as a cookie for the loginIp address and flushes it, so the
     * WebView's requests carry the app's session. Runs at start-up and again after each
     * SYNC_SESSION_SUCCESS event.
     */
    private fun synCookies() {
        val loginIp = AppUtil.loginIp
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(loginIp, "PHPSESSID=" + getMMKVString("PHPSESSID") + ";")
        cookieManager.flush()
    }

    /**
     * Answers a pending chooser with null, which the WebView takes as a cancel; a pending callback
     * must be answered before the page can open another chooser.
     */
    private fun clearUploadMessage() {
        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL!!.onReceiveValue(null)
            mUploadCallBackAboveL = null
        }
    }

    /**
     * Set by onShowFileChooser and cleared after one answer in onActivityResult.
     */
    var mUploadCallBackAboveL: ValueCallback<Array<Uri>>? = null
    val REQUEST_CODE_FILE_CHOOSER = 1
    val RC_TAKE_PHOTO = 2
    /**
     * Holds the path of the latest photo or video target; it is empty until the first chooser
     * opens and stays set afterwards.
     */
    private var mCameraFilePath: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {//处理选择文件或者拍照的逻辑
            // A non-OK result or missing data gives null here, and the capture file is then tried
            // instead; it is used only if it exists on disk.
            var result: Uri? = if (data != null && resultCode == Activity.RESULT_OK) data.data else null
            if (result == null && !TextUtils.isEmpty(mCameraFilePath)) {
                val cameraFile: File = File(mCameraFilePath)
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile)
                    // Scan the file on the SD card
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result))
                }
            }
            if (result != null) {
                val path: String = UriUtils.getFileAbsolutePath(this, result)
                if (!TextUtils.isEmpty(path)) {
                    val rawFile = File(path)
                    if (rawFile.exists() && rawFile.isFile) {
                        result = Uri.fromFile(rawFile)
                        if (mUploadCallBackAboveL != null) {//5.0以上方式
                            mUploadCallBackAboveL!!.onReceiveValue(arrayOf(result))
                            mUploadCallBackAboveL = null
                        }
                    } else {
                        clearUploadMessage()
                    }
                } else {
                    clearUploadMessage()
                }
            } else {
                clearUploadMessage()
            }
            return
        } else if (requestCode == WRITESIGNATURE_RESULT_CODE && resultCode == WriteSignatureActivity.WRITESIGNATURE_SUCCESS_CODE) {
            webview_container.loadUrl(reflushSignatureCallBack)
            return
        } else if (requestCode == 10101) {
            EventBus.getDefault().post(PushEvent(10101))
        }
        super.onActivityResult(requestCode, resultCode, data)
        // Remaining codes go to the bridge, which handles results for the activities it started.
        bridgeFunction?.onActivity(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        // The watermark appears only when the stored mobile_modules value is exactly "1", and the
        // check repeats on every start.
        if (getMMKVString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

    /**
     * Page script can close the activity by calling Android.backtomain().
     */
    @JavascriptInterface
    fun backtomain() {
        finish()
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted. Otherwise it collects the device id, phone
     * number, subscriber id, a SIM-serial-or-device id under "imei", and the maker and model into
     * JSON. It then encrypts the UTF-8 bytes with XXTEA under a fixed key and returns them as
     * Base64; the DEFAULT flag inserts line breaks every 76 output characters.
     */
    @JavascriptInterface
    fun GetAuthCode(): String {
        var tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return ""
        }
        var imsi: String? = tm.subscriberId ?: ""
        val simSerialNumber = tm.simSerialNumber
        // The "imei" field holds the SIM serial when one is present and falls back to
        // AppUtil.getDeviceId() otherwise.
        var imei: String? = if (TextUtils.isEmpty(simSerialNumber)) {
            AppUtil.getDeviceId()
        } else {
            simSerialNumber
        }
        var androidId: String = DeviceIdUtil.getDeviceId(this@WebViewActivity)
        var phoneNumber: String = tm!!.line1Number ?: ""
        var model = "${Build.MANUFACTURER} ${Build.MODEL}"
        var jsonObject = com.alibaba.fastjson.JSONObject()
        jsonObject.set("deviceId", androidId)
        jsonObject.set("phoneNumber", phoneNumber)
        jsonObject.set("imsi", imsi)
        jsonObject.set("imei", imei)
        jsonObject.set("model", model)
        var temp: ByteArray? = jsonObject!!.toJSONString()!!.toByteArray(Charsets.UTF_8)
        var key: ByteArray? = "YOUR_XXTEA_KEY".toByteArray(Charsets.UTF_8)
        return android.util.Base64.encodeToString(XXTEA.encrypt(temp, key), Base64.DEFAULT)
    }

    @JavascriptInterface
    fun showOriginalForm(p: String, q_run_id: String, q_flow_id: String, q_prcs_id: String, q_flow_prcs: String, q_op_flag: String) {
        // Opens the original workflow form in WebViewOpenOtherActivity, with the five query values
        // appended to the address exactly as given.
        var url = AppUtil.loginIp + "/mobile/work_flow/original_form.php?RUN_ID=" + q_run_id + "&FLOW_ID=" + q_flow_id + "&PRCS_ID=" + q_prcs_id + "&FLOW_PRCS=" + q_flow_prcs + "&OP_FLAG=" + q_op_flag
        val intent = Intent(this@WebViewActivity, WebViewOpenOtherActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    /**
     * Interface calls arrive on a WebView background thread, so the toast is posted to
     * PlatformComm.handler rather than shown directly.
     */
    @JavascriptInterface
    fun showTips(tips: String) {
        PlatformComm.handler.post {
            ToastUtil.showShort(tips)
        }
    }

    @JavascriptInterface
    fun submitOk(result: String) {
        // WebView methods must run on the UI thread, so the return to the workflow index is posted
        // there.
        runOnUiThread {
            webview_container.loadUrl(AppUtil.loginIp + "/pda/workflow/index.php#index");
        }
    }

    /**
     * 签批签章
     */

    @JavascriptInterface
    fun ShowSignature(picurl: String, sig_density: String) {
        // picurl is server-relative: loginIp is prefixed and the session appended with a single &,
        // unlike the && used in openUrl.
        var intent = Intent(this, SignatureActivity::class.java)
        intent.putExtra("picurl", AppUtil.loginIp + picurl + "&PHPSESSID=" + AppUtil.session)
        intent.putExtra("sig_density", sig_density)
        startActivity(intent)
    }

    /**
     * Holds the javascript: URL built by WriteSignature, which onActivityResult loads once the
     * signature screen reports success.
     */
    private var reflushSignatureCallBack: String? = null
    /**
     * Request code for WriteSignatureActivity; it differs from REQUEST_CODE_FILE_CHOOSER, so
     * onActivityResult can tell the two apart.
     */
    private val WRITESIGNATURE_RESULT_CODE = 2///写签批代码需要重新加载的code

    @JavascriptInterface
    fun WriteSignature(flow_id: String, run_id: String, item_id: String, bind_data: String, callBack: String) {
        // The callback is later run as script in the page, so only a function name is taken.
        if (!callBack.matches(Regex("[A-Za-z_$][\\w$.]*"))) return
        // item_id and bind_data pass through toJsString, so their text cannot end the quoted
        // argument; callBack "app.done" with item_id "7" and empty bind_data gives
        // javascript:app.done('7','');.
        reflushSignatureCallBack = if (TextUtils.isEmpty(bind_data)) {
            "javascript:${callBack}(${toJsString(item_id)},'');"
        } else {
            "javascript:${callBack}(${toJsString(item_id)},${toJsString(bind_data)});"
        }
        var intent = Intent(this, WriteSignatureActivity::class.java)
        intent.putExtra("flow_id", flow_id)
        intent.putExtra("run_id", run_id)
        intent.putExtra("item_id", item_id)
        intent.putExtra("bind_data", bind_data)
        startActivityForResult(intent, WRITESIGNATURE_RESULT_CODE)
    }

    private fun toJsString(value: String?): String {
        val sb = StringBuilder("'")
        for (c in value ?: "") {
            if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9') {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.toInt()))
            }
        }
        return sb.append('\'').toString()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecvMainEvent(event: MainEvent) {
        if (event.event == MainEvent.Event.SYNC_SESSION_SUCCESS) {
            synCookies()
        }
    }

    /**
     * Saves the WebView's back-forward list with the activity state; when this state comes back,
     * onCreate skips its own load and onRestoreInstanceState restores the page.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (webview_container != null) {
            webview_container.saveState(outState)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (webview_container != null) {
            webview_container.restoreState(savedInstanceState)
        }
    }

    /**
     * Each callback moves its dialog work onto the UI thread with runOnUiThread; a failure to
     * dismiss is only printed.
     */
    private inner class DownFileCallBack(destFileDir: String, destFileName: String) : FileCallBack(destFileDir, destFileName) {

        override fun onError(call: Call, e: Exception, id: Int) {
            runOnUiThread {
                try {
                    progresDialog?.dismiss()
                } catch (ex: Exception) {
                    e.printStackTrace()
                    ex.printStackTrace()
                }
            }
        }

        override fun onResponse(response: File, id: Int) {
            runOnUiThread {
                try {
                    progresDialog?.dismiss()
                    ToastUtil.show("下载完成", 1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun inProgress(progress: Double, total: Long, id: Int) {
            // progress is treated as a fraction, so 0.42 shows as 42 on the dialog's 0–100 scale.
            runOnUiThread { progresDialog?.setProgress((progress * 100).toInt()) }
        }

    }


    /**
     * WEBVIEW_URL is the intent extra key that url reads for the page path.
     */
    companion object {
        //传递url的key
        const val WEBVIEW_URL = "url"
    }

}
