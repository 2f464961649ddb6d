/*
 * Unchecked error passed to the open callback when no office connection exists.
 */
package com.evtania.app.wps;

/**
 * Service没有启动成功
 */
public class ServiceNotReadyException extends RuntimeException {

    public ServiceNotReadyException() {
    }

    public ServiceNotReadyException(String msg) {
        super(msg);
    }

}
