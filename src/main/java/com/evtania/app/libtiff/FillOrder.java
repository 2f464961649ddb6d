/*
 * Two TIFF bit fill orders, each carrying its integer code.
 */
package com.evtania.app.libtiff;

public enum FillOrder {
    MSB2LSB(1),
    LSB2MSB(2);

    final int ordinal;

    FillOrder(int ordinal) {
        this.ordinal = ordinal;
    }
}
