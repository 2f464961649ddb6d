package com.td.ispirit2019.widget.jsbridge

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import java.io.File
import java.io.FileOutputStream
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.luck.picture.lib.PictureSelectorActivity
import com.td.ispirit2019.R
import com.td.ispirit2019.chat.MapInfoActivity
import com.td.ispirit2019.im.ImTestEnv
import com.td.ispirit2019.view.activity.ScanActivity
import com.td.ispirit2019.view.ocr.OCRCameraActivity
import com.td.ispirit2019.view.ocr.OCRImageViewActivity
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Calls from a page as the bridge script delivers them (yy:// URLs through the WebViewClient)
 * reach the app's handlers (BridgeFunction), and the answers go back to the page's callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    private lateinit var activity: Activity
    private lateinit var webView: BridgeWebView
    private lateinit var function: BridgeFunction
    /**
     * These lists fill up as the handlers reach the callback, so the tests can check what the page
     * asked for and in what order.
     */
    private val titles = mutableListOf<String>()
    private val rightButtons = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        webView = BridgeWebView(activity)
        function = BridgeFunction(activity, object : BridgeFunction.WebViewCallBack {
            override fun openUrl(url: String) {}
            override fun setRight(text: String) { rightButtons.add(text) }
            override fun hideRight() {}
            override fun setTitle(title: String) { titles.add(title) }
            override fun actionSheet(menus: ArrayList<String>) {}
            override fun closeWebview() {}
            override fun enableZoom(state: Boolean) {}
        })
        // The handlers must be registered before any page call is sent, or the messages would find
        // no handler to reach.
        function.registerFunctionToWebview(webView)
    }

    /** What window.WebViewJavascriptBridge.callHandler(name, data, cb) makes the page send. */
    private fun pageCalls(vararg calls: JSONObject) {
        val client = webView.bridgeWebViewClient
        // The first URL only says that messages are waiting, and the bridge answers by asking the
        // page for its queue.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"))
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).lastLoadedUrl)
        val queue = JSONArray().apply { calls.forEach { add(it) } }.toJSONString()
        // URLEncoder writes a space as +, so it is rewritten as %20, the form a page's
        // encodeURIComponent produces. This matters for the first test, whose title holds a space.
        val encoded = URLEncoder.encode(queue, "UTF-8").replace("+", "%20")
        // This return URL carries the JSON array of messages, which the bridge then sends to their
        // handlers.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/$encoded"))
    }

    /**
     * The true argument makes fastjson keep the keys in the order they are put.
     */
    private fun call(name: String, data: String, callbackId: String?) = JSONObject(true).apply {
        put("handlerName", name)
        put("data", data)
        // With no callbackId the call expects no answer, as the setTitle call in the first test
        // shows.
        if (callbackId != null) put("callbackId", callbackId)
    }

    /** The message last handed to the page's WebViewJavascriptBridge._handleMessageFromNative. */
    private fun lastMessageToPage(): JSONObject {
        val url = shadowOf(webView).lastLoadedUrl
        val prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('"
        assertTrue(url, url.startsWith(prefix) && url.endsWith("');"))
        // The three characters removed from the end are the closing quote, the parenthesis and the
        // semicolon.
        val body = url.substring(prefix.length, url.length - 3)
        // the body is a single-quoted JavaScript string literal
        val json = StringBuilder()
        var i = 0
        while (i < body.length) {
            val c = body[i]
            if (c == '\\') {
                val n = body[i + 1]
                when (n) {
                    'u' -> { json.append(body.substring(i + 2, i + 6).toInt(16).toChar()); i += 4 }
                    'n' -> json.append('\n')
                    'r' -> json.append('\r')
                    else -> json.append(n)
                }
                i += 2
            } else {
                json.append(c); i++
            }
        }
        return JSON.parseObject(json.toString())
    }

    @Test
    fun pageCallsReachHandlersAndAnswersReachThePage() {
        // Both messages go in one queue: the first has no callback, while the second can be
        // answered later through cb_1_7.
        pageCalls(call("setTitle", "{\"title\":\"待办 100%\"}", null),
                call("setRight", "{\"text\":\"保存\",\"show\":true}", "cb_1_7"))
        assertEquals(listOf("待办 100%"), titles)
        assertEquals(listOf("保存"), rightButtons)

        // the user taps the right button: the page's setRight callback hears it and may keep it
        function.rightClick()
        val message = lastMessageToPage()
        assertEquals("cb_1_7", message.getString("responseId"))
        // responseData is itself a JSON string, so it is parsed a second time.
        val answer = JSON.parseObject(message.getString("responseData"))
        assertEquals("1", answer.getString("status"))
        assertEquals("clicked", answer.getString("data"))
        assertEquals(true, answer.getBoolean("keepCb"))
    }

    @Test
    fun unknownHandlersAnswerWithAnErrorAndScansOpenTheirScreens() {
        pageCalls(call("noSuchHandler", "{}", "cb_2_1"))
        var message = lastMessageToPage()
        assertEquals("cb_2_1", message.getString("responseId"))
        // A status of "0" marks a failure, while the other answers use "1" for success.
        assertEquals("0", JSON.parseObject(message.getString("responseData")).getString("status"))

        pageCalls(call("ocrScan", "{}", "cb_3_1"))
        // ocrScan answers nothing yet; it only starts the camera screen.
        assertEquals(OCRCameraActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // richScan: the scanner's code goes back to the page's callback
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        pageCalls(call("richScan", "{}", "cb_4_1"))
        val started = shadowOf(activity).nextStartedActivityForResult
        // The scan screen is built from the bridge's own intent, so it gets the same extras the
        // app would give it.
        val scanner = Robolectric.buildActivity(ScanActivity::class.java, started.intent).setup().get()
        scanner.onScanQRCodeSuccess("ISBN 978-7")
        // Robolectric does not send the result back by itself, so the request code, result code
        // and intent are handed to the bridge here.
        function.onActivity(started.requestCode, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        message = lastMessageToPage()
        assertEquals("cb_4_1", message.getString("responseId"))
        assertEquals("ISBN 978-7", JSON.parseObject(message.getString("responseData")).getString("data"))
    }

    @Test
    fun getLocationAnswersWithTheDevicePosition() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
        // The simulated GPS fix is the position the handler is expected to report.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(
                Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9; longitude = 116.4 })
        pageCalls(call("getLocation", "{}", "cb_5_1"))
        // Running the main looper lets the location work the handler posted finish before the
        // answer is read.
        shadowOf(Looper.getMainLooper()).idle()
        val message = lastMessageToPage()
        assertEquals("cb_5_1", message.getString("responseId"))
        val answer = JSON.parseObject(message.getString("responseData"))
        assertEquals("1", answer.getString("status"))
        // The delta is 0.0 because the coordinates are expected to come back exactly as they were
        // simulated.
        assertEquals(39.9, answer.getJSONObject("data").getDoubleValue("latitude"), 0.0)
        assertEquals(116.4, answer.getJSONObject("data").getDoubleValue("longitude"), 0.0)
    }

    @Test
    fun getLocationWithoutAFixIsAnsweredAsAFailure() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
        // No location is simulated in this test, so the handler can only answer with status "0".
        pageCalls(call("getLocation", "{}", "cb_5_1"))
        shadowOf(Looper.getMainLooper()).idle()
        val message = lastMessageToPage()
        assertEquals("cb_5_1", message.getString("responseId"))
        assertEquals("0", JSON.parseObject(message.getString("responseData")).getString("status"))
    }

    @Test
    fun getLocationOutsideIsAnsweredWhenTheMapScreenReturns() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Unlike getLocation, this call opens the map screen for a result.
        pageCalls(call("getLocationOutside", "{}", "cb_5_1"))
        val started = shadowOf(activity).nextStartedActivityForResult
        val map = Robolectric.buildActivity(MapInfoActivity::class.java, started.intent).setup().get()
        // Tapping go_back closes the map screen with the result that the bridge receives below.
        map.findViewById<View>(R.id.go_back).performClick()
        function.onActivity(started.requestCode, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        val message = lastMessageToPage()
        assertEquals("cb_5_1", message.getString("responseId"))
        assertEquals("1", JSON.parseObject(message.getString("responseData")).getString("status"))
    }

    @Test
    fun albumPhotoInTheOcrScreenGoesToTheConfirmScreen() {
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "card.png")
        photo.parentFile!!.mkdirs()
        // An 8x8 PNG is written to the pictures folder so the album has a picture to list.
        FileOutputStream(photo).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The permission is given by its string name rather than a Manifest constant.
        shadowOf(activity.application).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        pageCalls(call("ocrScan", "{}", "cb_6_1"))
        // The OCR screen is built from the intent that ocrScan started, and camera_photo opens the
        // album picker from there.
        val ocr = Robolectric.buildActivity(OCRCameraActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        ocr.findViewById<View>(R.id.camera_photo).performClick()
        val pick = shadowOf(ocr).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, pick).setup().get()
        // the picker's screen: a bar (Cancel, title, OK) over the picture list
        val screen = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // The list is found by its position in the view tree: it is the first child of the
        // screen's second child.
        val list = (screen.getChildAt(1) as ViewGroup).getChildAt(0) as ListView
        // The album loads in the background, so the test waits until the list has an entry before
        // clicking it.
        ImTestEnv.await("album listed", 10000) { list.adapter.count > 0 }
        list.performItemClick(null, 0, 0)
        (screen.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        // The picker's result is passed back to the OCR screen by hand, and the OCR screen then
        // opens its confirm screen.
        shadowOf(ocr).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val confirm = shadowOf(ocr).nextStartedActivityForResult.intent
        assertEquals(OCRImageViewActivity::class.java.name, confirm.component!!.className)
        // The confirm screen gets the picked file's path in the bitmap extra, not the image data.
        assertEquals(photo.path, confirm.getStringExtra("bitmap"))
    }
}
