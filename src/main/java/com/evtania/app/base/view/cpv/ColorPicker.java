/*
 * Holds the chosen colour as hue, saturation, value and alpha: getColor builds the ARGB int from
 * them and setColor splits one back into them. Touches on the outer ring set the hue, and the bars
 * call the package setters for the other components. Every change goes through changed, which
 * redraws the wheel and each attached bar and tells the listener when the user made the change.
 * Releasing a touch inside the centre disc copies the current colour into the old-colour half.
 */
package com.evtania.app.base.view.cpv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue wheel with the chosen colour in its centre (left half: the old colour). Bars added to it
 * change saturation, value and opacity of the chosen colour and follow changes of the hue.
 */
public class ColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Seven stops for the sweep gradient; the first and last are both red, so the wheel closes
     * without a seam.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint oldCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The defaults describe opaque red at full saturation and value.
     */
    private float hue = 0;
    private float saturation = 1;
    private float value = 1;
    private int alpha = 255;
    private int oldCenterColor = Color.BLACK;
    private OnColorChangedListener listener;
    private SVBar svBar;
    private OpacityBar opacityBar;
    private SaturationBar saturationBar;
    private ValueBar valueBar;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheelPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Each add method replaces the earlier bar of its kind and links the new bar to this picker.
     * The replaced bar is no longer invalidated by changed.
     */
    public void addSVBar(SVBar bar) {
        svBar = bar;
        if (bar != null) {
            bar.setColorPicker(this);
        }
    }

    public void addOpacityBar(OpacityBar bar) {
        opacityBar = bar;
        if (bar != null) {
            bar.setColorPicker(this);
        }
    }

    public void addSaturationBar(SaturationBar bar) {
        saturationBar = bar;
        if (bar != null) {
            bar.setColorPicker(this);
        }
    }

    public void addValueBar(ValueBar bar) {
        valueBar = bar;
        if (bar != null) {
            bar.setColorPicker(this);
        }
    }

    public int getColor() {
        return Color.HSVToColor(alpha, new float[]{hue, saturation, value});
    }

    public void setColor(int color) {
        float[] hsv = new float[3];
        // Color.colorToHSV gives the hue in 0..360 and saturation and value in 0..1, the ranges
        // the other methods expect. notify is false, so setting a colour from code does not call
        // the listener.
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        value = hsv[2];
        alpha = Color.alpha(color);
        changed(false);
    }

    public int getOldCenterColor() {
        return oldCenterColor;
    }

    public void setOldCenterColor(int color) {
        oldCenterColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    float getHue() {
        return hue;
    }

    /**
     * These setters are called by the bars. They clamp to 0..1, or 0..255 for alpha, and notify
     * the listener.
     */
    void setSaturation(float saturation) {
        this.saturation = clamp(saturation);
        changed(true);
    }

    void setValue(float value) {
        this.value = clamp(value);
        changed(true);
    }

    void setOpacity(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        changed(true);
    }

    float getSaturation() {
        return saturation;
    }

    float getValue() {
        return value;
    }

    int getOpacity() {
        return alpha;
    }

    private static float clamp(float v) {
        return Math.max(0, Math.min(1, v));
    }

    private void changed(boolean notify) {
        // Every attached bar is invalidated because its gradient and pointer depend on the
        // components that just changed.
        for (ColorBar bar : new ColorBar[]{svBar, opacityBar, saturationBar, valueBar}) {
            if (bar != null) {
                bar.invalidate();
            }
        }
        invalidate();
        if (notify && listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring radius is 80% of half the smaller side, and the stroke is 20% of that radius.
        // For a 500 x 400 view the radius is 160 and the stroke 32 px, so the ring covers radii
        // 144 to 176.
        float radius = Math.min(cx, cy) * 0.8f;
        wheelPaint.setStrokeWidth(radius * 0.2f);
        wheelPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        canvas.drawCircle(cx, cy, radius, wheelPaint);
        // The centre disc has half the ring radius. The arc from 90 degrees (bottom) sweeps
        // clockwise through the left half for the old colour; the arc from 270 (top) sweeps
        // through the right half for the current one.
        float inner = radius * 0.5f;
        oldCenterPaint.setColor(oldCenterColor);
        canvas.drawArc(cx - inner, cy - inner, cx + inner, cy + inner, 90, 180, true, oldCenterPaint);
        centerPaint.setColor(getColor());
        canvas.drawArc(cx - inner, cy - inner, cx + inner, cy + inner, 270, 180, true, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // Uses the same radius as onDraw, so the hit zones match the drawn wheel. An up event
        // within half the radius sets the old colour, any event at 60% of the radius or more sets
        // the hue, and the band in between does nothing.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && distance < radius * 0.5f) {
            setOldCenterColor(getColor());
            return true;
        }
        if (distance >= radius * 0.6f) {
            // The gradient runs counter-clockwise from red on the right.
            double angle = Math.toDegrees(Math.atan2(-dy, dx));
            // atan2 returns -180..180, with dy negated because screen y grows downwards. Adding
            // 360 and taking the remainder maps the angle to 0..360: a touch straight below the
            // centre gives -90 and then hue 270.
            hue = (float) ((angle + 360) % 360);
            changed(true);
        }
        return true;
    }
}
