package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.utils.Numbers;

/**
 * A box as OFD writes it: "x y width height" in millimetres.
 */
public class OfdBoxImpl implements OfdBox {
    private final double mX;
    private final double mY;
    private final double mWidth;
    private final double mHeight;

    public OfdBoxImpl(double x, double y, double width, double height) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    /**
     * A copy of box; a null box gives the empty box at 0,0.
     */
    public OfdBoxImpl(OfdBox box) {
        this(box == null ? 0 : box.getX(), box == null ? 0 : box.getY(),
                box == null ? 0 : box.getWidth(), box == null ? 0 : box.getHeight());
    }

    /**
     * Null for null or for text with fewer than four numbers.
     */
    public static OfdBoxImpl parse(String text) {
        if (text == null) {
            return null;
        }
        double[] values = Numbers.toDoubles(text);
        if (values.length < 4) {
            return null;
        }
        return new OfdBoxImpl(values[0], values[1], values[2], values[3]);
    }

    @Override
    public double getX() {
        return mX;
    }

    @Override
    public double getY() {
        return mY;
    }

    @Override
    public double getWidth() {
        return mWidth;
    }

    @Override
    public double getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return mX + " " + mY + " " + mWidth + " " + mHeight;
    }
}
