package com.evtania.app.pdf.params;

/**
 * Holds the bytes of a document that is open only in memory (never written to disk in clear).
 */
public final class PDFInMemoryBytesHolder {
    private static byte[] contentBytes;

    private PDFInMemoryBytesHolder() {
    }

    public static synchronized byte[] getContentBytes() {
        return contentBytes;
    }

    public static synchronized void setContentBytes(byte[] bytes) {
        contentBytes = bytes;
    }

    public static synchronized void clear() {
        contentBytes = null;
    }
}
