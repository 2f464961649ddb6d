package com.td.ispirit2019.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * A vertical letter index, A to Z then "#". Touching or sliding over it reports the letter under
 * the finger and shows it in the TextView given by setTextView until the finger lifts.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }

    private val letters = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: OnTouchingLetterChangedListener? = null
    private var textView: TextView? = null
    // The index of the letter under the finger, -1 when not touched.
    private var choose = -1

    init {
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setTextView(textView: TextView?) {
        this.textView = textView
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = height / letters.size.toFloat()
        for (i in letters.indices) {
            paint.color = if (i == choose) Color.parseColor("#4A9DE0") else Color.GRAY
            canvas.drawText(letters[i], width / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                textView?.visibility = View.INVISIBLE
                invalidate()
            }
            else -> {
                val index = (event.y / height * letters.size).toInt()
                // The listener hears each letter once while the finger stays on it.
                if (index != choose && index >= 0 && index < letters.size) {
                    choose = index
                    listener?.onTouchingLetterChanged(letters[index])
                    textView?.text = letters[index]
                    textView?.visibility = View.VISIBLE
                    invalidate()
                }
            }
        }
        return true
    }
}
