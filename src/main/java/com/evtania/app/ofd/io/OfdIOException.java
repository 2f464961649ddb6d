package com.evtania.app.ofd.io;

import java.io.IOException;

/**
 * A failure reading an entry of the OFD archive (missing entry, bad XML, I/O).
 */
public class OfdIOException extends IOException {
    public OfdIOException(String message) {
        super(message);
    }

    public OfdIOException(Exception cause) {
        super(cause);
    }
}
