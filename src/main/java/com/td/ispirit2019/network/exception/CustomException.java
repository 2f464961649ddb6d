/*
 * Turns a Throwable from a request into an ApiException that carries one of the codes below and
 * the original message. Android or fastjson parse exceptions give PARSE_ERROR. Connection,
 * unknown-host and socket-timeout failures give NETWORK_ERROR. Any other type falls through to
 * UNKNOWN.
 */
package com.td.ispirit2019.network.exception;

import android.net.ParseException;

import com.alibaba.fastjson.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * des:处理异常
 */

public class CustomException {


    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;

    public static ApiException handleException(Throwable e) {

        if (e instanceof ParseException || e instanceof JSONException) {
            return new ApiException(PARSE_ERROR, e.getMessage());
        } else if (e instanceof ConnectException) {
            return new ApiException(NETWORK_ERROR, e.getMessage());
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            return new ApiException(NETWORK_ERROR, e.getMessage());
        } else {
            return new ApiException(UNKNOWN, e.getMessage());
        }
    }

}
