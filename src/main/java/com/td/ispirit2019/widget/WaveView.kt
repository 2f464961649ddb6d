/*
 * Draws two translucent filled waves in one color, each shifted horizontally by its own offset.
 * Setting translateX or translate40X stores the offset and requests a redraw, and onDraw paints
 * both paths under those offsets. The paths are rebuilt from the view size whenever it changes, so
 * callers only animate the two offsets.
 */
package com.td.ispirit2019.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class WaveView(context: Context, attrs: AttributeSet): View(context, attrs) {

    /**
     * Offset in pixels for path; both halves of the path have the same shape, so values from 0 to
     * width keep the view covered and a shift of one full width looks like zero.
     */
    var translateX: Float = 0.toFloat()
        set(value) {
            field = value
            invalidate()
        }
    var translate40X: Float = 0.toFloat()
        set(value) {
            field = value
            invalidate()
        }

    val paint by lazy {
        Paint()
    }

    val path by lazy {
        Path()
    }

    val paint40 by lazy {
        Paint()
    }

    val path40 by lazy {
        Path()
    }

    // Each wave spans from -width to width, so translating it horizontally scrolls the wave.
    private fun initPath() {
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 10f
        paint.color = Color.parseColor("#0e86fe")
        paint.alpha = 60

        // For a 400x200 view, hh is 100 (the rest line) and q1h is 50, so the curve control points
        // sit at y 50 for crests and y 150 for troughs.
        val hh = height/2.toFloat()
        val q1h = height/4.toFloat()

        path.moveTo(-width.toFloat(), hh)
        path.quadTo(-width/4*3.toFloat(), q1h, -width/2.toFloat(), hh)
        // moveTo opens a new contour, and filling closes each contour implicitly, so the crest is
        // filled between its curve and the rest line.
        path.moveTo(-width/2.toFloat(), hh)
        path.quadTo(-width/4.toFloat(), hh+q1h, 0f, hh)
        path.lineTo(0f, height.toFloat())
        path.lineTo(-width.toFloat(), height.toFloat())
        path.lineTo(-width.toFloat(), hh)

        path.moveTo(0f, hh)
        path.quadTo(width/4.toFloat(), q1h, width/2.toFloat(), hh)
        path.moveTo(width/2.toFloat(), hh)
        path.quadTo(width/4*3.toFloat(), hh+q1h, width.toFloat(), hh)
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(0f, height.toFloat())
        path.lineTo(0f, hh)

        paint40.style = Paint.Style.FILL
        paint40.strokeWidth = 10f
        paint40.color = Color.parseColor("#0e86fe")
        paint40.alpha = 40

        path40.moveTo(-width.toFloat(),hh)
        // path40 puts the trough first and the crest second, the reverse of path, so the two waves
        // run half a period out of phase.
        path40.quadTo(-width/4*3.toFloat(),hh+q1h,-width/2.toFloat(),hh)
        path40.moveTo(-width/2.toFloat(),hh)
        path40.quadTo(-width/4.toFloat(),q1h,0f,hh)
        path40.lineTo(0f, height.toFloat())
        path40.lineTo(-width.toFloat(), height.toFloat())
        path40.lineTo(-width.toFloat(), hh)

        path40.moveTo(0f, hh)
        path40.quadTo(width/4.toFloat(), hh+q1h, width/2.toFloat(), hh)
        path40.moveTo(width/2.toFloat(), hh)
        path40.quadTo(width/4*3.toFloat(), q1h, width.toFloat(), hh)
        path40.lineTo(width.toFloat(), height.toFloat())
        path40.lineTo(0f, height.toFloat())
        path40.lineTo(0f, hh)

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reset first, because initPath appends, and segments from the previous size would
        // otherwise remain.
        path.reset()
        path40.reset()
        initPath()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Each translate sits inside save and restore, so the second offset is not added to the
        // first.
        canvas?.save()
        canvas?.translate(translateX, 0f)
        canvas?.drawPath(path, paint)
        canvas?.restore()
        canvas?.save()
        canvas?.translate(translate40X, 0f)
        canvas?.drawPath(path40, paint40)
        canvas?.restore()
    }
}
