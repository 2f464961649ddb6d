package com.td.ispirit2019.chat.chat_emo_fragment;

/**
 * Guards buttons against double taps: a second tap on the same view within the interval is
 * reported as a fast double click and ignored by the caller.
 */
public class ButtonUtils {
    private static final long DIFF = 500;
    private static long lastClickTime = 0;
    private static int lastViewId = -1;

    public static boolean isFastDoubleClick(int viewId) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (lastViewId == viewId && lastClickTime > 0 && timeD >= 0 && timeD < DIFF) {
            return true;
        }
        lastClickTime = time;
        lastViewId = viewId;
        return false;
    }
}
