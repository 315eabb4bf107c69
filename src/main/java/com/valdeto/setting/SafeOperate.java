/*
 * Converts optional setting text to numbers or booleans, returning the caller's default for null
 * or empty text and for text the parser rejects.
 */
package com.valdeto.setting;

import android.text.TextUtils;

public class SafeOperate {

    public static int safeToInt(String string, int defaultValue) {
        if (TextUtils.isEmpty(string)) return defaultValue;
        // Out-of-range text fails as well: "3000000000" gives defaultValue here, but safeToLong
        // parses it.
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {

        }
        return defaultValue;
    }
    public static long safeToLong(String string, long defaultValue) {
        if (TextUtils.isEmpty(string)) return defaultValue;
        try {
            return Long.parseLong(string);
        } catch (NumberFormatException e) {

        }
        return defaultValue;
    }
    public static float safeToFloat(String string, float defaultValue) {
        if (TextUtils.isEmpty(string)) return defaultValue;
        // Accepts Java float syntax, so "1e3" gives 1000.0 and "NaN" gives NaN rather than the
        // default.
        try {
            return Float.parseFloat(string);
        } catch (NumberFormatException e) {

        }
        return defaultValue;
    }
    public static double safeToDouble(String string, double defaultValue) {
        if (TextUtils.isEmpty(string)) return defaultValue;
        try {
            return Double.parseDouble(string);
        } catch (NumberFormatException e) {

        }
        return defaultValue;
    }
    public static boolean safeToBoolean(String string, boolean defaultValue) {
        if (TextUtils.isEmpty(string)) return defaultValue;
        try {
            // Any non-empty text other than "true" in any letter case gives false, not
            // defaultValue; e.g. "1" gives false.
            return Boolean.parseBoolean(string);
        } catch (NumberFormatException e) {

        }
        return defaultValue;
    }
}
