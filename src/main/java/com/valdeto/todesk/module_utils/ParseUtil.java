/*
 * Converts hexadecimal text to bytes, two characters per byte.
 */
package com.valdeto.todesk.module_utils;

public class ParseUtil {
    public static byte[] hexStringToBytes(String hexString) {
        // An odd trailing character is ignored, e.g. "1aF" gives one byte, 0x1a.
        byte[] ret = new byte[hexString.length() / 2];
        for (int i = 0, j = 0; i < ret.length; i++) {
            char ch0 = hexString.charAt(j++);
            char ch1 = hexString.charAt(j++);
            int byteValue = (hexCharToInt(ch0) << 4 | hexCharToInt(ch1));
            ret[i] = (byte) byteValue;
        }
        return ret;
    }

    public static int hexCharToInt(char c) {
        final int i;
        if (c < 'a') {
            if (c < 'A') {
                i = c - '0';
            } else {
                i = c - 'A' + 10;
            }
        } else {
            i = c - 'a' + 10;
        }
        // Masking keeps the result in 0 to 15; e.g. 'f' gives 102 - 97 + 10 = 15 and 'F' gives 70
        // - 65 + 10 = 15.
        return i & 0xf;
    }
}
