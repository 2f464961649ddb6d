/*
 * Unchecked exception that adds no state, built either empty or with a message.
 */
package com.evtania.app.exceptions;

public class InvalidPasswordException extends RuntimeException {

    public InvalidPasswordException() {
        super();
    }

    public InvalidPasswordException(final String message) {
        super(message);
    }
}
