/*
 * A session that reports itself equal to any other session, null included, in both loose and
 * strict comparison.
 */
package com.evtania.app.support.session;

public class RuntimeSessionId extends AbstractSessionImpl {

    public RuntimeSessionId(Class caller) {
        super(caller);
    }

    @Override
    public boolean equals(SerializableSessionId obj) {
        return true;
    }

    @Override
    public boolean strictEquals(SerializableSessionId obj) {
        return true;
    }
}
