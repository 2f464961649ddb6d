/*
 * Unchecked exception with no extra fields, created bare or with a message string.
 */
package com.evtania.app.exceptions;

public class LicenseExpiredException extends RuntimeException {

    public LicenseExpiredException() {
        super();
    }

    public LicenseExpiredException(final String message) {
        super(message);
    }
}
