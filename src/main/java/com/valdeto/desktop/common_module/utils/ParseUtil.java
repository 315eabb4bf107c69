/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte, high
 * nibble first.
 */
package com.valdeto.desktop.common_module.utils;

public class ParseUtil {
    /** 字节转十六进制 */
    public static String bytesToHex(byte[] bytes) {
        byte[] hexArray = "0123456789ABCDEF".getBytes();
        int i;
        byte[] hexChars = new byte[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, which prints as FF
            // instead of producing a negative index.
            i = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[i >>> 4];
            hexChars[j * 2 + 1] = hexArray[i & 0x0F];
        }
        return new String(hexChars);
    }

    /** 十六进制字符串 转换成 字节 */
    public static byte[] hexToBytes(String hexStr) {
        // Odd-length input drops its last character: ABC gives the single byte 0xAB.
        byte[] bytes = new byte[hexStr.length() / 2];

        for (int i = 0, j =  0; i < bytes.length; i++, j++) {
            bytes[i] = (byte) (
                    (hexCharToInt(hexStr.charAt(j)) << 4)
                            | hexCharToInt(hexStr.charAt(++j)));
        }
        return bytes;
    }

    /** 十六进制字符 转换为 int */
    public static int hexCharToInt(char hexChar) {
        int result;

        if (hexChar >= 'a') {
            result = hexChar - 'a' + 10;
        } else if (hexChar >= 'A') {
            result = hexChar - 'A' + 10;
        } else {
            result = hexChar - '0';
        }
        // Only the low four bits are kept, so a non-hex character such as 'g' (16) becomes 0
        // without an error.
        return result & 0x0F;
    }
}
