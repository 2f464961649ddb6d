package com.evtania.app.exceptions;

/**
 * Reported when saving the ink signatures of a page is cancelled; the message says why. Unchecked,
 * so callers need not declare or catch it.
 */
public class PdfCancelSaveInkSignature extends RuntimeException {

    public PdfCancelSaveInkSignature() {
        super();
    }

    public PdfCancelSaveInkSignature(final String message) {
        super(message);
    }
}
