/*
 * Unchecked exception signalling a lost service connection, with optional message.
 */
package com.evtania.app.wps;

/**
 * 服务连接已经断开
 */
public class ServiceDisconnectedException extends RuntimeException {

    public ServiceDisconnectedException() {
    }

    public ServiceDisconnectedException(String msg) {
        super(msg);
    }

}
