/*
 * Kinds of drawing input, each with an int code; `fromValue` maps 2 to STYLUS and every other
 * code, including 1, to DEFAULT.
 */
package com.evtania.app.pdf.params;

public enum PDFDrawType {
    /**
     * 默认。
     */
    DEFAULT(1),

    /**
     * 模拟器设备。
     */
    @Deprecated
    SIM(1),

    /**
     * 手写笔 。
     */
    STYLUS(2);

    PDFDrawType(int value) {
        this.value = value;
    }

    private final int value;

    /**
     * SIM shares code 1 with DEFAULT but is never returned here.
     */
    public static PDFDrawType fromValue(int value) {
        if (value == 2) return STYLUS;
        return DEFAULT;
    }

    public int getValue() {
        return this.value;
    }
}
