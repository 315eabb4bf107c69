package com.valdeto.desktop.common_module.utils;

/**
 * Byte order of 32-bit numbers sent to the server: written big-endian, read back little-endian,
 * so a round trip swaps the byte order.
 */
public class EndianUtil {

    /** The int as 4 bytes, most significant first. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** 4 bytes read least significant first. */
    public static int bytesToInt(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            return 0;
        }
        return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
    }

    public static long toUnsignedInt(int value) {
        return value & 0xFFFFFFFFL;
    }

    /** The low 32 bits with their byte order reversed. */
    public static int toLittleEndian(long value) {
        return Integer.reverseBytes((int) value);
    }
}
