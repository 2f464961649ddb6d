package com.td.ispirit2019.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View

/**
 * The signature pad: a canvas of a fixed pixel size that records finger strokes in black on a
 * transparent background. Each stroke is drawn into the canvas bitmap when the finger lifts; the
 * stroke in progress is drawn on top of it.
 */
class TuyaView(context: Context, private val canvasWidth: Int, private val canvasHeight: Int) : View(context) {

    private val bitmap: Bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
    private val bitmapCanvas = Canvas(bitmap)
    private val path = Path()
    private var lastX = 0f
    private var lastY = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 4 * context.resources.displayMetrics.density
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(canvasWidth, widthMeasureSpec), resolveSize(canvasHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        canvas.drawPath(path, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                path.reset()
                path.moveTo(x, y)
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_MOVE -> {
                // A quadratic curve through the midpoints keeps fast strokes smooth.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP -> {
                path.lineTo(x, y)
                bitmapCanvas.drawPath(path, paint)
                path.reset()
            }
            MotionEvent.ACTION_CANCEL -> path.reset()
            else -> return false
        }
        invalidate()
        return true
    }

    /**
     * A copy of the signature as drawn so far; the caller may recycle it (the save path does after
     * compressing it) while the pad keeps its own.
     */
    fun getBitmap(): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)

    /** Erases every stroke. */
    fun clear() {
        path.reset()
        bitmap.eraseColor(Color.TRANSPARENT)
        invalidate()
    }
}
