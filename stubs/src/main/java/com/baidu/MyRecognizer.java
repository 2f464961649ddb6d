// Stand-in for the Baidu speech demo's MyRecognizer (com.baidu.MyRecognizer): a plain stand-in for
// the microphone and the recogniser. start() hands on as the recognised text what the host gives in
// the system property "stubs.speech.text" (a finished result to the listener); when the host gives
// none (unset or blank) it reports a finished recognition that understood nothing.
package com.baidu;

import android.content.Context;

import com.baidu.listener.MessageStatusRecogListener;

import java.util.Map;

public class MyRecognizer {

    /** The system property whose value is what the microphone "hears". */
    public static final String TEXT_PROPERTY = "stubs.speech.text";
    /** Error code passed when nothing was understood. */
    private static final int ERROR_NO_MATCH = 7;
    static final String NO_MATCH = "No speech was recognised";

    private final MessageStatusRecogListener listener;
    private boolean released;

    public MyRecognizer(Context context, MessageStatusRecogListener listener) {
        this.listener = listener;
    }

    /** Params are ignored; the listener gets the host's text, or is told nothing was understood. */
    public void start(Map<String, Object> params) {
        if (released || listener == null) {
            return;
        }
        String text = System.getProperty(TEXT_PROPERTY, "").trim();
        if (text.isEmpty()) {
            listener.onAsrFinishError(ERROR_NO_MATCH, NO_MATCH);
        } else {
            listener.onAsrFinalResult(text);
        }
    }

    /** The result is handed on at start, so there is nothing to stop. */
    public void stop() {
    }

    public void cancel() {
    }

    public void release() {
        released = true;
    }
}
