package com.td.ispirit2019.timerPicker

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration

/**
 * A vertical number wheel for the custom ban time. The style picks the numbers: days 0..30, hours
 * 0..23 or minutes 0..59, so an item's index is also its value. Dragging scrolls the wheel; on
 * release it settles on the item nearest to where it stands (for a fling, to where it would coast),
 * which becomes the current item and is reported to the listener. Five rows are visible, the
 * middle one selected.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    interface SelectListener {
        fun onSelect(index: Int, text: String)
    }

    private var items: List<String> = emptyList()
    private var listener: SelectListener? = null
    private var currentItem = 0

    /** Scroll position in pixels: item i is centred when offset == i * itemHeight. */
    private var offset = 0f
    private var lastY = 0f
    private var velocityTracker: VelocityTracker? = null
    private var settle: ValueAnimator? = null

    private val density = resources.displayMetrics.density
    private val defaultItemHeight = 40 * density
    private val minFling = ViewConfiguration.get(context).scaledMinimumFlingVelocity

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 18 * resources.displayMetrics.scaledDensity
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#dddddd")
        strokeWidth = density
    }

    fun setWheelStyle(style: Int) {
        val count = when (style) {
            STYLE_HOUR -> 24
            STYLE_MINUTE -> 60
            STYLE_DAY -> 31
            else -> throw IllegalArgumentException("unknown wheel style $style")
        }
        items = List(count) { if (style == STYLE_DAY) it.toString() else String.format("%02d", it) }
        settle?.cancel()
        currentItem = 0
        offset = 0f
        invalidate()
    }

    fun setOnSelectListener(listener: SelectListener?) {
        this.listener = listener
    }

    fun getCurrentItem(): Int = currentItem

    private fun itemHeight(): Float = if (height > 0) height.toFloat() / VISIBLE else defaultItemHeight

    /** The item nearest to a scroll position, kept inside the list. */
    private fun indexAt(position: Float): Int =
            Math.round(position / itemHeight()).coerceIn(0, Math.max(items.size - 1, 0))

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = resolveSize((80 * density).toInt(), widthMeasureSpec)
        val h = resolveSize((defaultItemHeight * VISIBLE).toInt(), heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        offset = currentItem * itemHeight()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (items.isEmpty()) return false
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker!!.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                settle?.cancel()
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val max = (items.size - 1) * itemHeight()
                // Finger up moves the list up, i.e. towards later items.
                offset = (offset + lastY - event.y).coerceIn(0f, max)
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                var target = offset
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    velocityTracker!!.computeCurrentVelocity(1000)
                    val vy = velocityTracker!!.yVelocity
                    // A fling coasts on for a tenth of its speed in pixels.
                    if (Math.abs(vy) > minFling) target -= vy * FLING_FACTOR
                }
                velocityTracker?.recycle()
                velocityTracker = null
                select(indexAt(target))
            }
        }
        return true
    }

    /** Makes index the current item, reports it, and scrolls it to the middle. */
    private fun select(index: Int) {
        currentItem = index
        listener?.onSelect(index, items[index])
        settle?.cancel()
        settle = ValueAnimator.ofFloat(offset, index * itemHeight()).apply {
            duration = 200
            addUpdateListener {
                offset = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemH = itemHeight()
        val centerY = height / 2f
        canvas.drawLine(0f, centerY - itemH / 2, width.toFloat(), centerY - itemH / 2, linePaint)
        canvas.drawLine(0f, centerY + itemH / 2, width.toFloat(), centerY + itemH / 2, linePaint)
        val first = Math.max(0, ((offset - centerY) / itemH).toInt() - 1)
        val last = Math.min(items.size - 1, ((offset + centerY) / itemH).toInt() + 1)
        val baseline = -(textPaint.ascent() + textPaint.descent()) / 2
        for (i in first..last) {
            val y = centerY + i * itemH - offset
            // Rows fade and shrink with their distance from the middle.
            val distance = Math.min(1f, Math.abs(y - centerY) / centerY)
            textPaint.color = if (i == indexAt(offset)) Color.parseColor("#333333") else Color.parseColor("#999999")
            textPaint.alpha = (255 * (1 - 0.7f * distance)).toInt()
            canvas.save()
            val scale = 1 - 0.25f * distance
            canvas.scale(scale, scale, width / 2f, y)
            canvas.drawText(items[i], width / 2f, y + baseline, textPaint)
            canvas.restore()
        }
    }

    companion object {
        const val STYLE_HOUR = 1
        const val STYLE_MINUTE = 2
        const val STYLE_DAY = 5
        private const val VISIBLE = 5
        private const val FLING_FACTOR = 0.1f
    }
}
