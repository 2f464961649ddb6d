package com.evtania.app.utils;

/**
 * The pending result of a native licence operation; created by the native code.
 */
public class Promise<T> {
}
