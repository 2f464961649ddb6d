package com.td.ispirit2019.widget.jsbridge;

/**
 * Sends an answer back to the page's callback of one bridge call.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
