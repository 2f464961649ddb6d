package com.evtania.app.utils;

/**
 * OFD's CTM "a b c d e f" as a 3x3 matrix {{a, b, 0}, {c, d, 0}, {e, f, 1}}: a point (x, y) maps to
 * (a*x + c*y + e, b*x + d*y + f).
 */
public final class CTMatrix {
    private CTMatrix() {
    }

    /**
     * Null for null text or fewer than six numbers.
     */
    public static double[][] parse(String text) {
        double[] v = Numbers.toDoubles(text);
        if (v.length < 6) {
            return null;
        }
        return new double[][]{{v[0], v[1], 0}, {v[2], v[3], 0}, {v[4], v[5], 1}};
    }
}
