package com.valdeto.desktop.common_module.net.util;

/**
 * Byte-order helpers for the 4-byte numbers (fd numbers, packet indexes) that the client and the
 * peer exchange. The peer keeps these numbers in little-endian order, while Java writes and reads
 * them big-endian, so each pair below (to bytes, then back to an int) swaps the byte order.
 */
public class EndianUtil {

    /**
     * Little-endian bytes of the value: 0x01020304 gives {04, 03, 02, 01}.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{
                (byte) value,
                (byte) (value >> 8),
                (byte) (value >> 16),
                (byte) (value >> 24)
        };
    }

    /**
     * Reads the first 4 bytes big-endian, so bytesToInt(intToBytes(v)) is v with its bytes swapped.
     */
    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24)
                | ((bytes[1] & 0xFF) << 16)
                | ((bytes[2] & 0xFF) << 8)
                | (bytes[3] & 0xFF);
    }

    public static byte[] intToByteArray(int value) {
        return intToBytes(value);
    }

    public static int byteArrayToInt(byte[] bytes) {
        return bytesToInt(bytes);
    }

    public static byte[] toBytes(int value) {
        return intToBytes(value);
    }

    public static int toInt(byte[] bytes) {
        return bytesToInt(bytes);
    }

    /**
     * Big-endian bytes of the value: 0x01020304 gives {01, 02, 03, 04}.
     */
    public static byte[] fromInt(int value) {
        return new byte[]{
                (byte) (value >> 24),
                (byte) (value >> 16),
                (byte) (value >> 8),
                (byte) value
        };
    }

    /**
     * Reads the first 4 bytes in reverse (little-endian) order, so reverseBytes(fromInt(v)) is v
     * with its bytes swapped.
     */
    public static int reverseBytes(byte[] bytes) {
        return (bytes[0] & 0xFF)
                | ((bytes[1] & 0xFF) << 8)
                | ((bytes[2] & 0xFF) << 16)
                | ((bytes[3] & 0xFF) << 24);
    }

    public static int reverseBytes(int value) {
        return Integer.reverseBytes(value);
    }

    public static int reverseInt(int value) {
        return Integer.reverseBytes(value);
    }

    /**
     * A Java int read from a buffer is already a host value, whatever the CPU's order, so a value
     * whose bytes were put in order by reverseBytes comes back unchanged.
     */
    public static int toHostOrder(int value) {
        return value;
    }

    /**
     * The value with its 4 bytes in reverse order, kept in an int.
     */
    public static int intToBytesReversed(int value) {
        return Integer.reverseBytes(value);
    }

    /**
     * Takes an int whose bytes are already in the order to send (see intToBytesReversed) and
     * returns it as that int, with no further swap.
     */
    public static int reversedBytesToInt(int reversed) {
        return reversed;
    }

    /**
     * The value's 32 bits as an unsigned number: -1 gives 4294967295.
     */
    public static long toUnsignedInt(int value) {
        return value & 0xFFFFFFFFL;
    }

    /**
     * The low 32 bits of an unsigned value with their bytes swapped into little-endian order.
     */
    public static int toLittleEndian(long unsignedValue) {
        return Integer.reverseBytes((int) unsignedValue);
    }
}
