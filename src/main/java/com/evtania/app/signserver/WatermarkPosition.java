/*
 * Watermark anchors coded 1 to 12. Codes 1-9 walk a three-by-three grid of the view row by row
 * from the top left, and 10-12 sit left, middle or right below the stamp.
 */
package com.evtania.app.signserver;

public enum WatermarkPosition {
    LEFT_TOP_VIEW(1),
    MIDLE_TOP_VIEW(2),
    RIGHT_TOP_VIEW(3),
    LEFT_CENTER_VIEW(4),
    MIDDLE_CENTER_VIEW(5),
    RIGHT_CENTER_VIEW(6),
    LEFT_BOTTOM_VIEW(7),
    MIDDLE_BOTTOM_VIEW(8),
    RIGHT_BOTTOM_VIEW(9),
    LEFT_BELLOW_STAMP(10),
    MIDDLE_BELLOW_STAMP(11),
    RIGHT_BELLOW_STAMP(12);

    private final int position;

    WatermarkPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
