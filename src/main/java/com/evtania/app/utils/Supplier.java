/*
 * Declares a no-argument get() that returns a value of type T.
 */
package com.evtania.app.utils;

public interface Supplier<T> {

    T get();
}
