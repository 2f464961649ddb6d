/*
 * Stamp kinds mapped to integer codes 0 to 2, read back through getType.
 */
package com.evtania.app.signserver;

public enum StampType {

    PAGING(2), //骑缝章

    CHECKED(1),

    NORMAL(0);

    private final int type;

    StampType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
