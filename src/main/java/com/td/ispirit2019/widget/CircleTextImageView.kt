package com.td.ispirit2019.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity

/**
 * A round avatar that shows a short text, such as the last two characters of a name, in white on
 * a filled circle: the largest circle centred in the view.
 */
class CircleTextImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AppCompatTextView(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.color = Color.parseColor("#4A9DE0")
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint)
        super.onDraw(canvas)
    }
}
