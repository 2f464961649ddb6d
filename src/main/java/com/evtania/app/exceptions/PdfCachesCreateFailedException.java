package com.evtania.app.exceptions;

import java.io.IOException;

/**
 * Signals that creating the cache files of a Pdf document failed.
 */
public class PdfCachesCreateFailedException extends IOException {
    /**
     * Checked, as an IOException, so existing I/O catch blocks also handle it.
     */
    public PdfCachesCreateFailedException() {
        super();
    }

    public PdfCachesCreateFailedException(final String message) {
        super(message);
    }
}
