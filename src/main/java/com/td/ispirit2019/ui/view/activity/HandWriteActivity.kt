/*
 * Downloads a document attachment, opens it in a DJContentView, logs the user in to a signing
 * server, and lets them draw, erase, annotate, edit fields and stamp seals before uploading the
 * result. onCreate reads every setting from one JSON extra, sets toolbar visibility from the
 * permissions, and derives the local file path from the download URL. On the first pre-draw of
 * api_parent it builds contentView, then on a background thread downloads, opens and logs in,
 * wires the buttons through click() and adds the view on the UI thread. Sealing runs across four
 * steps: getSealList starts SealsActivity, onActivityResult stores the seal data and arms
 * placement, externalEvent stamps on the next touch-up, and MyHandler reports the result on the
 * main thread. Saving writes OFD and PDF copies and posts both in one multipart request.
 */
package com.td.ispirit2019.ui.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.caltemex.showpdf.DJContentView
import com.td.ispirit2019.R
import com.td.ispirit2019.config.AppConfig
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.model.OfdRSASealEntity
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.CRequest
import com.td.ispirit2019.util.FileUtil
import com.td.ispirit2019.util.ToastUtil
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils

import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.text.SimpleDateFormat

import kotlin.concurrent.thread

import org.json.JSONException

import srvSeal.CertUtil

/**
 * Nearly every member depends on contentView, so most behaviour stays inactive until the pre-draw
 * listener in onCreate has created it.
 */
class HandWriteActivity : AppCompatActivity() {
    /**
     * Assigned only inside the pre-draw listener; the save button checks isInitialized, and
     * click() attaches the other buttons' listeners only after assignment.
     */
    lateinit var contentView: DJContentView
    /**
     * Rebuilt on every seal placement in externalEvent.
     */
    private var entity: OfdRSASealEntity? = null

    var imm: InputMethodManager? = null
    /**
     * Set from contentView.publicKey only when serverLogin returns "ok"; otherwise it stays null
     * when passed to OfdRSASealEntity.
     */
    private var pubKey: String? = null
    /**
     * One-shot guard: the pre-draw listener is never removed, so without this flag every frame
     * would create another contentView and download again.
     */
    private var isListener = true
    /**
     * filePath, fileName and uploadUrl stay empty unless visiable is true.
     */
    var filePath = ""
    var fileName = ""
    var uploadUrl = ""
    /**
     * Both permissions start at 1 but are overwritten from permissionList when visiable; fastjson
     * getIntValue yields 0 for a missing key.
     */
    private var writePermission = 1
    private var sealPermission = 1
    /**
     * externalEvent places a seal only when this equals AppConfig.AUTO_SEAL; the other values are
     * stored but trigger nothing there.
     */
    private var autoHandleType = "" // 自动笔迹  SIGN_AUTO   /自动印章    SIGN_AUTO_PFX
    var format = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Built during activity construction on the main thread, so handleMessage runs on the main
     * looper even when a worker thread sends the message.
     */
    private val handler = MyHandler()
    var userName = ""
    /**
     * Touch-up position copied here before the seal worker thread starts.
     */
    private var addSealPage = 0
    private var addSealX = 0
    private var addSealY = 0
    /**
     * Cleared in getSealList, filled in onActivityResult, and sent with a "STRDATA:" prefix as the
     * entity's seal data.
     */
    private var userSealBase64 = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_handle_write)
        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            finish()
        }

        val data = JSON.parseObject(intent.getStringExtra("data"))
        val visiable = data.getBoolean("visiable")//是否显示
        val url = data.getString("url")//下载文件地址
        val savepdf = data.getString("savepdf")
        userName = data.getString("userName")//用户名
        val password = data.getString("password")//密码
        val totalPage = data.getString("totalPage")
        val djIp = data.getString("djIp")//打印log用
        // Save is attached at once, unlike the other buttons, so it needs its own guard against a
        // contentView that does not exist yet.
        findViewById<AppCompatTextView>(R.id.save).setOnClickListener {
            if (!this::contentView.isInitialized) return@setOnClickListener
            // Resets the view to the same action as the browse button before writing files.
            contentView.currAction = 0
            // File writes and the synchronous upload run off the main thread.
            thread {
                val saveOfdRes = contentView.saveFileEx(filePath, 0)
                // The PDF copy sits beside the OFD, e.g. ".../report.ofd" becomes
                // ".../report.pdf"; if the path has no ".ofd", both saves target the same path.
                val filePdfPath = filePath.replace(".ofd", ".pdf")
                val savePdfRes = contentView.saveFile(filePdfPath)
                // Uploads only when both saves return 1; any other result shows the failure toast.
                if (saveOfdRes == 1 && savePdfRes == 1) {
                    val filePdf = File(filePdfPath)
                    try {
                        // Blocking multipart POST that carries the session id plus the OFD under
                        // ATTACHMENT and the PDF under ATTACHMENT_PDF.
                        val response = OkHttpUtils
                                .post()
                                .addParams("PHPSESSID", AppUtil.getSession())
                                .addFile("ATTACHMENT", fileName, File(filePath))
                                .addFile("ATTACHMENT_PDF", filePdf.name, filePdf)
                                .url(uploadUrl)
                                .build()
                                .execute()
                        // use closes the response after the body is read.
                        response.use {
                            // The body is read before the success check so it is logged in both
                            // cases.
                            val body = it.body?.string()
                            if (it.isSuccessful) {
                                // Toasts and finish must run on the UI thread; the activity closes
                                // only after a successful upload.
                                runOnUiThread {
                                    ToastUtil.showShort("保存成功")
                                    finish()
                                }
                            } else {
                                runOnUiThread { ToastUtil.showShort("保存失败") }
                            }
                            AppUtil.log("TONGDA_LOG", "手写保存文件返回值:" + body)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        runOnUiThread { ToastUtil.showShort("保存失败") }
                    }
                } else {
                    runOnUiThread { ToastUtil.showShort("保存失败") }
                }
            }
        }
        // With no permissionList, the empty object makes both permissions 0, so browse and save
        // are hidden.
        var permissionList = data.getJSONObject("permissionList")
        if (permissionList == null) {
            permissionList = JSONObject()
        }
        val newUploadUrl = data.getString("uploadUrl")
        val formData = data.getJSONArray("formData")
        // When visiable is false, only the api_parent container is hidden; no file is downloaded
        // and contentView is never created.
        if (visiable) {
            writePermission = permissionList.getIntValue("write")
            sealPermission = permissionList.getIntValue("seal")
            // With neither permission, the user can only view; browse and save are hidden.
            if (writePermission == 0 && sealPermission == 0) {
                findViewById<Button>(R.id.browse).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.save).visibility = View.GONE
            }
            if (writePermission != 0) {
                findViewById<Button>(R.id.public_sign).visibility = View.VISIBLE
                // btnAutoHandWrite and pizhu are hidden in both branches.
                findViewById<Button>(R.id.btnAutoHandWrite).visibility = View.GONE
                findViewById<Button>(R.id.revoke).visibility = View.VISIBLE//撤销
                findViewById<Button>(R.id.eraser).visibility = View.VISIBLE//橡皮擦
                findViewById<Button>(R.id.pizhu).visibility = View.GONE//批注
            } else {
                findViewById<Button>(R.id.public_sign).visibility = View.GONE
                findViewById<Button>(R.id.btnAutoHandWrite).visibility = View.GONE
                findViewById<Button>(R.id.revoke).visibility = View.GONE
                findViewById<Button>(R.id.eraser).visibility = View.GONE
                findViewById<Button>(R.id.pizhu).visibility = View.GONE
            }
            if (sealPermission != 0) {
                findViewById<Button>(R.id.addSeal).visibility = View.VISIBLE//电子印章
                findViewById<Button>(R.id.addOfdSeal).visibility = View.GONE
            } else {
                findViewById<Button>(R.id.addSeal).visibility = View.GONE
                findViewById<Button>(R.id.addOfdSeal).visibility = View.GONE
            }

            val attmentParams = CRequest.URLRequest(url)
            fileName = try {
                // Chooses the charset from the MMKV int "oa_domestic": 0 (also the default when
                // absent) decodes as GBK, any other value as UTF-8.
                if (MMKV.defaultMMKV().decodeInt("oa_domestic", 0) == 0) {
                    URLDecoder.decode(attmentParams["ATTACHMENT_NAME"], "GBK")
                } else {
                    URLDecoder.decode(attmentParams["ATTACHMENT_NAME"], "utf-8")
                }
            } catch (e: IllegalArgumentException) {
                // A name that is not validly percent-encoded is used as it stands.
                attmentParams["ATTACHMENT_NAME"] ?: ""
            }
            uploadUrl = newUploadUrl
            // Keeps only the last path segment, so "a/b/c.pdf" becomes "c.pdf" and the file cannot
            // land outside the attachments folder.
            fileName = File(fileName).name
            // Keeps the last 100 characters so the extension survives; a 130-character name loses
            // its first 30.
            if (fileName.length > 100) {
                fileName = fileName.substring(fileName.length - 100)
            }
            // The download target, and also the path that save later writes and uploads.
            filePath = FileConstant.attachments + "/" + fileName

            findViewById<LinearLayout>(R.id.api_parent).visibility = View.VISIBLE
            // Runs before each frame of api_parent; returning true lets the frame draw.
            findViewById<LinearLayout>(R.id.api_parent).viewTreeObserver.addOnPreDrawListener {
                if (isListener) {
                    isListener = false
                    // Created on the UI thread, but attached to the layout only after the
                    // background work finishes.
                    contentView = DJContentView(this)
                    contentView.setMyhandler(handler)
                    val fontRes = contentView.setValue("SET_FONTFILES_PATH", FileConstant.font)
                    AppUtil.log("caltemex", "fontRes=$fontRes")
                    // Download, open and login block, so they run on their own thread.
                    Thread {
                        try {
                            // Appended with "&" because url already carries a query string holding
                            // ATTACHMENT_NAME.
                            val urlNew = "$url&PHPSESSID=${AppUtil.getSession()}"
                            val responses = OkHttpUtils
                                    .post()
                                    .url(urlNew)
                                    .build()
                                    .execute()
                            FileUtil.writeFileToSDCard(responses!!.body?.byteStream(), filePath)
                            contentView.verifyUc("YOUR_CALTEMEX_LICENSE")
                            // The opener depends on the extension: .pdf uses openFile, .aip and
                            // .ofd use openTempFile, and anything else gets -1000, which fails the
                            // check below.
                            val openRes = if (filePath.endsWith(".pdf")) {
                                contentView.openFile(filePath)
                            } else if (filePath.endsWith(".aip")) {
                                contentView.openTempFile(filePath)
                            } else if (filePath.endsWith(".ofd")) {
                                contentView.openTempFile(filePath)
                            } else {
                                -1000
                            }
                            // When opening fails, the touch listener and view flags are skipped,
                            // but click() and addView still run.
                            if (openRes <= 0) {
                                println("打开文件失败openRes=$openRes")
                            } else {
                                // Only an "ok" reply stores pubKey and refreshes the view; any
                                // other reply shows a mismatch toast, and editing flags are still
                                // set.
                                val loginRes = contentView.serverLogin(userName, password, "1")
                                if ("ok" == loginRes) {
                                    pubKey = contentView.publicKey
                                    contentView.freshClearPDF()
                                    println("服务器地址:$djIp,用户${userName}登录成功，可以进行手写")
                                } else {
                                    ToastUtil.show("当前用户与签章系统用户不匹配", 2000)
                                    println("服务器地址:$djIp,用户${userName}登录失败，不可以进行手写error=$loginRes")
                                }
                                contentView.canMoveWriteArea = true
                                contentView.canZoomWriteArea = true
                                contentView.canMoveFSHW = true
                                contentView.canZoomFSHW = true
                                // Each event goes to the view's own handler first and then to
                                // externalEvent for seal placement; returning true consumes it.
                                contentView.setOnTouchListener { _, event ->
                                    contentView.onTouchEvent(event)
                                    externalEvent(event)
                                    true
                                }
                            }
                            // Runs after contentView exists, so the button lambdas can use it.
                            click()
                            // Changes to the view tree must happen on the UI thread.
                            runOnUiThread {
                                val api_parent = findViewById<LinearLayout>(R.id.api_parent)
                                api_parent.addView(contentView)
                            }
                        } catch (e: IOException) {
                            // Only IOException is caught here; the view is not added after a
                            // failed download.
                            e.printStackTrace()
                            runOnUiThread { ToastUtil.showShort("文件下载失败") }
                        }
                    }.start()
                }
                true
            }
        } else {
            findViewById<LinearLayout>(R.id.api_parent).visibility = View.GONE
        }
    }

    /**
     * Sealing continues here after the picker started by getSealList returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode must be exactly 1; Activity.RESULT_OK is -1 and would not match.
        if (requestCode == AppConfig.RQ_SEALLIST && resultCode == 1) {
            val sealId = data!!.getStringExtra("sealId")
            val sealName = data.getStringExtra("sname")
            // getSealData returns JSON text; only code 1 counts as success, with the base64 seal
            // in "data".
            val sealdata = CertUtil().getSealData(sealId)
            try {
                val json = org.json.JSONObject(sealdata)
                if (json.getInt("code") != 1) {//未获取到印章数据
                    Toast.makeText(this, "获取印章数据错误：sealdata=$sealdata", Toast.LENGTH_LONG).show()
                    return
                }
                val sealBase64 = json.getString("data")
                userSealBase64 = sealBase64
                Toast.makeText(this, "已选择印章$sealName", Toast.LENGTH_SHORT).show()
                // Arms placement: action 13 with AUTO_SEAL makes the next touch-up in
                // externalEvent stamp at that point.
                contentView.currAction = 13
                autoHandleType = AppConfig.AUTO_SEAL
                Toast.makeText(this, "请在文档上点击确认盖章位置", Toast.LENGTH_SHORT).show()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Finishes a seal placement on the main thread; messages with any other what are ignored.
     */
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == AppConfig.MSG_WHAT_SEAL_RES) {
                // Releases the screen lock that externalEvent checks, and resets the action to 0
                // so the next tap does not stamp again.
                contentView.unLockScreen()
                contentView.closeColorAreas()
                contentView.currAction = 0
                // obj must be a String; a "success" prefix counts as stamped, anything else is
                // shown as the error.
                val result = msg.obj as String
                if (result.startsWith("success")) {
                    Toast.makeText(this@HandWriteActivity, "盖章成功", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@HandWriteActivity, "盖章失败error=$result", Toast.LENGTH_LONG).show()
                }
                // Redraws whether or not sealing succeeded.
                contentView.freshClearPDF()
            }
        }
    }

    /**
     * Every flag defaults to false, so a call such as setBtnColor(eraserB = true) highlights that
     * one button in white and selected, and resets the other ten to #333333 and unselected.
     */
    fun setBtnColor(publicSignClick: Boolean = false, autoHandWrite: Boolean = false, autoHandSeal: Boolean = false, ofdSeal: Boolean = false, browserB: Boolean = false, pizhuB: Boolean = false, eraserB: Boolean = false, delnodeB: Boolean = false, revokeB: Boolean = false, wenziB: Boolean = false, sealB: Boolean = false) {
        if (publicSignClick) {
            findViewById<Button>(R.id.public_sign).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.public_sign).isSelected = true
        } else {
            findViewById<Button>(R.id.public_sign).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.public_sign).isSelected = false
        }
        if (autoHandWrite) {
            findViewById<Button>(R.id.btnAutoHandWrite).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.btnAutoHandWrite).isSelected = true
        } else {
            findViewById<Button>(R.id.btnAutoHandWrite).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.btnAutoHandWrite).isSelected = false
        }
        if (autoHandSeal) {
            findViewById<Button>(R.id.btnAutoHandSeal).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.btnAutoHandSeal).isSelected = true
        } else {
            findViewById<Button>(R.id.btnAutoHandSeal).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.btnAutoHandSeal).isSelected = false
        }
        if (ofdSeal) {
            findViewById<Button>(R.id.addOfdSeal).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.addOfdSeal).isSelected = true
        } else {
            findViewById<Button>(R.id.addOfdSeal).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.addOfdSeal).isSelected = false
        }
        if (browserB) {
            findViewById<Button>(R.id.browse).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.browse).isSelected = true
        } else {
            findViewById<Button>(R.id.browse).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.browse).isSelected = false
        }
        if (pizhuB) {
            findViewById<Button>(R.id.pizhu).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.pizhu).isSelected = true
        } else {
            findViewById<Button>(R.id.pizhu).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.pizhu).isSelected = false
        }
        if (eraserB) {
            findViewById<Button>(R.id.eraser).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.eraser).isSelected = true
        } else {
            findViewById<Button>(R.id.eraser).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.eraser).isSelected = false
        }
        if (delnodeB) {
            findViewById<Button>(R.id.delNode).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.delNode).isSelected = true
        } else {
            findViewById<Button>(R.id.delNode).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.delNode).isSelected = false
        }
        if (revokeB) {
            findViewById<Button>(R.id.revoke).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.revoke).isSelected = true
        } else {
            findViewById<Button>(R.id.revoke).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.revoke).isSelected = false
        }
        if (wenziB) {
            findViewById<Button>(R.id.wenzi).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.wenzi).isSelected = true
        } else {
            findViewById<Button>(R.id.wenzi).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.wenzi).isSelected = false
        }
        if (sealB) {
            findViewById<Button>(R.id.addSeal).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.addSeal).isSelected = true
        } else {
            findViewById<Button>(R.id.addSeal).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.addSeal).isSelected = false
        }
    }

    /**
     * Each button highlights itself through setBtnColor and usually switches
     * contentView.currAction.
     */
    private fun click() {
        // 签名
        findViewById<Button>(R.id.public_sign).setOnClickListener {
            // Uses the same pen width and colour that btnAutoHandWrite sets.
            contentView.currAction = 4
            setBtnColor(publicSignClick = true)
            contentView.setPenAttr(10, -0x10000)
        }
        findViewById<Button>(R.id.btnAutoHandWrite).setOnClickListener {
            contentView.setPenAttr(10, -0x10000)
            contentView.currAction = 13
            autoHandleType = "SIGN_AUTO"
            setBtnColor(autoHandWrite = true)
        }
        // Sets action 13, but externalEvent ignores this type unless it equals AUTO_SEAL.
        findViewById<Button>(R.id.btnAutoHandSeal).setOnClickListener {
            contentView.currAction = 13
            autoHandleType = "SIGN_AUTO_PFX"
            setBtnColor(autoHandSeal = true)
        }
        // 图章签名
        findViewById<Button>(R.id.addOfdSeal).setOnClickListener {
            setBtnColor(ofdSeal = true)
        }
        findViewById<Button>(R.id.browse).setOnClickListener {
            contentView.currAction = 0
            setBtnColor(browserB = true)
        }
        // 批注
        findViewById<Button>(R.id.pizhu).setOnClickListener {
            contentView.currAction = 6
            setBtnColor(pizhuB = true)
        }
        // 橡皮擦
        findViewById<Button>(R.id.eraser).setOnClickListener {
            setBtnColor(eraserB = true)
            contentView.currAction = 3
        }
        // 删除节点
        findViewById<Button>(R.id.delNode).setOnClickListener {
            setBtnColor(delnodeB = true)
            contentView.currAction = 14
        }
        // Undoes through undoAll(false) and then redraws at once.
        findViewById<Button>(R.id.revoke).setOnClickListener {
            setBtnColor(revokeB = true)
            contentView.undoAll(false)
            contentView.freshClearPDF()
        }
        // The fixed node names go to setEditNodes before switching to action 7.
        findViewById<Button>(R.id.wenzi).setOnClickListener {
            setBtnColor(wenziB = true)
            val listStringArr = ArrayList<String>()
            listStringArr.add("bbxr")
            listStringArr.add("lxdh")
            listStringArr.add("dz")
            listStringArr.add("yzbm")
            listStringArr.add("cphm")
            listStringArr.add("cpxh")
            listStringArr.add("fdjhm")
            listStringArr.add("cjhm")
            listStringArr.add("jqxbdh")
            listStringArr.add("cbgs")
            listStringArr.add("syxbdh")
            listStringArr.add("syxcbgs")
            listStringArr.add("cxsj")
            listStringArr.add("bbxrlist")
            listStringArr.add("ComboBox")
            listStringArr.add("xxje")
            listStringArr.add("dxje")
            listStringArr.add("QFR")
            listStringArr.add("HQ")
            listStringArr.add("f_mishuchangyijian")
            contentView.setEditNodes(listStringArr)
            contentView.currAction = 7
        }

        // Highlights, then opens the seal picker; placement is armed only once a seal comes back.
        findViewById<Button>(R.id.addSeal).setOnClickListener {
            setBtnColor(sealB = true)
            getSealList()
        }
    }

    /**
     * 获取印章列表
     */
    private fun getSealList() {
        // Clears the previous seal data first so an earlier pick is not reused, then passes the
        // list to SealsActivity under "seals" with RQ_SEALLIST so onActivityResult receives the
        // choice; any exception is only printed.
        try {
            userSealBase64 = ""
            val sealList = CertUtil().getSealList("", "", userName, "")
            println("seals=$sealList")
            val intent = Intent(this, SealsActivity::class.java)
            intent.putExtra("seals", sealList)
            startActivityForResult(intent, AppConfig.RQ_SEALLIST)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called for every touch after contentView handles it; only a finger lift can start a seal
     * placement.
     */
    private fun externalEvent(event: MotionEvent) {
        // ACTION_MASK removes the pointer-index bits, so multi-touch events compare against the
        // plain action codes.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_UP -> {
                // Ignores lifts while the screen is locked; MyHandler releases the lock after a
                // seal attempt.
                if (!contentView.isLockScreen) {
                    if (contentView.currAction == 13) {
                        val page = contentView.clickPage
                        val clickNodeX = contentView.clickNodeX
                        val clickNodeY = contentView.clickNodeY
                        val clickNodeWidth = contentView.clickNodeWidth
                        val clickNodeHeight = contentView.clickNodeHeight
                        if (AppConfig.AUTO_SEAL == autoHandleType) { // 是自动盖章
                            // Copies the click position into fields before the worker thread reads
                            // them.
                            addSealPage = page
                            addSealX = clickNodeX
                            addSealY = clickNodeY
                            thread {
                                // Builds a fresh entity with the current pubKey, user name and
                                // selected seal data for each placement.
                                entity = OfdRSASealEntity(this, pubKey)
                                entity!!.user = userName
                                entity!!.sealData = "STRDATA:$userSealBase64"
                                // addSealEx runs off the main thread; its result goes to handler
                                // as a MSG_WHAT_SEAL_RES message so the UI updates on the main
                                // thread.
                                val result = contentView.addSealEx(entity, addSealPage, addSealX, addSealY)
                                println("盖章结果=$result")
                                val message = Message()
                                message.what = AppConfig.MSG_WHAT_SEAL_RES
                                message.obj = result
                                handler.sendMessage(message)
                            }
                        }
                    }
                }
            }
        }
    }

}
