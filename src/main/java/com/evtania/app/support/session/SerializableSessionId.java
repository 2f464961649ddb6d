/*
 * Parcelable session contract: named Parcelable attributes, an id and a caller class, with loose
 * and strict comparison.
 */
package com.evtania.app.support.session;

import android.os.Parcelable;

import java.util.Map;

public interface SerializableSessionId extends Parcelable {
    void destroy();

    /**
     * An overload; Object.equals is a separate method.
     */
    boolean equals(SerializableSessionId obj);

    Object getAttribute(String name);

    Map<String, Parcelable> getAttributes();

    Class getCaller();

    String getId();

    void merge(SerializableSessionId obj);

    Object removeAttribute(String name);

    void setAttribute(String name, Parcelable value);

    boolean strictEquals(SerializableSessionId obj);
}
