package com.td.ispirit2019.widget.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView whose pages reach the app's handlers through {@code window.WebViewJavascriptBridge}
 * ({@link BridgeUtil} describes the protocol). Handlers are registered by name; their answers go
 * back to the page's callback.
 */
public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeWebViewClient bridgeWebViewClient;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client instanceof BridgeWebViewClient) {
            BridgeWebViewClient next = (BridgeWebViewClient) client;
            // a client set later (to watch page loads) keeps the callbacks of the one before
            if (bridgeWebViewClient != null && next.getInterface() == null) {
                next.setInterface(bridgeWebViewClient.getInterface());
            }
            bridgeWebViewClient = next;
        }
        super.setWebViewClient(client);
    }

    public BridgeWebViewClient getBridgeWebViewClient() {
        return bridgeWebViewClient;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Puts the bridge script into the page that has just loaded. */
    void injectBridge() {
        loadUrl("javascript:" + BridgeUtil.BRIDGE_JS);
    }

    /** The page signalled queued messages: ask for them. */
    void flushMessageQueue() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            post(this::flushMessageQueue);
            return;
        }
        responseCallbacks.put("_fetchQueue", this::dispatchQueue);
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
    }

    /** A {@code yy://return/...} URL: hands its data to the callback waiting for that function. */
    void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        if (functionName == null) return;
        CallBackFunction f = responseCallbacks.remove(functionName);
        if (f == null) return;
        String data = BridgeUtil.getDataFromReturnUrl(url);
        try {
            data = URLDecoder.decode(data.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return;
        }
        f.onCallBack(data);
    }

    private void dispatchQueue(String queueJson) {
        List<BridgeMessage> list = BridgeMessage.listFromJson(queueJson);
        for (BridgeMessage m : list) {
            if (m.responseId != null) {
                // answers to calls from the app: the app makes none through the bridge
                continue;
            }
            final String callbackId = m.callbackId;
            CallBackFunction responseFunction = callbackId == null
                    ? data -> { }
                    : data -> {
                        BridgeMessage answer = new BridgeMessage();
                        answer.responseId = callbackId;
                        answer.responseData = data;
                        dispatchMessage(answer);
                    };
            BridgeHandler handler = m.handlerName == null ? null : messageHandlers.get(m.handlerName);
            if (handler == null) {
                JSONObject error = new JSONObject(true);
                error.put("status", "0");
                error.put("message", "unsupported: " + m.handlerName);
                responseFunction.onCallBack(error.toJSONString());
                continue;
            }
            try {
                // a call without data gets an empty JSON object: every handler reads JSON
                handler.handler(m.data == null ? "{}" : m.data, responseFunction);
            } catch (Exception e) {
                e.printStackTrace();
                JSONObject error = new JSONObject(true);
                error.put("status", "0");
                error.put("message", String.valueOf(e.getMessage()));
                responseFunction.onCallBack(error.toJSONString());
            }
        }
    }

    private void dispatchMessage(BridgeMessage m) {
        final String js = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, BridgeUtil.toJsStringBody(m.toJson()));
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(js);
        } else {
            post(() -> loadUrl(js));
        }
    }
}
