/*
 * RuntimeException subclass holding nothing beyond an optional message; callers need not declare
 * it.
 */
package com.evtania.app.exceptions;

public class LicenseFailedException extends RuntimeException {

    public LicenseFailedException() {
        super();
    }

    public LicenseFailedException(final String message) {
        super(message);
    }
}
