/*
 * Uses a reversed scale. The left end shows the colour at full value and the right end black, so
 * dragging to 0.3 sets value 0.7.
 */
package com.evtania.app.base.view.cpv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Value (brightness) of the colour.
 */
public class ValueBar extends ColorBar {

    public ValueBar(Context context) {
        this(context, null);
    }

    public ValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] endColors() {
        return new int[]{android.graphics.Color.HSVToColor(new float[]{picker.getHue(), picker.getSaturation(), 1}), android.graphics.Color.BLACK};
    }

    @Override
    protected float position() {
        // Inverts value so that a full value puts the pointer at the left end, matching the
        // gradient.
        return 1 - picker.getValue();
    }

    @Override
    protected void apply(float p) {
        picker.setValue(1 - p);
    }
}
