/*
 * Draws its image clipped to a rectangle with rounded corners. onDraw builds the outline with
 * straight edges inset 12 pixels from each corner, joined by quadratic curves through the corners.
 * It clips the canvas to that outline before the image is drawn.
 */
package com.td.ispirit2019.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

class ChatImageView : AppCompatImageView {
    val path = Path()
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        path.moveTo(12.toFloat(), 0.toFloat())
        path.lineTo((width-12).toFloat(), 0.toFloat());
        path.quadTo(width.toFloat(), 0.toFloat(), width.toFloat(), 12.toFloat());
        path.lineTo(width.toFloat(), (height-12).toFloat());
        path.quadTo(width.toFloat(), height.toFloat(), (width-12).toFloat(), height.toFloat());
        path.lineTo(12.toFloat(), height.toFloat());
        path.quadTo(0.toFloat(), height.toFloat(), 0.toFloat(), (height-12).toFloat());
        path.lineTo(0.toFloat(), 12.toFloat());
        path.quadTo(0.toFloat(), 0.toFloat(), 12.toFloat(), 0.toFloat());
        // The clip is applied before super.onDraw, so the image is drawn only inside the rounded
        // outline.
        canvas?.clipPath(path)
        super.onDraw(canvas)
    }
}
