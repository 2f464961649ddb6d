/*
 * Both ends are fixed white and black, and the position is worked out from the picker's saturation
 * and value.
 */
package com.evtania.app.base.view.cpv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Saturation and value in one bar: the left half adds white, the right half adds black.
 */
public class SVBar extends ColorBar {

    public SVBar(Context context) {
        this(context, null);
    }

    public SVBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] endColors() {
        return new int[]{android.graphics.Color.WHITE, android.graphics.Color.BLACK};
    }

    @Override
    protected float position() {
        // The left half sets saturation to twice the position with value 1; the right half runs
        // value from 1 down to 0 with saturation 1. For p = 0.75, apply sets value 1 - 0.25 * 2 =
        // 0.5, and position() reads 0.5 + 0.5 / 2 = 0.75 back.
        return picker.getValue() < 1 ? 0.5f + (1 - picker.getValue()) / 2 : picker.getSaturation() / 2;
    }

    @Override
    protected void apply(float p) {
        if (p <= 0.5f) { picker.setValue(1); picker.setSaturation(p * 2); } else { picker.setSaturation(1); picker.setValue(1 - (p - 0.5f) * 2); }
    }
}
