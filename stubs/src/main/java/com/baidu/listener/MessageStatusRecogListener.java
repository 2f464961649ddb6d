// Stand-in for the Baidu speech demo's MessageStatusRecogListener (com.baidu.listener).
// Turns recognizer events into messages on the screen's Handler: a finished result is what=6,
// arg2=1, obj=the recognised text; a failed finish is what=6, arg2=-1, obj=error text.
package com.baidu.listener;

import android.os.Handler;
import android.os.Message;

public class MessageStatusRecogListener {

    static final int STATUS_FINISHED = 6;

    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    /** Reports a finished recognition with its text (what=6, arg2=1, obj=text). */
    public void onAsrFinalResult(String text) {
        send(1, text);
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
