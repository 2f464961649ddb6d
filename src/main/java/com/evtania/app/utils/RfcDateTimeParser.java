package com.evtania.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as licence servers send them: RFC 3339 / ISO 8601 ("2024-05-01T08:00:00Z",
 * "2024-05-01T08:00:00.123+08:00", "2024-05-01") or RFC 1123 ("Wed, 01 May 2024 08:00:00 GMT").
 */
public final class RfcDateTimeParser {
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "yyyy-MM-dd",
    };

    private RfcDateTimeParser() {
    }

    /**
     * The date, or null when text matches none of the forms. Times without a zone count as UTC.
     */
    public static Date parseDateString(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
