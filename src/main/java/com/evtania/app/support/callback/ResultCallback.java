package com.evtania.app.support.callback;

/**
 * Delivers the result of an asynchronous operation, or the error that stopped it.
 */
public interface ResultCallback<T> {
    void callback(T result);

    void error(Throwable throwable);
}
