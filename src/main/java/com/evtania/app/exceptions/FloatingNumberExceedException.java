/*
 * Unchecked exception, since it extends RuntimeException, with a no-message constructor and a
 * message constructor.
 */
package com.evtania.app.exceptions;

public class FloatingNumberExceedException extends RuntimeException {
    public FloatingNumberExceedException() {
        super();
    }

    public FloatingNumberExceedException(final String message) {
        super(message);
    }
}
