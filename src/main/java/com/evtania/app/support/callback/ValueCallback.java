package com.evtania.app.support.callback;

/**
 * Delivers a value computed asynchronously.
 */
public interface ValueCallback<T> {
    void callback(T value);
}
