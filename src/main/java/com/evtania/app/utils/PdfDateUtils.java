/*
 * Turns a PDF date string into a Calendar: the year is required, missing later parts fall back to
 * January 1st at midnight, and malformed digits make decode return null.
 */
package com.evtania.app.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reads PDF date strings: "D:YYYYMMDDHHmmSSOHH'mm'" where every part after the year is optional
 * and O is '+', '-' or 'Z'.
 */
public final class PdfDateUtils {

    private PdfDateUtils() {
    }

    /**
     * The date as a Calendar, or null when the text is not a PDF date.
     */
    public static Calendar decode(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.startsWith("D:")) {
            s = s.substring(2);
        }
        if (s.length() < 4) {
            return null;
        }
        try {
            int year = Integer.parseInt(s.substring(0, 4));
            int month = part(s, 4, 1);
            int day = part(s, 6, 1);
            int hour = part(s, 8, 0);
            int minute = part(s, 10, 0);
            int second = part(s, 12, 0);
            TimeZone zone = TimeZone.getTimeZone("UTC");
            // Position 14 holds the zone sign; 'Z', a missing zone or any other character keeps
            // UTC.
            if (s.length() > 14) {
                char sign = s.charAt(14);
                if (sign == '+' || sign == '-') {
                    // Apostrophes are dropped, so "+08'00'" becomes "0800" and gives zone
                    // GMT+08:00, while "-05" alone gives GMT-05:00.
                    String rest = s.substring(15).replace("'", "");
                    int zh = rest.length() >= 2 ? Integer.parseInt(rest.substring(0, 2)) : 0;
                    int zm = rest.length() >= 4 ? Integer.parseInt(rest.substring(2, 4)) : 0;
                    zone = TimeZone.getTimeZone(String.format("GMT%c%02d:%02d", sign, zh, zm));
                }
            }
            Calendar calendar = Calendar.getInstance(zone);
            // Clearing zeroes the milliseconds left over from getInstance, so equal strings give
            // equal calendars; the month is lowered by one because Calendar months start at zero.
            calendar.clear();
            calendar.set(year, month - 1, day, hour, minute, second);
            return calendar;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int part(String s, int start, int fallback) {
        // A part shorter than two characters counts as absent: for "2023051", month reads 05 and
        // day falls back to 1.
        if (s.length() < start + 2) {
            return fallback;
        }
        return Integer.parseInt(s.substring(start, start + 2));
    }
}
