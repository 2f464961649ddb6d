// Stand-in for the Baidu speech demo's MessageStatusRecogListener (com.baidu.listener).
// Turns recognizer events into messages on the screen's Handler. The only event this
// stand-in produces is a failed finish: what=6, arg2=-1, obj=error text. (A successful
// result would be what=6, arg2=1, obj=text; MyRecognizer never produces one here.)
package com.baidu.listener;

import android.os.Handler;
import android.os.Message;

public class MessageStatusRecogListener {

    static final int STATUS_FINISHED = 6;

    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    /** Reports a finished recognition that failed (what=6, arg2=-1, obj=error description). */
    public void onAsrFinishError(int errorCode, String description) {
        send(-1, description);
    }

    private void send(int arg2, String text) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(STATUS_FINISHED);
        msg.arg2 = arg2;
        msg.obj = text == null ? "" : text;
        handler.sendMessage(msg);
    }
}
