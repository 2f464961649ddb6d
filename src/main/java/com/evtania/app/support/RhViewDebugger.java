/*
 * Global mutable flags, all false by default, that switch on debug drawing of margins.
 */
package com.evtania.app.support;

public class RhViewDebugger {

    /**
     * 用于调试的标志，用来画出文字的边界与移动值。
     */
    public static boolean DRAW_TEXT_MARGIN = false;
    public static boolean DRAW_DIALOG_MARGIN = false;
    public static boolean DRAW_LINE_MARGIN = false;
}
