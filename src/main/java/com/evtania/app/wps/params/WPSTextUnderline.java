/*
 * Underline styles with codes 0 to 17 in declaration order; WPSTextFont sends the code to the
 * service and reads styles back by name, so both must match the service's Underline.
 */
package com.evtania.app.wps.params;

public enum WPSTextUnderline {
    wdUnderlineNone(0),
    wdUnderlineSingle(1),
    wdUnderlineDouble(2),
    wdUnderlineThick(3),
    wdUnderlineDotted(4),
    wdUnderlineDottedHeavy(5),
    wdUnderlineDash(6),
    wdUnderlineDashHeavy(7),
    wdUnderlineDashLong(8),
    wdUnderlineDashLongHeavy(9),
    wdUnderlineDotDash(10),
    wdUnderlineDotDashHeavy(11),
    wdUnderlineDotDotDash(12),
    wdUnderlineDotDotDashHeavy(13),
    wdUnderlineWavy(14),
    wdUnderlineWavyHeavy(15),
    wdUnderlineWavyDouble(16),
    wdUnderlineWords(17);

    int type;

    WPSTextUnderline(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
