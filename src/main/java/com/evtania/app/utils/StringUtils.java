package com.evtania.app.utils;

import android.webkit.URLUtil;

import com.evtania.app.support.callback.TextProcessor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class StringUtils {


    /**
     * Null becomes an empty string; otherwise percent escapes are decoded and '+' becomes a space,
     * as URLDecoder does for form encoding.
     */
    public static String decodeURI(String str) {
        if (str == null) {
            return "";
        } else {
            try {
                return URLDecoder.decode(str, "utf-8");
            } catch (UnsupportedEncodingException e) {
                return URLDecoder.decode(str);

            }
        }
    }

    /**
     * Null becomes an empty string; otherwise the text is form-encoded, so "a b&c" gives
     * "a+b%26c". If the charset lookup throws, the input comes back unchanged.
     */
    public static String encodeURI(String str) {
        if (str == null) {
            return "";
        } else {
            try {
                return URLEncoder.encode(str, "utf-8");
            } catch (UnsupportedEncodingException e) {

            }
        }
        return str;
    }

    /**
     * A null ss throws NullPointerException; a null sto just yields false.
     */
    public static boolean equals(String ss, String sto) {
        return ss.equals(sto);
    }

    /**
     * Null or empty sto gives false; once eq is true, || skips further equals calls.
     */
    public static boolean equalsAny(String ss, String... sto) {
        boolean eq = false;
        if (sto == null || sto.length <= 0) {
            return false;
        } else {
            for (String tmp : sto) {
                eq = eq || ss.equals(tmp);
            }
        }
        return eq;
    }

    /**
     * The exponent floor(log(bytes)/log(unit)) picks the prefix. For 1536 with si false, exp is 1
     * and the result is "1.5 KiB"; with si true it is "1.5 kB". Values below unit, negatives
     * included, print as plain bytes. The fixed locale keeps output independent of the device
     * locale.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        } else {
            int exp = (int) (Math.log(bytes) / Math.log(unit));

            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
                    + (si ? "" : "i");
            return String.format(Locale.CHINESE, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
        }
    }

    /**
     * Null, unparsable text, out-of-int-range values and a real "0" all return 0.
     */
    public static int intOrZero(String ss) {
        if (ss == null) {
            return 0;
        }
        int ret = 0;
        try {
            ret = Integer.parseInt(ss);
        } catch (Throwable e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * 判断输入字符串是否为数值
     */
    public static boolean isDigits(String number) {
        // An optional minus, digits, and an optional fraction with digits on both sides: "-3.5"
        // passes, "+3", ".5" and "3." fail.
        String reg = "-?\\d+(\\.\\d+)?";
        return number.matches(reg);
    }

    /**
     * Like intOrZero, but a genuine "-1" cannot be told apart from bad input.
     */
    public static long longOrNegative(String ss) {
        if (ss == null) {
            return -1;
        }
        long ret = -1;
        try {
            ret = Long.parseLong(ss);
        } catch (Throwable e) {
            ret = -1;
        }
        return ret;
    }

    public static String nullOrString(String value) {
        return value == null || value.equals("null") ? null : value;
    }

    public static String emptyOrString(final String oriString, final String defaultString) {
        return oriString == null || oriString.trim().length() == 0 ? defaultString : oriString;
    }

    public static LinkedHashMap<String, String> processParams(String params) {

        return processParams(params, new TextProcessor() {
            @Override
            public String process(String text) {
                return text;
            }
        });
    }


    /**
     * Splits on '&' then '='. Only pieces with exactly one key and a non-empty value are kept:
     * "a=1&b&c=2=3&d=" gives {a=1}, because split drops the trailing empty part of "d=". Only
     * values pass through textProcessor. A repeated key keeps its first position but takes the
     * last value.
     */
    public static LinkedHashMap<String, String> processParams(String params, TextProcessor textProcessor) {

        LinkedHashMap<String, String> ret = new LinkedHashMap<>();
        if (params != null && params.trim().length() > 0) {
            String[] tmps = params.split("&");
            if (tmps != null && tmps.length > 0) {
                for (String tmp : tmps) {
                    String[] pair = tmp.split("=");
                    if (pair.length == 2) {
                        ret.put(pair[0], textProcessor.process(pair[1]));
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Unless both arguments are non-blank, a one-element array holding origin, possibly null, is
     * returned.
     */
    public static String[] split(String origin, String regex) {

        return validString(origin) && validString(regex) ?
                origin.split(regex) : new String[] { origin };
    }

    /**
     * Splits on single spaces without merging runs: "1 2" gives ["1","2"], "1  2" gives
     * ["1","","2"], and "1 " gives ["1",""]. Empty input gives an empty array, because the loop
     * never runs.
     */
    public static String[] toArray(String pixel) {

        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int len = pixel.length();
        for (int i = 0; i < len; i++) {
            if (pixel.codePointAt(i) == 32) {
                list.add(sb.toString());
                sb.delete(0, sb.length());
            } else {
                sb.append(pixel.charAt(i));
            }
            if (i == len - 1) {
                list.add(sb.toString());
            }
        }

        return list.toArray(new String[] {});
    }

    /**
     * An empty token, as from a double space, makes parseDouble throw NumberFormatException.
     */
    public static double[] toDoubles(String string) {

        String[] pixels = toArray(string);
        if (pixels.length > 0) {

            double[] values = new double[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                values[i] = Double.parseDouble(pixels[i]);
            }

            return values;
        }

        return new double[] {};
    }

    public static int[] toInteger(String string) {

        String[] pixels = toArray(string);
        if (pixels.length > 0) {

            int[] ints = new int[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                ints[i] = Integer.parseInt(pixels[i]);
            }

            return ints;
        }

        return new int[] {};
    }

    /**
     * True only when at least one string is given and every one is non-blank.
     */
    public static boolean valid(String...strings) {

        boolean valid = false;
        if (strings == null || strings.length == 0) {
            return valid;
        }

        valid = true; // initiate
        for (String item : strings) {
            valid = valid && validString(item);
        }

        return valid;
    }


    public static boolean validString(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static boolean validUrl(String url) {
        return validString(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    public static double[] copyFromIntArray(int[] ints) {

        double[] doubles = new double[ints.length];
        for (int i = 0; i < ints.length; i++) {
            doubles[i] = ints[i];
        }
        return doubles;
    }

    /**
     * The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2. NaN becomes 0, and
     * out-of-range values clamp to the int limits.
     */
    public static int[] copyFromDoubleArray(double[] doubles) {
        int[] ints = new int[doubles.length];
        for (int i = 0; i < doubles.length; i++) {
            ints[i] = (int) doubles[i];
        }
        return ints;
    }
}
