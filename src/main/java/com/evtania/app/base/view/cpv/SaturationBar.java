/*
 * Maps the bar position straight to saturation, drawn from white to the current hue at full
 * saturation and value. The picker clamps the result.
 */
package com.evtania.app.base.view.cpv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Saturation of the colour.
 */
public class SaturationBar extends ColorBar {

    public SaturationBar(Context context) {
        this(context, null);
    }

    public SaturationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] endColors() {
        return new int[]{android.graphics.Color.WHITE, android.graphics.Color.HSVToColor(new float[]{picker.getHue(), 1, 1})};
    }

    @Override
    protected float position() {
        return picker.getSaturation();
    }

    @Override
    protected void apply(float p) {
        picker.setSaturation(p);
    }
}
