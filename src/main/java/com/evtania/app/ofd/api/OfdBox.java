package com.evtania.app.ofd.api;

/**
 * A rectangle in millimetres, as OFD writes it ("x y width height").
 */
public interface OfdBox {
    double getX();

    double getY();

    double getWidth();

    double getHeight();
}
