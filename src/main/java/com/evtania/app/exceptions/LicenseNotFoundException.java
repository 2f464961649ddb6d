/*
 * RuntimeException subclass with an empty and a message constructor; it is not a checked
 * exception.
 */
package com.evtania.app.exceptions;

public class LicenseNotFoundException extends RuntimeException {

    public LicenseNotFoundException() {
        super();
    }

    public LicenseNotFoundException(final String message) {
        super(message);
    }
}
