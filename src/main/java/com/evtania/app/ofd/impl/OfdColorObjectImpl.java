/*
 * Stores an RGB colour with alpha as integers, built either from explicit components or from a
 * text value, and converts the three colour channels to fractions between 0 and 1.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdColorObject;
import com.evtania.app.utils.StringUtils;

public class OfdColorObjectImpl implements OfdColorObject {
    private int red;
    private int green;
    private int black;
    private int alpha;


    OfdColorObjectImpl(int red, int green, int black) {
        // Defaults alpha to 0xFF, which is 255.
        this(red, green, black, 0xFF);
    }

    OfdColorObjectImpl(int red, int green, int black, int alpha) {
        this.red = red;
        this.green = green;
        this.black = black;
        this.alpha = alpha;
    }

    /**
     * Text holding fewer than three numbers leaves every channel at zero; alpha is never set here,
     * so it stays 0 rather than the 255 that the three-component constructor gives.
     */
    OfdColorObjectImpl(String colorValue) {
        if (colorValue != null) {
            int[] colorInts = StringUtils.toInteger(colorValue.trim());
            if (colorInts.length > 2) {
                try {
                    red = colorInts[0];
                    green = colorInts[1];
                    black = colorInts[2];
                } catch (Exception ignored) {
                    red = 0;
                    green = 0;
                    black = 0;
                }
            }
        }
    }

    @Override
    public int getRed() {
        return red;
    }

    @Override
    public int getGreen() {
        return green;
    }

    @Override
    public int getBlack() {
        return black;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public double[] assign() {
        // Divides each channel by 255, so 255 becomes 1.0 and 128 becomes about 0.502; alpha is
        // left out of the result.
        return new double[]{
                (double) red / 255,
                (double) green / 255,
                (double) black / 255,
        };
    }

    @Override
    public String toString() {
        return "rgba(" + red + ", " + green + ", " + black + ", " + alpha + ")";
    }
}
