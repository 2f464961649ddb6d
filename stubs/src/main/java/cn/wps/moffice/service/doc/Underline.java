// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.doc.Underline: the Word underline styles
// (wdUnderline*); the SDK maps them by value (fromValue) and back by name (wps/params/WPSTextUnderline).
package cn.wps.moffice.service.doc;

public enum Underline {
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

    private final int value;

    Underline(int value) {
        this.value = value;
    }

    /** The style with this value; wdUnderlineNone for an unknown value. */
    public static Underline fromValue(int value) {
        for (Underline u : values()) {
            if (u.value == value) {
                return u;
            }
        }
        return wdUnderlineNone;
    }
}
