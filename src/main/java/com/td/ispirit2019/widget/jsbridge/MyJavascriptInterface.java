package com.td.ispirit2019.widget.jsbridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the page callbacks of bridge calls whose answer comes later (after another screen returns,
 * a button is tapped, a location arrives), under a name chosen by the caller.
 */
public class MyJavascriptInterface {

    private final Map<String, CallBackFunction> callbacks = new HashMap<>();

    public void addCallback(String name, CallBackFunction function) {
        callbacks.put(name, function);
    }

    /** The callback kept under {@code name}, or null when there is none. */
    public CallBackFunction getCallBack(String name) {
        return callbacks.get(name);
    }

    /** Answers the callback kept under {@code name} once and forgets it; nothing when there is none. */
    public void onResultForScript(String name, String json) {
        CallBackFunction function = callbacks.remove(name);
        if (function != null) {
            function.onCallBack(json);
        }
    }

    /** Forgets every callback: their page is gone. */
    void clear() {
        callbacks.clear();
    }
}
