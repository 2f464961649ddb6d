/*
 * Connects named calls from a JavaScript bridge in a WebView to native Android features such as
 * pickers, scanners, location, calendar, phone and SMS. Each private BridgeHandler parses the
 * page's JSON argument string with fastjson. It then either answers its CallBackFunction at once,
 * or stores the function in myInterface under a key and starts an activity, permission request or
 * upload. Stored callbacks are answered later by onActivity, the upload callbacks, the AMap
 * location listener, or the host's calls to leftClick, rightClick and actionSheetClick.
 * registerFunctionToWebview must run first, and the host must forward its activity results to
 * onActivity. Most answers are JSON with "status" and either "data" or "message".
 */
package com.td.ispirit2019.widget.jsbridge

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.evtania.app.wps.WPSAppHelper
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.chat.MapInfoActivity
import com.td.ispirit2019.fileselector.LocalFileSelector
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.NetWorkManager
import com.td.ispirit2019.network.schedulers.SchedulerProvider
import com.td.ispirit2019.previewimage.PreViewImageActivity
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.CalanderTool
import com.td.ispirit2019.util.FileUtil
import com.td.ispirit2019.util.NetworkStatusUtil
import com.td.ispirit2019.util.PhotoManager
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.ui.dialog.AttachmentMenuDialog
import com.td.ispirit2019.ui.view.activity.ChooseDeptActivity
import com.td.ispirit2019.ui.view.activity.MapActivity
import com.td.ispirit2019.ui.view.user_selector.SelectUserActivity
import com.td.ispirit2019.view.activity.ScanActivity
import com.td.ispirit2019.view.ocr.OCRCameraActivity
import android.support.v4.app.FragmentActivity
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import com.yanzhenjie.permission.SettingService
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.Locale
import kotlin.concurrent.thread
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The context must be an Activity for most handlers, because they cast it to start activities for
 * a result and to build permission dialogs. showAttachment also casts it to FragmentActivity.
 * callback is the host screen that carries out title, button, menu, zoom and close requests.
 */
class BridgeFunction(val context: Context, val callback: WebViewCallBack) {
    /**
     * Holds the page's pending callbacks by key and is installed on the web view client in
     * registerFunctionToWebview. Several keys differ from the registered JavaScript names, for
     * example "selectatta" for selectAttachment, "selectuser" for selectUser and "rightMenu" for
     * actionSheet. The key passed to addCallback must match the one later used with getCallBack or
     * onResultForScript, or the answer goes nowhere.
     */
    private val myInterface = MyJavascriptInterface()
    /**
     * These request codes tell onActivity which handler started the returning activity. They must
     * stay distinct from one another and from PictureConfig.CHOOSE_REQUEST, because onActivity
     * tests them in a fixed else-if order and the first match wins.
     */
    private val MAP_REQUEST = 1001
    private val SCANNER_REQUEST_CODE = 1002
    private val REQUEST_CODE_RECEIPT = 1003
    private val REQUEST_CODE_CHOOSE_DEPT = 1004
    private val REQUEST_CODE_CHOOSE_ATTACHMENT = 1005
    private val REQUEST_CODE_MAP = 1006
    private val REQUEST_CODE_USER = 1007
    private val REQUEST_CODE_OCRSCAN = 1008
    private val REQUEST_CODE_NTKO = 1009
    private val videoConference = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
        }
    }

    /**
     * Only registers the page's callback. The host answers it through leftClick when its left
     * button is pressed.
     */
    private val setLeft = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            myInterface.addCallback("setLeft", function)
        }
    }

    /**
     * Set by the host screen when it supports handwriting. While it is null, handWrite answers the
     * page with status "0" at once.
     */
    private var handWriteCallback: HandWriteCallback? = null

    fun setHandWrite(callback: HandWriteCallback) {
        handWriteCallback = callback
    }

    private val handWrite = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            // Copied into a local so that the null check smart-casts; a mutable property cannot be
            // smart-cast.
            val hand = handWriteCallback
            if (hand == null) {
                val result = JSONObject()
                result["status"] = "0"
                result["message"] = "当前页面不支持手写签批"
                function.onCallBack(result.toString())
                return
            }
            // The function is not passed on, so on this path this handler never answers the page
            // itself; any reply is up to the HandWriteCallback.
            hand.handWrite(data)
        }
    }

    private val enableZoom = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            // If parsing gives null or "state" is missing, the result is false, so zoom is turned
            // off.
            callback.enableZoom(JSON.parseObject(data)?.getBooleanValue("state") ?: false)
        }
    }

    private val closeWebview = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            callback.closeWebview()
        }
    }
    /**
     * Asks for fine and coarse location, then opens MapInfoActivity with REQUEST_CODE_MAP. The
     * page is answered from the REQUEST_CODE_MAP branch of onActivity. REQUEST_LOCATION is
     * declared near the end of the class, but it is read only when the handler runs, after
     * construction, so it already holds 3333.
     */
    private val getLocationOutside = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            AndPermission.with(context)
                    .requestCode(REQUEST_LOCATION).permission(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .callback(object : PermissionListener {
                        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                            // Even in onSucceed, the granted list is checked again. If the check
                            // fails, only the settings dialog appears, no callback is stored, and
                            // the page gets no answer.
                            if (AndPermission.hasPermission(context, grantPermissions)) {
                                val intent = Intent(context, MapInfoActivity::class.java)
                                (context as Activity).startActivityForResult(intent, REQUEST_CODE_MAP)
                                // Storing the callback after starting the activity still works,
                                // because the result reaches onActivity later on the main thread.
                                myInterface.addCallback("getLocationOutside", function)
                            } else {
                                val settingService = AndPermission.defineSettingDialog(context as Activity,
                                        requestCode)
                                showMissingPermissionDialog(settingService)
                            }
                        }

                        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                            // A failed request is still treated as a grant when the permissions
                            // turn out to be held. If they are denied but not permanently denied,
                            // neither branch runs and the page is not answered.
                            if (AndPermission.hasPermission(context, deniedPermissions)) {
                                val intent = Intent(context, MapInfoActivity::class.java)
                                (context as Activity).startActivityForResult(intent, REQUEST_CODE_MAP)
                                myInterface.addCallback("getLocationOutside", function)
                            } else if (AndPermission.hasAlwaysDeniedPermission(context as Activity,
                                            deniedPermissions)) {
                                val settingService = AndPermission.defineSettingDialog(context as Activity,
                                        requestCode)
                                showMissingPermissionDialog(settingService)
                            }
                        }
                    }).start()
        }
    }

    /**
     * The dialog is not cancelable, so the user must pick cancel or settings. Each button hands
     * control to the SettingService of the request that failed. Any exception while building or
     * showing the dialog is only printed.
     */
    private fun showMissingPermissionDialog(settingService: SettingService) {
        try {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("权限申请失败")
            builder.setMessage(R.string.request_permission_error)
            builder.setNegativeButton(R.string.cancel) { _, _ -> settingService.cancel() }
            builder.setPositiveButton(R.string.setting) { _, _ -> settingService.execute() }
            builder.setCancelable(false)
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the attachment menu for the given url with one leading "/" removed, for example
     * "/inc/a.php" becomes "inc/a.php". This handler never answers the page.
     */
    private val showAttachment = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            val parseObject = JSON.parseObject(data)
            val url = parseObject.getString("url")
            val canEdit = parseObject.getBooleanValue("canEdit")
            // the menu itself offers download only for "&DOWN_PRIV=1" and joins the url to the OA address
            AttachmentMenuDialog.getAttachmentMenuDialog(url.removePrefix("/"), canEdit, false, {}, {})
                    .show((context as FragmentActivity).supportFragmentManager, "ATTACHMENT_MENU")
        }
    }

    /**
     * Builds the full image URLs and opens PreViewImageActivity. The page is answered only on
     * error, with status "0". This happens when the array is empty or any entry is empty; one
     * empty entry stops the whole call.
     */
    private val showPic = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            val urls = JSON.parseObject(data).getJSONArray("urls")
            val allowDownload = JSON.parseObject(data).getBooleanValue("allowDownload")
            if (urls.size <= 0) {
                val jsonObject = JSONObject()
                jsonObject["status"] = "0"
                jsonObject["message"] = "图片路径数组不能为null"
                function.onCallBack(jsonObject.toString())
                return
            }
            val list = mutableListOf<String>()
            val imags = arrayOfNulls<String>(urls.size)
            for (i in 0 until urls.size) {
                val url = urls.getString(i)
                if (TextUtils.isEmpty(url)) {
                    val jsonObject = JSONObject()
                    jsonObject["status"] = "0"
                    jsonObject["message"] = "图片路径数组不能为null"
                    function.onCallBack(jsonObject.toString())
                    return
                }
                // Server-relative paths get the login address prepended. Only "/inc/attach.php"
                // also gets the session appended. For example, "/inc/attach.php?ID=5" becomes
                // loginIp + "/inc/attach.php?ID=5&PHPSESSID=" + session. Any other string is
                // passed through unchanged.
                if (url.startsWith("/inc/attach.php")) {
                    imags[i] = AppUtil.getLoginIp() + url + "&PHPSESSID=" + AppUtil.getSession()
                } else if (url.startsWith("/pda/attach_show.php")) {
                    imags[i] = AppUtil.getLoginIp() + url
                } else if (url.startsWith("/pda/picture_manage")) {
                    imags[i] = AppUtil.getLoginIp() + url
                } else {
                    imags[i] = url
                }
                list.add(imags[i]!!)
            }
            // A negative index is clamped to 0, so -2 opens the first image.
            val position = JSON.parseObject(data).getIntValue("index").let { if (it < 0) 0 else it }
            val intent = Intent(context, PreViewImageActivity::class.java).apply {
                putExtra("position", position)
                // The whole array is passed, so the preview keeps the page's order and index
                // refers to the same positions.
                putExtra("urls", imags)
                putExtra("canDown", allowDownload)
            }
            context.startActivity(intent)
        }

    }

    /**
     * Opens LocalFileSelector with the page's multiple flag. The callback is stored as
     * "selectatta" and is answered by handler after onActivity's background upload of the chosen
     * files.
     */
    private val selectAttachment = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            val multiple = JSON.parseObject(data).getBoolean("multiple")
            val intent = Intent(context, LocalFileSelector::class.java)
            intent.putExtra("multiple", multiple)
            (context as Activity).startActivityForResult(intent,
                    REQUEST_CODE_CHOOSE_ATTACHMENT)
            myInterface.addCallback("selectatta", function)
        }

    }

    /**
     * The callback is stored before the picker opens. onActivity's PictureConfig.CHOOSE_REQUEST
     * branch uploads the result and the upload callbacks answer "selectPic". The gallery is opened
     * with 2 when multiple is true and 1 otherwise.
     */
    private val selectPic = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            val fromCamera = JSON.parseObject(data).getBoolean("fromCamera")
            val multiple = JSON.parseObject(data).getBoolean("multiple")
            myInterface.addCallback("selectPic", function)
            if (fromCamera) {
                PhotoManager.getInstance().OpenTakePhoto(context, true)
            } else {
                if (multiple) {
                    PhotoManager.getInstance().OpenGallery(context, 2, true)
                } else {
                    PhotoManager.getInstance().OpenGallery(context, 1, true)
                }
            }
        }

    }

    private val selectUser = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            val ids = JSON.parseObject(data).getString("ids")
            val multiple = JSON.parseObject(data).getBoolean("multiple")
            val checkedAll = JSON.parseObject(data).getBoolean("checkedAll")
            val usableUids = JSON.parseObject(data).getString("usableUids")
            val whiteList = JSON.parseObject(data).getBooleanValue("whiteList")
            // A missing "ids" becomes "". Because the check is multiple != false, a missing
            // "multiple" (null) counts as true. For example, {"ids":"1,2"} opens a multi-select
            // picker with users 1 and 2 preset. A missing whiteList reads as false.
            val intent = SelectUserActivity.getSelectUserIntent(context, ids ?: "", usableUids, whiteList,
                    multiple != false)
            (context as Activity).startActivityForResult(intent,
                    REQUEST_CODE_USER)

            // Answered in onActivity's REQUEST_CODE_USER branch, which looks up each chosen uid's
            // user name.
            myInterface.addCallback("selectuser", function)
        }

    }

    /**
     * Passes the preset ids as the "chooseDept" extra. onActivity parses the returned "result"
     * string as a JSON array and sends it back under key "chooseDept".
     */
    private val chooseDept = object : BridgeHandler{
        override fun handler(data: String, function: CallBackFunction) {
            val ids = JSON.parseObject(data).getString("ids")
            val multiple = JSON.parseObject(data).getBoolean("multiple")
            val intent = Intent(context, ChooseDeptActivity::class.java)
            intent.putExtra("chooseDept", ids)
            intent.putExtra("multiple", multiple)
            (context as Activity).startActivityForResult(intent,
                    REQUEST_CODE_CHOOSE_DEPT)
            myInterface.addCallback("chooseDept", function)
        }

    }

    /**
     * Registered as "actionSheet". Each entry of "otherButtons" becomes a menu label through
     * toString. The host shows the menu and reports the tapped position through actionSheetClick,
     * which answers the "rightMenu" key.
     */
    private val rightMenu = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            val jsonarray = JSON.parseObject(data).getJSONArray("otherButtons")
            val list = arrayListOf<String>()
            for (json in jsonarray) {
                list.add(json.toString())
            }
            callback.actionSheet(list)
            myInterface.addCallback("rightMenu", function)
        }

    }

    /**
     * The captured image is uploaded in onActivity's REQUEST_CODE_OCRSCAN branch, and the page
     * gets the server's reply plus the rotation.
     */
    private val ocrScan = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            val intent = Intent(context, OCRCameraActivity::class.java)
            (context as Activity).startActivityForResult(intent,
                    REQUEST_CODE_OCRSCAN)
            myInterface.addCallback("ocrScan", function)
        }

    }

    private val richScan = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            // 3333 is also the value of REQUEST_LOCATION, so the camera and getLocationOutside
            // requests share a request code.
            val code = 3333
            AndPermission.with(context)
                    .requestCode(code).permission(Manifest.permission.CAMERA)
                    .callback(object : PermissionListener {
                        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                            // The callback is stored only after the camera permission is granted.
                            // On refusal only the settings dialog is shown and the page is never
                            // answered. The scanned text comes back as the "captureIsbn" extra.
                            myInterface.addCallback("richScan", function)
                            val intent = Intent(context, ScanActivity::class.java)
                            (context as Activity).startActivityForResult(intent,
                                    SCANNER_REQUEST_CODE)
                        }

                        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                            val settingService = AndPermission.defineSettingDialog(context as Activity,
                                    3333)
                            showMissingPermissionDialog(settingService)
                        }
                    }).start()
        }

    }

    /**
     * Reports the BSSID of the connected Wi-Fi access point, that is, the router's hardware
     * address, as "macAddress". A null BSSID becomes "".
     */
    private val macAddress = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            try {
                // If the application context is null, the cast of null to WifiManager throws; the
                // catch then answers with status "0" only.
                val wifiManager = BaseApplication.context?.applicationContext
                        ?.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                val bssid = wifiInfo.bssid


                val jsonObject = JSONObject().apply {
                    this["status"] = "1"
                    this["data"] = JSONObject().apply {
                        this["macAddress"] = bssid ?: ""
                    }
                }
                function.onCallBack(jsonObject.toString())
            } catch (e: Exception) {
                val jsonObject = JSONObject().apply {
                    this["status"] = "0"
                }
                function.onCallBack(jsonObject.toString())

            }
        }

    }

    private val getNetworkType = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            // The status here is the number 1, not the string "1" used by most other answers.
            val networkState = NetworkStatusUtil.getNetworkState()

            val jsonObject = JSONObject().apply {
                this["data"] = networkState
                this["status"] = 1
            }
            function.onCallBack(jsonObject.toString())

        }

    }
    /**
     * Opens the SMS app with the recipients and text filled in; this handler does not answer the
     * page.
     */
    private val sendMessage = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            //拼接收件人号码
            val numberArray = JSON.parseObject(data).getJSONArray("phoneNums")
            var numbers = ""
            // Numbers are joined with ";" and no trailing separator: ["138","139"] gives
            // "smsto:138;139". An empty array gives "smsto:".
            for (i in 0 until numberArray.size) {
                numbers += numberArray.get(i)
                if (i != numberArray.size - 1) {
                    numbers += ";"
                }
            }
            // 创建Uri
            val uri = Uri.parse("smsto:$numbers")
            val it = Intent(Intent.ACTION_SENDTO, uri)
            // 短信内容
            it.putExtra("sms_body", JSON.parseObject(data).getString("content"))
            context.startActivity(it)

        }

    }
    /**
     * ACTION_CALL dials at once and needs CALL_PHONE, hence the permission request. The page is
     * never answered.
     */
    private val callPhone = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            // 2222 is shared with localMap and location, so these permission requests all use the
            // same request code.
            val code = 2222
            AndPermission.with(context)
                    .requestCode(code).permission(Manifest.permission.CALL_PHONE)
                    .callback(object : PermissionListener {
                        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                            if (AndPermission.hasPermission(context, grantPermissions)) {
                                val intent = Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + JSON.parseObject(data).getString("phoneNum")))
                                context.startActivity(intent)
                            } else {
                                val settingService = AndPermission.defineSettingDialog(context as Activity,
                                        requestCode)
                                showMissingPermissionDialog(settingService)
                            }
                        }

                        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                            // If the permissions are in fact held, onFailed just returns without
                            // dialing. Both later branches show the same settings dialog.
                            if (AndPermission.hasPermission(context, deniedPermissions)) {
                                return
                            }
                            if (AndPermission.hasAlwaysDeniedPermission(context as Activity,
                                            deniedPermissions)) {
                                val settingService = AndPermission.defineSettingDialog(context as Activity,
                                        requestCode)
                                showMissingPermissionDialog(settingService)
                            } else {
                                val settingService = AndPermission.defineSettingDialog(context as Activity,
                                        requestCode)
                                showMissingPermissionDialog(settingService)
                            }
                        }
                    }).start()
        }

    }

    private val startApp = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity. In that case the page gets status 0 (a number) and a fixed
            // message; on success it gets no answer.
            val intent = context.packageManager.getLaunchIntentForPackage(JSON.parseObject(data).getString("app"))
            if (intent == null) {
                val obj = JSONObject()
                obj["status"] = 0
                obj["message"] = "未找到此应用"
                function.onCallBack(obj.toString())
            } else {
                context.startActivity(intent)
            }
        }
    }

    private val openUrl = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            callback.openUrl(JSON.parseObject(data).getString("url"))
        }
    }

    private val setRight = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            val parseObject = JSON.parseObject(data)
            val text = parseObject.getString("text")
            // An empty or missing "text" forces the button hidden, whatever "show" says.
            var show = parseObject.getBoolean("show")
            if (TextUtils.isEmpty(text)) {
                show = false
            }
            if (show) {
                callback.setRight(JSON.parseObject(data).getString("text"))
                // The callback is stored only when the button is shown. rightClick answers it on
                // each tap.
                myInterface.addCallback("setRight", function)
            } else {
                callback.hideRight()
            }
        }
    }

    private val setTitle = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            callback.setTitle(JSON.parseObject(data).getString("title"))
        }
    }

    /**
     * Works like getLocationOutside but opens MapActivity with MAP_REQUEST and keys the callback
     * as "localMap". onActivity answers only when the map returns RESULT_OK with data.
     */
    private val localMap = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            val requestCode = 2222
            AndPermission.with(context)
                    .requestCode(requestCode).permission(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .callback(object : PermissionListener {
                        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                            // Inside the listener, requestCode is the callback's parameter, which
                            // hides the local of the same name.
                            if (AndPermission.hasPermission(context, grantPermissions)) {
                                myInterface.addCallback("localMap", function)
                                val intent = Intent(context, MapActivity::class.java)
                                (context as Activity).startActivityForResult(intent, MAP_REQUEST)
                            } else {
                                val settingService = AndPermission.defineSettingDialog(context as Activity,
                                        requestCode)
                                showMissingPermissionDialog(settingService)
                            }
                        }

                        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                            if (AndPermission.hasPermission(context, deniedPermissions)) {
                                myInterface.addCallback("localMap", function)
                                val intent = Intent(context, MapActivity::class.java)
                                (context as Activity).startActivityForResult(intent, MAP_REQUEST)
                            } else if (AndPermission.hasAlwaysDeniedPermission(context as Activity,
                                            deniedPermissions)) {
                                val settingService = AndPermission.defineSettingDialog(context as Activity,
                                        requestCode)
                                showMissingPermissionDialog(settingService)
                            } else {
                                val settingService = AndPermission.defineSettingDialog(context as Activity,
                                        requestCode)
                                showMissingPermissionDialog(settingService)
                            }
                        }
                    }).start()
        }
    }

    /**
     * Registered as "synchroAgendaToOA". It reads every device calendar event through CalanderTool
     * and sends them to the page. Each reminder field is always "0". Any exception replaces the
     * data with a fixed failure message.
     */
    private val phoneToOa = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            val obj = JSONObject()
            try {
                val allEvents = CalanderTool.getAllEvents(BaseApplication.context)
                val jsonarray = JSONArray()
                for (item in allEvents) {
                    val json = JSONObject()
                    json["content"] = item.content
                    json["starttime"] = item.cal_time
                    json["endtime"] = item.end_time
                    json["location"] = item.location
                    json["alldayflag"] = item.all_day
                    json["beforeday"] = "0"
                    json["beforehour"] = "0"
                    json["beforemin"] = "0"
                    jsonarray.add(json)
                }
                obj["status"] = "1"
                obj["data"] = jsonarray
            } catch (e: Exception) {
                e.printStackTrace()
                obj["status"] = ""
                obj["message"] = "同步失败"
            }
            function.onCallBack(obj.toString())
        }
    }
    /**
     * Registered as "synchroAgendaToMobile". It adds each entry to the device calendar. "status"
     * is overwritten on every pass, so only the last addEvent result is reported. For example,
     * with three entries where the second fails and the third succeeds, the status is the third
     * one's. An empty array sends "{}". After an exception, events already added stay in the
     * calendar.
     */
    private val oaToPhone = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            val obj = JSONObject()
            try {
                // This local data hides the handler's data parameter from here on.
                val data = JSON.parseObject(data).getJSONArray("data")
                for (item in data) {
                    val schedule = item as JSONObject
                    obj["status"] = CalanderTool.addEvent(BaseApplication.context, "${schedule["content"]}", schedule.getLong("starttime"), schedule.getLong("endtime"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                obj["status"] = "0"
            }
            function.onCallBack(obj.toString())
        }
    }
    //声明mlocationClient对象
    private var mLocationClient: AMapLocationClient? = null
    //声明定位回调监听器

    private var mLocationListener = AMapLocationListener { aMapLocation ->
        if (aMapLocation.errorCode == 0) {
            // Error code 0 means a fix was obtained. Latitude, longitude and address are sent to
            // the callback stored by the location handler, then the one-shot client is stopped.
            val detailjsonobjecet = JSONObject()
            detailjsonobjecet["latitude"] = aMapLocation.latitude
            detailjsonobjecet["longitude"] = aMapLocation.longitude//经度
            detailjsonobjecet["addstr"] = aMapLocation.address

            val json = JSONObject()
            json["data"] = detailjsonobjecet
            json["status"] = "1"
            myInterface.getCallBack("location").onCallBack(json.toString())
            mLocationClient?.stopLocation()
        } else if (AndPermission.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Without the permission the request's permission flow answers: a grant starts the
            // fix again, and a refusal is answered as a failure.
            locationFailed(aMapLocation.errorInfo)
        }
    }

    /**
     * Answers the pending "location" call with status "0" and stops the client, so a later fix
     * from the same client is not delivered again.
     */
    private fun locationFailed(message: String?) {
        answerFailure("location", message)
        mLocationClient?.stopLocation()
    }

    /** Answers the page's pending call of that name with status "0" and the message. */
    private fun answerFailure(name: String, message: String?) {
        val json = JSONObject()
        json["status"] = "0"
        json["message"] = message
        // If no callback is stored under that name, nothing is sent.
        myInterface.getCallBack(name)?.onCallBack(json.toString())
    }

    /**
     * The order of steps matters. The callback is stored first so the listener can answer. The
     * previous client is destroyed so only one client and listener are live. The new client uses
     * the application context. Location starts before permission is known: without permission the
     * listener stays silent, and the permission callbacks either start again or answer with a
     * failure.
     */
    private val location = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            myInterface.addCallback("location", function)
            mLocationClient?.onDestroy()
            mLocationClient = AMapLocationClient(BaseApplication.context)
            //设置定位回调监听
            mLocationClient?.setLocationListener(mLocationListener)
            val mLocationOption = AMapLocationClientOption()
            mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // One-shot mode makes the client deliver a single fix, which matches the listener's
            // single answer.
            mLocationOption.isOnceLocation = true
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.stopLocation()
            mLocationClient?.setLocationOption(mLocationOption)
            //启动定位
            mLocationClient?.startLocation()
            val code = 2222
            AndPermission.with(context)
                    .requestCode(code).permission(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .callback(object : PermissionListener {
                        // A grant restarts location, because a start made before the grant may not
                        // have produced a fix.
                        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                            if (AndPermission.hasPermission(context, grantPermissions)) {
                                mLocationClient?.startLocation()
                            } else {
                                locationFailed(context.getString(R.string.request_permission_error))
                                val settingService = AndPermission.defineSettingDialog(context as Activity,
                                        requestCode)
                                showMissingPermissionDialog(settingService)
                            }
                        }

                        // When the permissions are actually held, this is treated as a grant. In
                        // every other case the page gets a failure and the settings dialog is
                        // shown.
                        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                            if (AndPermission.hasPermission(context, deniedPermissions)) {
                                mLocationClient?.startLocation()
                            } else if (AndPermission.hasAlwaysDeniedPermission(context as Activity,
                                            deniedPermissions)) {
                                locationFailed(context.getString(R.string.request_permission_error))
                                val settingService = AndPermission.defineSettingDialog(context as Activity,
                                        requestCode)
                                showMissingPermissionDialog(settingService)
                            } else {
                                locationFailed(context.getString(R.string.request_permission_error))
                                val settingService = AndPermission.defineSettingDialog(context as Activity,
                                        requestCode)
                                showMissingPermissionDialog(settingService)
                            }
                        }
                    }).start()
        }
    }
    private val showToast = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            // Shows the page's "text" as a short toast; the page is not answered.
            ToastUtil.showShort(getstrFromJson(data, "text"))
        }
    }
    /**
     * The first button answers data 1 and the second answers data 2. A second button is added only
     * when there are exactly two; with three or more, only the first is used. For example,
     * ["OK","Cancel"] answers {"status":"1","data":2} when Cancel is tapped. Dismissing the dialog
     * without a button sends no answer.
     */
    private val showDialog: BridgeHandler = object : BridgeHandler {
        override fun handler(data: String, function: CallBackFunction) {
            val parseObject = JSON.parseObject(data)
            val buttons = JSON.parseArray(parseObject.getJSONArray("buttons").toString(), String::class.java)
            val builder = AlertDialog.Builder(context)
                    .setIcon(null)
                    .setMessage(parseObject.getString("msg"))
                    .setTitle(parseObject.getString("title"))
            val result = JSONObject()
            if (buttons.size > 0) {
                result["status"] = "1"
                builder.setPositiveButton(buttons[0]) { _, _ ->
                    result["data"] = 1
                    function.onCallBack(result.toString())
                }
                if (buttons.size == 2) {
                    builder.setNegativeButton(buttons[1]) { _, _ ->
                        result["data"] = 2
                        function.onCallBack(result.toString())
                    }
                }
                builder.create().show()
            } else {
                // No buttons means the dialog is not shown and the page gets status "0" with a
                // fixed message.
                result["status"] = "0"
                result["message"] = "参数错误"
                function.onCallBack(result.toString())
            }
        }
    }

    private fun getstrFromJson(data: String, key: String): String {
        return JSON.parseObject(data).getString(key)
    }

    /**
     * Binds each JavaScript name to its handler; several names differ from the field names, such
     * as getLocation→location, selectDept→chooseDept and showImage→showPic. It then gives
     * myInterface to the bridge client, so the stored callbacks and onResultForScript reach the
     * page. This must run before the page calls any bridge function.
     */
    fun registerFunctionToWebview(webView: BridgeWebView) {
        webView.registerHandler("openUrl", openUrl)
        webView.registerHandler("showDialog", showDialog)
        webView.registerHandler("showToast", showToast)
        webView.registerHandler("getLocation", location)
        webView.registerHandler("startApp", startApp)
        webView.registerHandler("selectUser", selectUser)
        webView.registerHandler("selectDept", chooseDept)
        webView.registerHandler("callPhone", callPhone)
        webView.registerHandler("sendMessage",sendMessage)
        webView.registerHandler("synchroAgendaToMobile", oaToPhone)
        webView.registerHandler("synchroAgendaToOA", phoneToOa)
        webView.registerHandler("setTitle", setTitle)
        webView.registerHandler("setRight", setRight)
        webView.registerHandler("getNetworkType", getNetworkType)
        webView.registerHandler("getMacAddress", macAddress)
        webView.registerHandler("richScan", richScan)
        webView.registerHandler("ocrScan", ocrScan)
        webView.registerHandler("selectPic", selectPic)
        webView.registerHandler("selectAttachment", selectAttachment)
        webView.registerHandler("showImage", showPic)
        webView.registerHandler("showAttachment", showAttachment)
        webView.registerHandler("actionSheet", rightMenu)
        webView.registerHandler("getLocationByMap", localMap)
        webView.registerHandler("getLocationOutside", getLocationOutside)
        webView.registerHandler("closeWebview", closeWebview)
        webView.registerHandler("setLeft", setLeft)
        webView.registerHandler("handWrite", handWrite)
        webView.registerHandler("enableZoom", enableZoom)
        //视频会议移除
        webView.registerHandler("videoConference", videoConference)
        webView.bridgeWebViewClient.setInterface(myInterface)
        val webSetting = webView.settings
        // DOM storage is turned on so pages in this web view can use localStorage and
        // sessionStorage.
        webSetting.domStorageEnabled = true
    }

    /**
     * Returns true when the page has registered setLeft and has been sent the click. This lets the
     * host tell whether the page took the click or whether it should act on the left button
     * itself.
     */
    fun leftClick(): Boolean {
        var hasJsCallBack = false
        if (myInterface.getCallBack("setLeft") != null) {
            hasJsCallBack = true
            val json = JSONObject()
            json["status"] = "1"
            json["data"] = "clicked"
            myInterface.onResultForScript("setLeft", json.toString())
        }
        return hasJsCallBack
    }

    /**
     * Called on each tap of the right button. If setRight never stored a callback, nothing is
     * sent.
     */
    fun rightClick() {
        val json = JSONObject()
        json["status"] = "1"
        json["data"] = "clicked"
        json["keepCb"] = true
        json["s"] = true
        myInterface.getCallBack("setRight")?.onCallBack(json.toString())
    }

    /**
     * Sends the host's position unchanged as "data" to the callback stored by the actionSheet
     * call.
     */
    fun actionSheetClick(position: Int) {
        val json = JSONObject()
        json["status"] = "1"
        json["data"] = position
        myInterface.getCallBack("rightMenu")?.onCallBack(json.toString())
    }

    /**
     * Routes activity results by request code to the page call that started them. Most branches
     * need RESULT_OK. The REQUEST_CODE_MAP, CHOOSE_REQUEST and REQUEST_CODE_NTKO branches run
     * whatever the result code. A cancelled MAP_REQUEST result is ignored and the page is not
     * answered.
     */
    fun onActivity(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == MAP_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val detailjsonobjecet = JSONObject()
                // Missing coordinates default to 0.0. The same values go out under both the
                // "addstr/latitude" names and the "now..." names.
                detailjsonobjecet["latitude"] = data
                        .getDoubleExtra("latitude", 0.0)
                detailjsonobjecet["longitude"] = data
                        .getDoubleExtra("longitude", 0.0)
                detailjsonobjecet["addstr"] = data.getStringExtra("address")
                detailjsonobjecet["nowaddress"] = data.getStringExtra("address")
                detailjsonobjecet["nowlatitude"] = data
                        .getDoubleExtra("latitude", 0.0)
                detailjsonobjecet["nowlontitude"] = data
                        .getDoubleExtra("longitude", 0.0)

                val json = JSONObject()
                json["data"] = detailjsonobjecet
                json["status"] = "1"
                myInterface.onResultForScript("localMap", json
                        .toString())
            }

        } else if (requestCode == SCANNER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val json = JSONObject()
            json["status"] = "1"
            json["data"] = data?.getStringExtra("captureIsbn")
            myInterface.onResultForScript("richScan", json.toString())

        } else if (requestCode == REQUEST_CODE_RECEIPT && resultCode == Activity.RESULT_OK) {
            // Uploads the image saved at FileUtil.getSaveFile and answers the "ocrScan" callback
            // with the server's reply.
            val path = FileUtil.getSaveFile(BaseApplication.context).absolutePath
            val file = File(path)
            val requestBody = RequestBody.create(MediaType.parse("image/jpg"), file)
            val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
            val disposable = NetWorkManager.getInstance().userRequest?.webviewUploadImage(body)
                    ?.compose(SchedulerProvider.getInstance().applySchedulers())
                    ?.subscribe { bean ->
                        var link = bean.getString("link")
                        // Every single quote in the link is replaced by a tab: "a'b.jpg" becomes
                        // "a\tb.jpg". The same replacement is made on every upload reply in this
                        // class.
                        link = link.replace("\'".toRegex(), "\t")
                        bean["link"] = link
                        val json = JSONObject()
                        json["status"] = "1"
                        json["data"] = bean
                        myInterface.getCallBack("ocrScan").onCallBack(json
                                .toString())
                    }
            CompositeDisposable().add(disposable!!)
        } else if (requestCode == REQUEST_CODE_CHOOSE_DEPT && resultCode == Activity.RESULT_OK) {
            val json = JSONObject()
            json["status"] = "1"
            json["data"] = JSON.parseArray(data?.getStringExtra("result"))
            myInterface.onResultForScript("chooseDept", json.toString())

        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Uploads the picked images to the OA upload endpoint with the session. One image uses
            // uploadImageCallBack(1); several images each use uploadImageCallBack(n), sharing the
            // picarrays accumulator.
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.size > 0) {
                if (selectList.size == 1) {

                    try {
                        val path = selectList[0].path
                        val file = File(path)

                        // Lowercasing with a fixed locale keeps the file name independent of the
                        // device's locale rules.
                        OkHttpUtils.post().addFile("file", file.name
                                .lowercase(Locale.CHINA), file)
                                .addParams("PHPSESSID", AppUtil.getSession())
                                .addParams("html_link", "2")
                                .url(AppUtil.getLoginIp() + "/module/upload/upload.php")
                                .build()
                                .execute(uploadImageCallBack(1))

                    } catch (e: Exception) {
                        ToastUtil.show("上传失败", 1000)
                    }

                } else {
                    try {
                        // picarrays is reset before a batch, so replies from an earlier batch do
                        // not count toward this one.
                        picarrays = JSONArray()
                        for (i in selectList.indices) {
                            val path = selectList[i].path
                            val file = File(path)
                            OkHttpUtils.post().addFile("file", file.name
                                    .lowercase(Locale.CHINA), file)
                                    .addParams("PHPSESSID", AppUtil.getSession())
                                    .addParams("html_link", "2")
                                    .url(AppUtil.getLoginIp() + "/module/upload/upload.php")
                                    .build()
                                    .execute(uploadImageCallBack(selectList.size))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_ATTACHMENT && resultCode == Activity.RESULT_OK) {
            val path = data?.getStringArrayListExtra("filePaths")!!
            // The uploads run one by one with a blocking execute, so they are kept off the main
            // thread. The result goes back through handler, because the page must be answered on
            // the main thread.
            thread {
                val detailarray = JSONArray()
                var failed = false
                path.forEach {
                    try {
                        val file = File(it)
                        val response = OkHttpUtils.post().addFile("file", file.name, file)
                                .addParams("PHPSESSID", AppUtil.getSession())
                                .addParams("html_link", "2")
                                .url(AppUtil.getLoginIp() + "/module/upload/upload.php")
                                .build()
                                .execute()
                        val parseObject = JSON.parseObject(response?.body()?.string())
                        var link = parseObject.getString("link")
                        link = link.replace("\'".toRegex(), "\t")
                        parseObject["link"] = link
                        detailarray.add(parseObject)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        // One failed file sets status "0", but files that did upload stay in data.
                        // For example, with three files where the second fails, the page gets
                        // status "0" and two entries. An empty list gives status "1" and an empty
                        // array.
                        failed = true
                    }
                }
                val json = JSONObject()
                json["status"] = if (failed) "0" else "1"
                json["data"] = detailarray
                val message = Message.obtain()
                message.obj = json.toString()
                message.what = 0
                handler.sendMessage(message)
            }
        } else if (requestCode == REQUEST_CODE_MAP) {
            // If data is null, for example when the user backs out, the three fields are null but
            // the page still gets status "1".
            val json = JSONObject()
            json["status"] = "1"
            json["data"] = JSONObject().apply {
                this["nowlatitude"] = data?.getDoubleExtra("latitude", 0.0)
                this["nowlontitude"] = data?.getDoubleExtra("longitude", 0.0)
                this["nowaddress"] = data?.getStringExtra("address")
            }
            myInterface.onResultForScript("getLocationOutside", json.toString())
        } else if (requestCode == REQUEST_CODE_USER && resultCode == Activity.RESULT_OK) {
            // Empty parts are skipped, so "12,,15," yields uids 12 and 15. Each one's user_name
            // comes from the local user database.
            val uids = data?.getStringExtra("chooseuser")?.split(",")
            if (uids == null) {
                val json = JSONObject()
                json["status"] = "1"
                json["data"] = JSONArray()
                myInterface.onResultForScript("selectuser", json.toString())
            } else {
                val jsonArray = JSONArray()
                for (uid in uids) {
                    if (uid.isEmpty()) {
                        continue
                    }
                    val detail = JSONObject().apply {
                        this["uid"] =uid
                        this["userName"] = DaoManager.getInstance().getUserByUserId(uid).user_name
                    }
                    jsonArray.add(detail)
                }
                val json = JSONObject()
                json["status"] = "1"
                json["data"] = jsonArray
                myInterface.onResultForScript("selectuser", json.toString())
            }
        }else if (requestCode == REQUEST_CODE_NTKO) {
            // Runs for every result code and only kills the WPS process; no page call is answered.
            WPSAppHelper.killProcess(context)
        } else if (requestCode == REQUEST_CODE_OCRSCAN && resultCode == Activity.RESULT_OK) {
            val path = data?.getStringExtra("filePath")
            // rotate defaults to 0 and is added to the server reply so the page knows how the
            // capture was turned.
            val rotate = data?.getIntExtra("rotate", 0)
            try {
                // A null path throws here, which shows a toast but leaves the "ocrScan" call
                // unanswered.
                val file = File(path)
                OkHttpUtils.post().addFile("file", file.name, file)
                        .addParams("PHPSESSID", AppUtil.getSession())
                        .addParams("html_link", "2")
                        .url(AppUtil.getLoginIp() + "/module/upload/upload.php")
                        .build()
                        .execute(object : StringCallback() {
                            override fun onError(call: Call?, e: Exception?, id: Int) {
                                answerFailure("ocrScan", "上传失败")
                            }

                            override fun onResponse(response: String?, id: Int) {
                                try {
                                    val parseObject = JSON.parseObject(response)
                                    var link = parseObject.getString("link")
                                    link = link.replace("\'".toRegex(), "\t")
                                    parseObject["link"] = link
                                    parseObject["rotate"] = rotate
                                    val json = JSONObject()
                                    json["status"] = "1"
                                    json["data"] = parseObject
                                    myInterface.getCallBack("ocrScan").onCallBack(json
                                            .toString())
                                    picarrays = null
                                } catch (e: Exception) {
                                    answerFailure("ocrScan", "上传失败")
                                }

                            }
                        })

            } catch (e: Exception) {
                ToastUtil.show("上传失败", 1000)
            }
        }
    }

    /**
     * size is the number of images in the batch. Replies are collected in the shared picarrays,
     * and "selectPic" is answered only once that many have arrived, in the order the replies came
     * back rather than the order selected.
     */
    inner class uploadImageCallBack(private val size: Int) : StringCallback() {


        override fun onError(call: Call, e: Exception, id: Int) {
            // An error clears whatever was collected and answers "selectPic" with failure.
            picarrays = null
            answerFailure("selectPic", "上传失败")
        }

        override fun onResponse(response: String, id: Int) {
            try {
                // An empty reply is dropped without answering and is not counted.
                if (TextUtils.isEmpty(response)) {
                    return
                }
                if (size == 1) {
                    val parseObject = JSON.parseObject(response)
                    var link = parseObject.getString("link")
                    link = link.replace("\'".toRegex(), "\t")
                    parseObject["link"] = link
                    picarrays = JSONArray()
                    picarrays?.add(parseObject)
                    val json = JSONObject()
                    json["status"] = "1"
                    json["data"] = picarrays
                    myInterface.getCallBack("selectPic").onCallBack(json
                            .toString())
                    picarrays = null
                } else {
                    val parseObject = JSON.parseObject(response)
                    var link = parseObject.getString("link")
                    link = link.replace("\'".toRegex(), "\t")
                    parseObject["link"] = link
                    if (picarrays == null) {
                        picarrays = JSONArray()
                    }
                    picarrays?.add(parseObject)
                    val json = JSONObject()
                    json["status"] = "1"
                    json["data"] = picarrays
                    // With size 3, the first two replies only append. The third makes the count 3,
                    // sends all three and clears the array for the next batch.
                    if (picarrays != null && picarrays?.size == size) {
                        myInterface.getCallBack("selectPic").onCallBack(json
                                .toString())
                        picarrays = null
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Shared between onActivity and every uploadImageCallBack. Null means no batch is being
     * collected.
     */
    var picarrays: JSONArray? = null

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. So
     * BridgeFunction must be created on the main thread for "selectatta" answers to be delivered
     * there.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg != null && msg.what == 0) {
                // what 0 is the only message this handler sends, posted by the attachment upload
                // thread.
                myInterface.onResultForScript("selectatta", msg.obj?.toString())
            }
        }
    }

    /**
     * Request code for getLocationOutside's permission request; the same value as richScan's
     * camera request.
     */
    private val REQUEST_LOCATION = 3333

    /**
     * Implemented by the host screen to carry out page requests that change its own UI: open a
     * URL, show or hide the right button, set the title, show a menu, close, and toggle zoom.
     */
    interface WebViewCallBack {
        fun openUrl(url: String)
        fun setRight(text: String)
        fun hideRight()
        fun setTitle(title: String)
        fun actionSheet(menus: ArrayList<String>)
        fun closeWebview()
        fun enableZoom(state: Boolean)
    }

    /**
     * Implemented by a screen that supports handwriting; it receives the raw JSON argument of the
     * page's handWrite call.
     */
    interface HandWriteCallback {
        fun handWrite(data: String)
    }
}
