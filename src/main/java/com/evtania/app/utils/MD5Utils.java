package com.evtania.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 digests as lower-case hex text.
 */
public final class MD5Utils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Utils() {
    }

    /**
     * The MD5 of the UTF-8 bytes of input; null input counts as "".
     */
    public static byte[] encodeToBytes(String input) {
        return digest().digest((input == null ? "" : input).getBytes(Charset.forName("UTF-8")));
    }

    /**
     * The MD5 of the UTF-8 bytes of input as 32 lower-case hex digits.
     */
    public static String encodeToString(String input) {
        return toHex(encodeToBytes(input));
    }

    /**
     * The MD5 of the file content as hex; null when it cannot be read.
     */
    public static String encodeToString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = digest();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.close(in);
        }
    }

    /**
     * Whether the file's MD5 equals md5 (hex, case and surrounding blanks ignored). A missing
     * checksum or file never matches.
     */
    public static boolean checkMD5(String md5, File file) {
        if (md5 == null || md5.trim().isEmpty()) {
            return false;
        }
        String actual = encodeToString(file);
        return actual != null && actual.equals(md5.trim().toLowerCase(Locale.ROOT));
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
