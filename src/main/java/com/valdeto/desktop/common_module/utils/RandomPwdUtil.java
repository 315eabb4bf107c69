package com.valdeto.desktop.common_module.utils;

import java.security.SecureRandom;

/**
 * Random temporary passwords of letters and digits, always holding at least one of each.
 */
public class RandomPwdUtil {
    private static final String LOWER = "abcdefghijklmnopqrstuvwxyz";
    private static final String DIGITS = "0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Lowercase letters and digits, at least one of each. */
    public static String randomLowNum(int length) {
        return random(length, LOWER);
    }

    /** Letters (both cases) and digits, at least one letter and one digit. */
    public static String generate(int length) {
        return random(length, LOWER + LOWER.toUpperCase(java.util.Locale.ROOT));
    }

    private static String random(int length, String letters) {
        if (length <= 0) {
            return "";
        }
        char[] out = new char[length];
        String all = letters + DIGITS;
        for (int i = 0; i < length; i++) {
            out[i] = all.charAt(RANDOM.nextInt(all.length()));
        }
        if (length >= 2) {
            int letterAt = RANDOM.nextInt(length);
            int digitAt = (letterAt + 1 + RANDOM.nextInt(length - 1)) % length;
            out[letterAt] = letters.charAt(RANDOM.nextInt(letters.length()));
            out[digitAt] = DIGITS.charAt(RANDOM.nextInt(DIGITS.length()));
        }
        return new String(out);
    }
}
