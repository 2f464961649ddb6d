package com.td.ispirit2019.widget.jsbridge;

/**
 * Native side of a handler the page calls by name through
 * {@code WebViewJavascriptBridge.callHandler(name, data, callback)}. {@code data} is the string the
 * page passed; the handler answers through {@code function}.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
