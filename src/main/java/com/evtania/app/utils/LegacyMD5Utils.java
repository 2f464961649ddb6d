/*
 * Renders the bytes from MD5Utils.encodeToBytes as uppercase two-digit hex per byte. When
 * uppercase is false, it returns a String decoded from the raw bytes with the platform charset. A
 * null result passes through.
 */
package com.evtania.app.utils;

public class LegacyMD5Utils {

    public static String encode(String inputStr, boolean uppercase) {
        byte[] data = MD5Utils.encodeToBytes(inputStr);
        if (data == null) {
            return null;
        }

        if (uppercase) {
            StringBuilder buf = new StringBuilder();
            for (byte aData : data) {
                int value = aData & 0xFF;
                if (value <= 0x0F) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(value));
            }
            return buf.toString().toUpperCase();
        } else {
            return new String(data);
        }
    }
}
