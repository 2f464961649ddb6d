/*
 * Voice-assistant screen that listens through a speech recognizer, animates the mic button and
 * eyes while listening, and sends recognized text to the aiChat backend. The recognizer's listener
 * reports to baiduHandler; recognized text goes to gotoIndetify, whose reply either shows text and
 * tips, opens WebViewActivity, or hides the tips. Two background threads post frame messages to
 * handler, and they stop when the volatile flags isStart, isIdentify or animationGeneration
 * change. sessionId carries the backend's session from one reply to the next request. The
 * animators must be built by initLintenBackAnimation before startAllAnimation runs.
 */
package com.td.ispirit2019.ui.view.activity

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.LinearInterpolator
import com.alibaba.fastjson.JSONObject
import com.baidu.MyRecognizer
import com.baidu.listener.MessageStatusRecogListener
import com.baidu.mini.AutoCheck
import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.ui.view.webview.WebViewActivity
import com.td.ispirit2019.util.AppUtil
import com.tencent.mars.xlog.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_ai.*
import kotlin.concurrent.thread

class AIActivity : BaseWaterMarkActivity() {

    /**
     * Both animators stay null until initLintenBackAnimation runs, which is why start and stop use
     * safe calls.
     */
    private var lintenBackgroundAnimation: ObjectAnimator? = null
    private var lintenBackgroundAnimation2: ObjectAnimator? = null


    private val TAG = AIActivity::class.java.simpleName
    /**
     * The button click reads it to choose stop or restart, and the voice thread reads it from a
     * background thread, hence volatile.
     */
    @Volatile private var isStart = true
    protected var enableOffline = false
    protected var myRecognizer: MyRecognizer? = null
    /**
     * Empty for the first request, then replaced by each reply's session_id so later aiChat calls
     * continue the same conversation.
     */
    private var sessionId = ""
    @Volatile private var isIdentify = false
    /**
     * Incremented by each startAllAnimation; each thread keeps the value it saw at launch and
     * exits once it differs. Example: the first start gives 1, stop and restart give 2, and the
     * old threads see 1 != 2 and break, so only the newest pair keeps posting.
     */
    @Volatile private var animationGeneration = 0
    private val chatDisposables = CompositeDisposable()
    /**
     * Read by the 4-second timeout in start to decide whether to stop the recognizer.
     */
    private var isSpeak = false

    private val OPEN_EYES = 1
    private val FIRST_VOICE = 2
    private val SECOND_VOICE = 3
    private val THREE_VOICE = 4
    private val NORMAL_VOICE = 5
    /**
     * 0 keeps it distinct from the codes 1 to 5, so each case in the handler's when matches
     * exactly one code.
     */
    private var CLOSE_EYES = 0

    @SuppressLint("HandlerLeak")
    val handler : Handler = object : Handler(){
        override fun handleMessage(msg: Message?) {
            when(msg?.what){
                CLOSE_EYES->{
                    dialog_ai_android.setImageResource(R.mipmap.close_eyes)
                }
                OPEN_EYES-> {
                    dialog_ai_android.setImageResource(R.mipmap.open_eyes_icon)
                }
                FIRST_VOICE->{
                    dialog_ai_button.setImageResource(R.mipmap.ai_voice_one)
                    dialog_ai_button.tag = FIRST_VOICE
                }
                SECOND_VOICE->{
                    dialog_ai_button.setImageResource(R.mipmap.ai_voice_two)
                    dialog_ai_button.tag  = SECOND_VOICE
                }
                THREE_VOICE->{
                    dialog_ai_button.setImageResource(R.mipmap.ai_voice_three)
                    dialog_ai_button.tag = THREE_VOICE
                }
                NORMAL_VOICE->{
                    dialog_ai_button.setImageResource(R.mipmap.home_voice)
                    dialog_ai_button.tag = NORMAL_VOICE
                }
            }
        }
    }
    @SuppressLint("HandlerLeak")
    private val baiduHandler = object: Handler() {
        override fun handleMessage(msg: Message?) {
            when {
                msg?.what == 6 -> {
                    // Stopping the animations first lets both threads exit before the text is
                    // shown and sent to the backend.
                    if(msg!!.arg2 == 1){
                        stopallAnimation()
                        dialog_ai_output.text = msg.obj.toString()
                        gotoIndetify(msg.obj.toString())
                        return
                    }
                    if(msg.arg2 == -1){
                        stopallAnimation()
                        dialog_ai_output.text = "不好意思,我没听懂你的意思,你可以试着说"
                        this@AIActivity.ai_tips.visibility = View.VISIBLE
                        return
                    }
                }

                msg?.what==2||msg?.what==3|| msg?.what==4 -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai)
        // The recognizer must exist before start() below, which calls it.
        myRecognizer = MyRecognizer(this, MessageStatusRecogListener(baiduHandler))
        initLintenBackAnimation()
        startAllAnimation()
        start()
        this.ai_tips.visibility = View.VISIBLE
        dialog_ai_output.text = "正在聆听...您可以这样说"
        dialog_ai_close.setOnClickListener {
            this.finish()
        }
        // Toggles between listening and idle based on isStart.
        dialog_ai_button.setOnClickListener {
            if(isStart){
                stopallAnimation()
                myRecognizer?.stop()
            }else{
                startAllAnimation()
                start()
            }
        }
    }
    /**
     * The flags are set before the threads launch; otherwise the eyes thread would see isIdentify
     * false and exit on its first check.
     */
    private fun startAllAnimation(){
        isSpeak = true
        isStart = true
        isIdentify = true
        animationGeneration++
        startLintenAnimation()
        startLintenBackAnimation()
        startEyesAnimation()
        dialog_ai_ripple.startRipple()
    }
    /**
     * Leaves animationGeneration alone; the voice thread exits by seeing isStart false (posting
     * NORMAL_VOICE first), and the eyes thread exits leaving its last frame.
     */
    private fun stopallAnimation(){
        isSpeak = false
        isStart = false
        isIdentify = false
        stopLintenBackAnimation()
        dialog_ai_ripple.stopRipple()
    }

    private fun stopLintenBackAnimation() {
        lintenBackgroundAnimation?.cancel()
        lintenBackgroundAnimation2?.cancel()
    }

    private fun initLintenBackAnimation() {
        // Both animators move aivoice_wave from 0 to the screen width and repeat forever, at 500
        // ms and 800 ms per pass.
        lintenBackgroundAnimation = ObjectAnimator.ofFloat(aivoice_wave, "translateX", 0f, ScreenUtil.getScreenWidth(this).toFloat())
        lintenBackgroundAnimation?.repeatCount = ObjectAnimator.INFINITE
        lintenBackgroundAnimation?.interpolator = LinearInterpolator()
        lintenBackgroundAnimation?.duration = 500
        lintenBackgroundAnimation2 = ObjectAnimator.ofFloat(aivoice_wave, "translate40X", 0f, ScreenUtil.getScreenWidth(this).toFloat())
        lintenBackgroundAnimation2?.repeatCount = ObjectAnimator.INFINITE
        lintenBackgroundAnimation2?.interpolator = LinearInterpolator()
        lintenBackgroundAnimation2?.duration = 800
    }
    private fun startLintenBackAnimation() {
        lintenBackgroundAnimation?.start()
        lintenBackgroundAnimation2?.start()
    }

    private fun startLintenAnimation() {
        // i % 3 gives 0 → THREE, 1 → FIRST, 2 → SECOND, one frame every 200 ms. The generation is
        // checked before isStart, so a superseded thread exits without resetting the button.
        val gen = animationGeneration
        thread(start = true) {
            var i = 0
            while (true){
                val msg = Message()
                if(gen != animationGeneration){
                    break
                }
                if(!isStart){
                    msg.what = NORMAL_VOICE
                    handler.sendMessage(msg)
                    break
                }
                when(i%3){
                    1->msg.what = FIRST_VOICE
                    2->msg.what = SECOND_VOICE
                    else->msg.what = THREE_VOICE
                }
                handler.sendMessage(msg)
                Thread.sleep(200)
                i++
            }
        }
    }
    private fun startEyesAnimation() {
        // j even shows open eyes and j odd shows closed eyes, every 500 ms, so one blink cycle
        // takes 1 s.
        val gen = animationGeneration
        thread(start = true) {
            var j = 0
            while (true){
                if(!isIdentify || gen != animationGeneration){
                    break
                }
                val msg = Message()

                msg.what = if(j%2 == 1) CLOSE_EYES else OPEN_EYES
                handler.sendMessage(msg)
                Thread.sleep(500)
                j++
            }
        }
    }
    private fun start() {
        val params = HashMap<String, Any>()
        params["accept-audio-volume"] = false
        // The endpoint timeout is given in milliseconds, so 1500 means 1.5 s of silence ends the
        // utterance.
        params["vad.endpoint-timeout"] = 1500
        Log.i(TAG,"设置的start输入参数：$params")
        //    开放录音时长参数 vad.endpoint-timeout
        AutoCheck(getApplicationContext(), object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == 100) {
                    val autoCheck = msg.obj as AutoCheck
                    synchronized(autoCheck) {
                        val message = autoCheck.obtainErrorMessage()
                        Log.w("AutoCheckMessage", message)
                    }
                }
            }
        }, enableOffline).checkAsr(params)
        myRecognizer?.start(params)
        // After 4000 ms the recognizer is stopped only if isSpeak is false by then, meaning
        // stopallAnimation ran and no restart followed.
        baiduHandler.postDelayed(Runnable {
            if (!isSpeak){
                try {
                    myRecognizer?.stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        },4000)
    }
    protected fun stop() {
        myRecognizer?.stop()
    }
    protected fun cancel() {
        myRecognizer?.cancel()
    }
    /**
     * Pending messages and the timeout are removed first so nothing touches views after
     * destruction; the try makes sure super.onDestroy still runs if a step throws.
     */
    override fun onDestroy() {
        try {
            baiduHandler.removeCallbacksAndMessages(null)
            chatDisposables.dispose()
            myRecognizer?.stop()
            myRecognizer?.release()
            stopallAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }
    /**
     * Sends the text with the current sessionId and handles the reply on the main thread. Each
     * request is added to chatDisposables, so onDestroy can dispose requests still in flight.
     * Errors are only logged.
     */
    private fun gotoIndetify(msg:String){
        try {
            val compositeDisposable = CompositeDisposable()
            val disposable = ApiRetrofit.getInstance().userRequest?.aiChat(msg,sessionId)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    { result: JSONObject ->
                        try {
                            dialog_ai_output.text = result.getString("say")
                            if(result.getString("session_id") !=null ){
                                sessionId = result.getString("session_id")
                            }

                            // Status 0 shows the apology and tips, 1 opens the returned url in
                            // WebViewActivity and closes this screen, 2 hides the tips; any other
                            // value leaves the "say" text as shown.
                            if(result.getIntValue("status") == 0){
                                dialog_ai_output.text = "不好意思,我没听懂你的意思,你可以试着说"
                                this@AIActivity.ai_tips.visibility = View.VISIBLE
                            }else if (result.getIntValue("status") == 1){
                                val intent = Intent(this,WebViewActivity::class.java)
                                intent.putExtra("url",result.getString("url"))
                                startActivity(intent)
                                Log.i(TAG,result.getString("url"))
                                finish()
                            }else if (result.getIntValue("status") == 2){
                                this@AIActivity.ai_tips.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    },{
                            t ->
                        AppUtil.log("zzrlog", "error message " + t.message)
                    })
            compositeDisposable.add(disposable!!)
            chatDisposables.add(compositeDisposable)
        } catch (e: Exception) {
            AppUtil.log("zzrlog", "error message " + e.message)
            e.printStackTrace()
        }
    }
}
