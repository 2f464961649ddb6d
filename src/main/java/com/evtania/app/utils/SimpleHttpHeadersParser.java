package com.evtania.app.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parses response headers that the native networking returns as raw text ("Name: value" lines).
 */
public final class SimpleHttpHeadersParser {
    private SimpleHttpHeadersParser() {
    }

    /**
     * Header names as sent, each with its values in order; a repeated header gets several values.
     * Names are looked up ignoring case, as HTTP compares them.
     * The status line and lines without a colon are skipped. Null or empty text gives an empty
     * map, never null.
     */
    public static Map<String, List<String>> parseText(String rawHeaders) {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (rawHeaders == null || rawHeaders.isEmpty()) {
            return headers;
        }
        String[] lines = rawHeaders.split("\r?\n");
        for (String line : lines) {
            int idx = line.indexOf(':');
            if (idx <= 0 || line.startsWith("HTTP/")) {
                continue;
            }
            String name = line.substring(0, idx).trim();
            String value = line.substring(idx + 1).trim();
            if (name.isEmpty()) {
                continue;
            }
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>();
                headers.put(name, values);
            }
            values.add(value);
        }
        return headers;
    }
}
