package com.evtania.app.ofd.api;

public interface OfdColorObject {
    int getRed();

    int getGreen();

    /**
     * The third component (blue).
     */
    int getBlack();

    int getAlpha();

    /**
     * The colour as three fractions in 0..1.
     */
    double[] assign();
}
