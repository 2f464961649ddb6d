/*
 * Draws a fixed-size page indicator: a light rounded track with a blue rounded slider, half the
 * view's width, on top of it. The size comes from dp values in init. pageSize decides whether the
 * track spans the full width or only the slider's half, and progress moves the slider along the
 * track. Each setter updates its rectangle and calls invalidate, and onDraw paints the two
 * rectangles.
 */
package com.td.ispirit2019.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.td.core.util.ScreenUtil

class HomeIndicatorView : View{
    constructor(context: Context?) : super(context){
        init()
    }
    constructor(context: Context?,attrs: AttributeSet?):super(context,attrs){
        init()
    }
    constructor(context: Context?,attrs: AttributeSet?,defStyleAttr:Int):super(context,attrs,defStyleAttr){
        init()
    }
    var viewWidth = 0f
    var viewHeight = 0f
    val roundRect = RectF()
    val paint = Paint()
    val sliderRoundRect = RectF()
    val slidePaint = Paint()

    /**
     * This runs after the property initializers, so pageSize is still 1 here and the track starts
     * at half width.
     */
    private fun init(){
        viewWidth = ScreenUtil.dp2px(context,49F).toFloat()
        viewHeight = ScreenUtil.dp2px(context,4F).toFloat()
        roundRect.left = 0f
        roundRect.top = 0f
        if(pageSize == 1){
            roundRect.right = viewWidth / 2
        }else{
            roundRect.right = viewWidth
        }

        roundRect.bottom = viewHeight
        paint.color = Color.parseColor("#eff2fc")
        paint.style = Paint.Style.FILL

        slidePaint.color = Color.parseColor("#188cf9")
        paint.style = Paint.Style.FILL

        sliderRoundRect.left = 0f
        sliderRoundRect.top = 0f
        sliderRoundRect.right = viewWidth / 2
        sliderRoundRect.bottom = viewHeight
    }

    /**
     * With one page the track shrinks to the slider's width, so the slider covers it fully.
     */
    var pageSize = 1 // 页数
    set(value) {
        field = value
        if(value == 1){
            roundRect.right = viewWidth / 2
        }else{
            roundRect.right = viewWidth
        }
        invalidate()
    }

    // 滑动进度
    var progress = 0f
    set(value) {
        field = value
        // With one page the value is stored, but the slider does not move.
        if(pageSize == 1){
            return
        }
        if(value == 0f){    // 第一个页面 滚动条位置在左侧
            sliderRoundRect.left = 0f
            sliderRoundRect.right = viewWidth / 2
        }else if(value == 1f){  // 最后一个页面，滚动条应该在右侧
            sliderRoundRect.left = viewWidth / 2
            sliderRoundRect.right = viewWidth
        }else{
            // The slider's width stays viewWidth / 2. For example, viewWidth 98 px and value 0.5
            // give left 24.5 and right 73.5. The 0 and 1 branches give the same result as this
            // formula.
            sliderRoundRect.left = viewWidth / 2 * value
            sliderRoundRect.right = viewWidth / 2 + viewWidth / 2 * value
        }

        sliderRoundRect.top = 0f
        sliderRoundRect.bottom = viewHeight
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The track is drawn first so the slider paints over it.
        canvas?.drawRoundRect(roundRect,45f,45f,paint)
        canvas?.drawRoundRect(sliderRoundRect,45f,45f,slidePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's measure specs and always reports the 49dp by 4dp size set in init.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(viewWidth.toInt(),MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight.toInt(),MeasureSpec.EXACTLY))
    }
}
