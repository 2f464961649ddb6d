package com.evtania.app.pdf.toolbox.source;

/**
 * Growable in-memory byte sink of the PDF toolbox; toByteArray returns a copy of what was written.
 */
public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {

    public ByteArrayOutputStream() {
        super();
    }

    public ByteArrayOutputStream(int size) {
        super(size);
    }
}
