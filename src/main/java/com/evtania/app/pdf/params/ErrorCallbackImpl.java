package com.evtania.app.pdf.params;

/**
 * Provides empty handlers for errors, out-of-memory and ignored saves, so each of these calls is
 * simply dropped.
 */
public class ErrorCallbackImpl implements PDFViewContext.ErrorCallback {

    @Override
    public void onErrorRaised(Throwable error) {

    }

    @Override
    public void onOutOfMemory() {

    }

    @Override
    public <E extends PDFDocumentSaveIgnoredEvent> void onSaveIgnored(E event) {

    }
}
