/*
 * Builds strings by drawing each character independently and uniformly from a fixed set of 52
 * letters, or 62 letters and digits, using one shared SecureRandom.
 */
package com.evtania.app.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Random strings of letters, or of letters and digits.
 */
public final class RandomStringUtils {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String ALPHANUMERIC = LETTERS + "0123456789";
    /**
     * One instance serves all calls; nextInt(n) picks an index from 0 to n-1 in the character set.
     */
    private static final Random RANDOM = new SecureRandom();

    private RandomStringUtils() {
    }

    public static String randomAlphabetic(int count) {
        return random(count, LETTERS);
    }

    public static String randomAlphanumeric(int count) {
        return random(count, ALPHANUMERIC);
    }

    private static String random(int count, String chars) {
        // A count of zero gives an empty string; a negative count throws instead.
        if (count < 0) {
            throw new IllegalArgumentException("Requested random string length " + count + " is less than 0.");
        }
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
