/*
 * Text view that paints a red filled circle behind its text, with the circle's diameter equal to
 * the view's width.
 */
package com.td.ispirit2019.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

class CirCleTextView : AppCompatTextView {

    private val paint = Paint()

    /**
     * Other Paint settings made through this reference carry into drawing, but the color is set
     * back to red on every onDraw.
     */
    public fun getCirclePaint(): Paint {
        return paint
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onDraw(canvas: Canvas?) {

        if (text.length > 1) {
            paint.color = Color.RED
            // The circle is centred in the view with radius width/2. It is drawn before
            // super.onDraw, so the text appears on top.
            canvas?.drawCircle(width / 2.0f, height / 2.0f, width / 2.0f, paint)
        } else {
            paint.color = Color.RED
            canvas?.drawCircle(width / 2.0f, height / 2.0f, width / 2.0f, paint)
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
