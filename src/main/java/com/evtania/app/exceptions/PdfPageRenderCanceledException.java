/*
 * Unchecked exception that adds no fields and only forwards an optional message to
 * RuntimeException.
 */
package com.evtania.app.exceptions;

public class PdfPageRenderCanceledException extends RuntimeException {

    public PdfPageRenderCanceledException() {
        super();
    }

    public PdfPageRenderCanceledException(final String message) {
        super(message);
    }
}
