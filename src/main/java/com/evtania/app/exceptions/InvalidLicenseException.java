/*
 * Unchecked RuntimeException subclass with only a no-argument and a message constructor; it adds
 * no state.
 */
package com.evtania.app.exceptions;

public class InvalidLicenseException extends RuntimeException {

    public InvalidLicenseException() {
        super();
    }

    public InvalidLicenseException(final String message) {
        super(message);
    }
}
