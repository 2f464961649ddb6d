package com.evtania.app.utils;

import java.io.IOException;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks) in the shape of the public-domain
 * Base64 class by Robert Harder: encodeBytes and decode.
 */
public final class Base64 {
    private Base64() {
    }

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    /**
     * Line breaks and blanks in the text are ignored.
     *
     * @throws IOException when the text is not Base64
     */
    public static byte[] decode(String s) throws IOException {
        if (s == null) {
            throw new IOException("Input string was null.");
        }
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid Base64 input", e);
        }
    }
}
