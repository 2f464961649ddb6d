package com.evtania.app.support;

/**
 * An object that can make an independent copy of itself.
 */
public interface Copyable<T> {
    T copy();
}
