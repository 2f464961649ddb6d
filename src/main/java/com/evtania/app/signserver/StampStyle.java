/*
 * Single- or double-page stamp layouts, exposed as integer values 1 and 2.
 */
package com.evtania.app.signserver;

public enum StampStyle {

    SINGLE_PAGED(1),
    DOUBLE_PAGED(2);

    private int value;

    StampStyle(int value) {
       this.value = value;
    }

    public int getValue() {
        return value;
    }
}
