/*
 * Handles touches on a TextView's clickable spans so that a span fires only on a quick tap.
 * ACTION_DOWN over a span selects it and records the time. ACTION_UP over a span calls onClick
 * only if less than CLICK_DELAY has passed. The recorded time lives in the single shared instance
 * returned by getInstance, so every widget using it shares one timer.
 */
package com.td.ispirit2019.chat.weight;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that only fires a span click when the touch is released
 * within CLICK_DELAY of pressing it.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    /**
     * Longest time in milliseconds between press and release that still counts as a click.
     */
    private static final long CLICK_DELAY = 500;

    private long lastClickTime;
    private static LinkMovementClickMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch from view coordinates to layout coordinates by removing padding
            // and adding scroll, so the offset lookup hits the character under the finger.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long nowClickTime = System.currentTimeMillis();
                    // lastClickTime starts at 0, so an UP with no earlier DOWN on a span gives a
                    // difference far above 500 and fires nothing.
                    if (nowClickTime - lastClickTime < CLICK_DELAY) {
                        link[0].onClick(widget);
                        return true;
                    }
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));

                    lastClickTime = System.currentTimeMillis();
                }
            } else {
                Selection.removeSelection(buffer);
            }
        }

        // Every path except a fired click returns false, including a DOWN that lands on a span.
        return false;
    }

    public static LinkMovementClickMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementClickMethod();
        }

        return sInstance;
    }

}
