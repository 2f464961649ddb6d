// Stand-in for the Baidu speech demo's MyRecognizer (com.baidu.MyRecognizer).
// Baidu speech recognition is not available here: every start() ends at once with a
// "finished with error" event to the listener, so the screen stops listening.
package com.baidu;

import android.content.Context;

import com.baidu.listener.MessageStatusRecogListener;

import java.util.Map;

public class MyRecognizer {

    /** Error code passed with the failure (no recogniser engine present). */
    private static final int ERROR_NOT_AVAILABLE = -1;
    static final String NOT_AVAILABLE = "Speech recognition is not available on this device";

    private final MessageStatusRecogListener listener;
    private boolean released;

    public MyRecognizer(Context context, MessageStatusRecogListener listener) {
        this.listener = listener;
    }

    /** Params are ignored; the listener is told recognition failed. */
    public void start(Map<String, Object> params) {
        if (!released && listener != null) {
            listener.onAsrFinishError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE);
        }
    }

    /** Nothing is recording, so there is nothing to stop. */
    public void stop() {
    }

    public void cancel() {
    }

    public void release() {
        released = true;
    }
}
