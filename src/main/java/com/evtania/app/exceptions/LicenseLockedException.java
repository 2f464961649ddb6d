/*
 * Unchecked exception that adds no state, taking either no argument or a message.
 */
package com.evtania.app.exceptions;

public class LicenseLockedException extends RuntimeException {

    public LicenseLockedException() {
        super();
    }

    public LicenseLockedException(final String message) {
        super(message);
    }
}
