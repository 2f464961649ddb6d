/*
 * An IOException subtype, so callers that already catch IOException also catch it; each of its
 * four constructors passes its arguments straight to the superclass.
 */
package com.evtania.app.ofd.api;

import java.io.IOException;

public class InvalidOfdFileException extends IOException {
    public InvalidOfdFileException() {
        super();
    }

    public InvalidOfdFileException(String message) {
        super(message);
    }

    public InvalidOfdFileException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidOfdFileException(Throwable cause) {
        super(cause);
    }
}
