/*
 * Parses a content-type value into a lower-cased type and subtype and an optional charset
 * parameter, and keeps the text as given for toString; parse is the only way to build one.
 */
package com.evtania.app.utils;

import java.util.Locale;

/**
 * A content type such as "application/json; charset=UTF-8".
 */
public final class MediaType {
    private final String mediaType;
    private final String type;
    private final String subtype;
    private final String charset;

    private MediaType(String mediaType, String type, String subtype, String charset) {
        this.mediaType = mediaType;
        this.type = type;
        this.subtype = subtype;
        this.charset = charset;
    }

    /**
     * Null when the text is not "type/subtype[; parameters]".
     */
    public static MediaType parse(String string) {
        if (string == null) {
            return null;
        }
        // Parameters follow the first ';', so "text/html; charset=\"utf-8\"" splits into
        // "text/html" and " charset=\"utf-8\"".
        String[] parts = string.split(";");
        String[] typeParts = parts[0].trim().split("/");
        // Exactly one slash with text on both sides is required: "text" or "a/b/c" gives null.
        if (typeParts.length != 2 || typeParts[0].isEmpty() || typeParts[1].isEmpty()) {
            return null;
        }
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i].trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase("charset")) {
                // Quotes are stripped, so the example above yields utf-8 with its case kept; when
                // charset appears twice the last one wins.
                charset = p.substring(eq + 1).trim().replace("\"", "");
            }
        }
        return new MediaType(string, typeParts[0].trim().toLowerCase(Locale.ROOT),
                typeParts[1].trim().toLowerCase(Locale.ROOT), charset);
    }

    public String type() {
        return type;
    }

    public String subtype() {
        return subtype;
    }

    public String charset() {
        return charset;
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
