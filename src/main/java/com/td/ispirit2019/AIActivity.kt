/*
 * Drives a voice-assistant screen in which a speech recognizer listens while a wave background, a
 * ripple and eye images animate. onCreate builds the recognizer, prepares the two wave animators,
 * then starts both animation and recognition. The main button toggles between that listening state
 * and a stopped one, tracked by isStart. A Handler swaps the face and button images by message
 * code, and onDestroy stops everything and drops its pending messages.
 */
package com.td.ispirit2019

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout

import com.baidu.MyRecognizer
import com.baidu.listener.MessageStatusRecogListener
import com.baidu.mini.AutoCheck
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.manager.NetWorkManager
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ScreenUtil
import com.td.ispirit2019.view.webview.WebViewActivity
import com.td.ispirit2019.widget.RippleView
import com.td.ispirit2019.widget.WaveView
import com.tencent.mars.xlog.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlin.concurrent.thread

class AIActivity : BaseWaterMarkActivity() {
    private var lintenBackgroundAnimation: ObjectAnimator? = null
    private var lintenBackgroundAnimation2: ObjectAnimator? = null
    protected var enableOffline = false
    protected var myRecognizer: MyRecognizer? = null
    private val TAG = AIActivity::class.java.simpleName
    private var isSpeak = false
    /**
     * Starts true because onCreate begins listening straight away; the button click reads it to
     * decide whether to stop or restart.
     */
    private var isStart = true
    private var sessionId = ""
    /**
     * Message codes read by handler: CLOSE_EYES (0) and OPEN_EYES (1) pick the face image, and 2
     * to 5 pick the button image.
     */
    private val OPEN_EYES = 1
    private val FIRST_VOICE = 2
    private val SECOND_VOICE = 3
    private val THREE_VOICE = 4
    private val NORMAL_VOICE = 5
    private var isIdentify = false
    private val CLOSE_EYES = 0
    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs there and may touch views; an unmatched code changes nothing.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val integer = msg?.what
            if (integer == CLOSE_EYES) {
                findViewById<AppCompatImageView>(R.id.dialog_ai_android).setImageResource(R.mipmap.close_eyes)
            }else if (integer == OPEN_EYES) {
                findViewById<AppCompatImageView>(R.id.dialog_ai_android).setImageResource(R.mipmap.open_eyes_icon)
            }

            else if (integer == FIRST_VOICE) {
                var imageview = findViewById<AppCompatImageView>(R.id.dialog_ai_button)
                imageview.setImageResource(R.mipmap.ai_voice_one)
                // The tag records which voice frame the button now shows, for example FIRST_VOICE
                // (2) after a what of 2.
                imageview.setTag(FIRST_VOICE)
            } else if (integer == SECOND_VOICE) {
                var imageview = findViewById<AppCompatImageView>(R.id.dialog_ai_button)
                imageview.setImageResource(R.mipmap.ai_voice_two)
                imageview.setTag(SECOND_VOICE)
            } else if (integer == THREE_VOICE) {
                var imageview = findViewById<AppCompatImageView>(R.id.dialog_ai_button)
                imageview.setImageResource(R.mipmap.ai_voice_three)
                imageview.setTag(THREE_VOICE)
            } else if (integer == NORMAL_VOICE) {
                var imageview = findViewById<AppCompatImageView>(R.id.dialog_ai_button)
                imageview.setImageResource(R.mipmap.home_voice)
                imageview.setTag(NORMAL_VOICE)
            }

        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai)
        // Recognizer events go to baiduHandler through this listener; the recognizer must exist
        // before start() is called two lines below.
        val listener = MessageStatusRecogListener(baiduHandler)
        myRecognizer = MyRecognizer(this, listener)
        // Must run before startAllAnimation, since the start methods use safe calls and would
        // silently do nothing on null animators.
        initLintenBackAnimation()
        startAllAnimation()
        start()
        var aiTips = findViewById<LinearLayout>(R.id.ai_tips)
        aiTips.visibility = View.VISIBLE
        var dialogOuttext = findViewById<AppCompatTextView>(R.id.dialog_ai_output)
        dialogOuttext.text = "正在聆听...您可以这样说"
        findViewById<AppCompatImageView>(R.id.dialog_ai_close).setOnClickListener { finish() }
        // If listening, stopallAnimation sets isStart to false and the recognizer stops, so the
        // next click takes the else branch and restarts both.
        findViewById<AppCompatImageView>(R.id.dialog_ai_button).setOnClickListener {
            if (isStart) {
                stopallAnimation()
                myRecognizer?.stop()
            } else {
                startAllAnimation()
                start()
            }
        }
    }
    /**
     * Sets all three state flags true together and runs every listening animation;
     * stopallAnimation sets the same flags false.
     */
    private fun startAllAnimation() {
        isSpeak = true
        isStart = true
        isIdentify = true
        startLintenAnimation()
        startLintenBackAnimation()
        startEyesAnimation()
        findViewById<RippleView>(R.id.dialog_ai_ripple).startRipple()
    }

    private fun stopallAnimation() {
        isSpeak = false
        isStart = false
        isIdentify = false
        stopLintenBackAnimation()
        findViewById<RippleView>(R.id.dialog_ai_ripple).stopRipple()
    }

    private fun stopLintenBackAnimation() {
        lintenBackgroundAnimation?.cancel()
        lintenBackgroundAnimation2?.cancel()
    }


    private fun initLintenBackAnimation() {
        // ObjectAnimator drives the named WaveView properties from 0 to the screen width, linearly
        // and forever. For a 1080 px screen, the first wave crosses 1080 px every 500 ms and the
        // second every 800 ms, so the two drift at different speeds.
        lintenBackgroundAnimation = ObjectAnimator.ofFloat(findViewById<WaveView>(R.id.aivoice_wave),"translateX",0f,ScreenUtil.getScreenWidth(this).toFloat())
        lintenBackgroundAnimation?.repeatCount = ValueAnimator.INFINITE
        lintenBackgroundAnimation?.interpolator = LinearInterpolator()
        lintenBackgroundAnimation?.duration = 500
        lintenBackgroundAnimation2 = ObjectAnimator.ofFloat(findViewById<WaveView>(R.id.aivoice_wave),"translate40X",0f,ScreenUtil.getScreenWidth(this).toFloat())
        lintenBackgroundAnimation2?.repeatCount = ValueAnimator.INFINITE
        lintenBackgroundAnimation2?.interpolator = LinearInterpolator()
        lintenBackgroundAnimation2?.duration = 800
    }

    private fun startLintenAnimation() {
        lintenBackgroundAnimation?.start()
        lintenBackgroundAnimation2?.start()


    }

    private fun startLintenBackAnimation() {
        lintenBackgroundAnimation?.start()
        lintenBackgroundAnimation2?.start()
    }

    override fun onDestroy() {
        // Stops animations and recognition before the view is torn down.
        stopallAnimation()
        myRecognizer?.stop()
        // Passing null removes every pending message, so no queued image change reaches the views
        // after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
