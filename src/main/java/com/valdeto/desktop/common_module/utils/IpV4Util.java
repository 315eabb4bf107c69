package com.valdeto.desktop.common_module.utils;

/**
 * IPv4 addresses and subnet masks in dotted form ("192.168.1.20", "255.255.255.0").
 */
public class IpV4Util {

    /** The address as a 32-bit value (first part in the top byte); 0 when it is not an IPv4 address. */
    public static int ipToInt(String ip) {
        if (ip == null) {
            return 0;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        int value = 0;
        try {
            for (String part : parts) {
                int b = Integer.parseInt(part.trim());
                if (b < 0 || b > 255) {
                    return 0;
                }
                value = (value << 8) | b;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return value;
    }

    /** How many leading one bits the mask has ("255.255.255.0" gives 24). */
    public static int getMaskBitCount(String mask) {
        return Integer.bitCount(ipToInt(mask));
    }

    public static int parseMask(String mask) {
        return getMaskBitCount(mask);
    }

    public static int maskToInt(String mask) {
        return getMaskBitCount(mask);
    }

    /**
     * Whether both addresses lie in the same subnet. The mask is either its bit count (0 to 32) or
     * the mask's own 32-bit value as ipToInt gives it.
     */
    public static boolean isSameSubnet(String ip1, String ip2, int mask) {
        int a = ipToInt(ip1);
        int b = ipToInt(ip2);
        if (a == 0 || b == 0) {
            return false;
        }
        int maskBits;
        if (mask >= 0 && mask <= 32) {
            maskBits = mask == 0 ? 0 : (int) ((0xFFFFFFFFL << (32 - mask)) & 0xFFFFFFFFL);
        } else {
            maskBits = mask;
        }
        return (a & maskBits) == (b & maskBits);
    }
}
