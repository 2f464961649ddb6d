/*
 * Draws the current colour from fully transparent to fully opaque and maps the bar position to
 * alpha 0..255. For example, position 0.5 gives Math.round(127.5) = 128.
 */
package com.evtania.app.base.view.cpv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Opacity of the colour.
 */
public class OpacityBar extends ColorBar {

    public OpacityBar(Context context) {
        this(context, null);
    }

    public OpacityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] endColors() {
        int c = picker.getColor();
        // The masks keep the RGB of the current colour and set its alpha to 0 at the left end and
        // 255 at the right end.
        return new int[]{c & 0x00FFFFFF, c | 0xFF000000};
    }

    @Override
    protected float position() {
        return picker.getOpacity() / 255f;
    }

    @Override
    protected void apply(float p) {
        picker.setOpacity(Math.round(p * 255));
    }
}
