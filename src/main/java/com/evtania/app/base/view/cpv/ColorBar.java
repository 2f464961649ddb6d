/*
 * Base of the picker's bars. onDraw paints a gradient between the two colours from endColors
 * across the middle third of the view, and a ring at position() times the width. Each touch maps
 * its x to 0..1 and passes it to apply, which a subclass turns into a picker setter. The picker
 * link comes from the ColorPicker add methods; until then the bar draws nothing and ignores touch
 * positions.
 */
package com.evtania.app.base.view.cpv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar that sets one component of its picker's colour from the touch position.
 */
abstract class ColorBar extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ColorPicker picker;

    ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(4);
    }

    void setColorPicker(ColorPicker picker) {
        this.picker = picker;
        invalidate();
    }

    /**
     * Colours at the left and right end of the bar.
     */
    protected abstract int[] endColors();

    /**
     * Position of the current value, 0..1.
     */
    protected abstract float position();

    protected abstract void apply(float position);

    @Override
    protected void onDraw(Canvas canvas) {
        if (picker == null || getWidth() == 0) {
            return;
        }
        int[] colors = endColors();
        // The shader is rebuilt on every draw because the end colours follow the picker's current
        // components.
        barPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors[0], colors[1], Shader.TileMode.CLAMP));
        float h = getHeight();
        canvas.drawRect(0, h / 3f, getWidth(), h * 2 / 3f, barPaint);
        float x = position() * getWidth();
        canvas.drawCircle(x, h / 2f, h / 3f, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (picker != null && getWidth() > 0) {
            // x is divided by the width and clamped, so a drag past either end gives 0 or 1. On a
            // 400 px bar, x = 100 gives 0.25 and x = 500 gives 1.
            apply(Math.max(0, Math.min(1, event.getX() / getWidth())));
        }
        // Returns true for every event, even without a picker, so the bar keeps getting the whole
        // drag after the down event.
        return true;
    }
}
