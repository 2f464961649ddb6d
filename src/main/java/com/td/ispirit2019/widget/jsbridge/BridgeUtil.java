package com.td.ispirit2019.widget.jsbridge;

/**
 * The bridge's URL protocol and the script that gives pages {@code window.WebViewJavascriptBridge}.
 * The page queues its messages and signals {@code yy://__QUEUE_MESSAGE__/} through a hidden iframe;
 * the app then asks for the queue, which comes back as {@code yy://return/_fetchQueue/<encoded JSON>};
 * answers go to the page through {@code WebViewJavascriptBridge._handleMessageFromNative(json)}.
 */
final class BridgeUtil {

    private BridgeUtil() {
    }

    static final String YY_OVERRIDE_SCHEMA = "yy://";
    static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    /**
     * The %s sits inside single quotes, which is why toJsStringBody escapes them.
     */
    static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";

    /** The function name of a return URL ({@code _fetchQueue}), or null. */
    static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        String[] parts = temp.split("/");
        return parts.length >= 1 && parts[0].length() > 0 ? parts[0] : null;
    }

    /** The data of a return URL, still URL-encoded, or "" when it has none. */
    static String getDataFromReturnUrl(String url) {
        // The queue's data is everything after the prefix; encodeURIComponent turns any "/" into
        // %2F, so the data holds no slashes.
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.replace(YY_FETCH_QUEUE, "");
        }
        String temp = url.replace(YY_RETURN_DATA, "");
        int i = temp.indexOf('/');
        return i < 0 ? "" : temp.substring(i + 1);
    }

    /** Escapes a JSON text for a single-quoted JavaScript string inside a javascript: URL. */
    static String toJsStringBody(String json) {
        // The extra 16 is only an initial size; the builder grows as escapes are added.
        StringBuilder sb = new StringBuilder(json.length() + 16);
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            switch (c) {
                // Doubling backslashes keeps JSON's own escapes intact: the JSON text "a\"b"
                // reaches JSON.parse in the page unchanged.
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                // Raw line breaks may not appear inside a JavaScript string literal.
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\u0025"); break;   // loadUrl would URL-decode it
                // These two characters end a string literal in older JavaScript engines, like a
                // newline.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The early return keeps an existing bridge, with its queue and callbacks, when the script is
     * injected again on a later onPageFinished. fetchQueue empties the queue before signalling, so
     * each message is sent once. handleMessageFromNative runs in a setTimeout, after the
     * javascript: URL that delivered it has finished. Callback ids look like cb_3_<ms>; an answer
     * whose responseData parses to an object with keepCb true leaves its callback registered.
     */
    static final String BRIDGE_JS = "(function() {\n"
            + "if (window.WebViewJavascriptBridge) { return; }\n"
            + "var messagingIframe;\n"
            + "var sendMessageQueue = [];\n"
            + "var messageHandlers = {};\n"
            + "var responseCallbacks = {};\n"
            + "var uniqueId = 1;\n"
            + "function createQueueReadyIframe(doc) {\n"
            + "  messagingIframe = doc.createElement('iframe');\n"
            + "  messagingIframe.style.display = 'none';\n"
            + "  doc.documentElement.appendChild(messagingIframe);\n"
            + "}\n"
            + "function registerHandler(handlerName, handler) { messageHandlers[handlerName] = handler; }\n"
            + "function callHandler(handlerName, data, responseCallback) {\n"
            + "  doSend({handlerName: handlerName, data: data}, responseCallback);\n"
            + "}\n"
            + "function doSend(message, responseCallback) {\n"
            + "  if (responseCallback) {\n"
            + "    var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();\n"
            + "    responseCallbacks[callbackId] = responseCallback;\n"
            + "    message.callbackId = callbackId;\n"
            + "  }\n"
            + "  sendMessageQueue.push(message);\n"
            + "  messagingIframe.src = 'yy://__QUEUE_MESSAGE__/';\n"
            + "}\n"
            + "function fetchQueue() {\n"
            + "  var messageQueueString = JSON.stringify(sendMessageQueue);\n"
            + "  sendMessageQueue = [];\n"
            + "  messagingIframe.src = 'yy://return/_fetchQueue/' + encodeURIComponent(messageQueueString);\n"
            + "}\n"
            // an answer with keepCb: true leaves the page callback in place for further answers
            + "function keepCallback(responseData) {\n"
            + "  try { var o = JSON.parse(responseData); return !!(o && o.keepCb); } catch (e) { return false; }\n"
            + "}\n"
            + "function handleMessageFromNative(messageJSON) {\n"
            + "  setTimeout(function() {\n"
            + "    var message = JSON.parse(messageJSON);\n"
            + "    var responseCallback;\n"
            + "    if (message.responseId) {\n"
            + "      responseCallback = responseCallbacks[message.responseId];\n"
            + "      if (!responseCallback) { return; }\n"
            + "      if (!keepCallback(message.responseData)) { delete responseCallbacks[message.responseId]; }\n"
            + "      responseCallback(message.responseData);\n"
            + "    } else {\n"
            + "      if (message.callbackId) {\n"
            + "        var callbackResponseId = message.callbackId;\n"
            + "        responseCallback = function(responseData) {\n"
            + "          doSend({responseId: callbackResponseId, responseData: responseData});\n"
            + "        };\n"
            + "      }\n"
            + "      var handler = messageHandlers[message.handlerName];\n"
            + "      if (handler) {\n"
            + "        try { handler(message.data, responseCallback); } catch (e) { console.log(e); }\n"
            + "      }\n"
            + "    }\n"
            + "  });\n"
            + "}\n"
            + "window.WebViewJavascriptBridge = {\n"
            + "  registerHandler: registerHandler,\n"
            + "  callHandler: callHandler,\n"
            + "  _fetchQueue: fetchQueue,\n"
            + "  _handleMessageFromNative: handleMessageFromNative\n"
            + "};\n"
            + "var doc = document;\n"
            + "createQueueReadyIframe(doc);\n"
            + "var readyEvent = doc.createEvent('Events');\n"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);\n"
            + "readyEvent.bridge = window.WebViewJavascriptBridge;\n"
            + "doc.dispatchEvent(readyEvent);\n"
            + "})();\n";
}
