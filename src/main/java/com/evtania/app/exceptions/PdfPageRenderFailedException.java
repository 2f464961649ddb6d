/*
 * RuntimeException subclass, so it is unchecked, constructed either empty or with a message.
 */
package com.evtania.app.exceptions;

public class PdfPageRenderFailedException extends RuntimeException {

    public PdfPageRenderFailedException() {
        super();
    }

    public PdfPageRenderFailedException(final String message) {
        super(message);
    }
}
