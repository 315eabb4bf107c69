package com.valdeto.desktop.common_module.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Text helpers: version comparison, sort keys, file sizes, random keys, language.
 */
public class StringUtil {
    public static final String LANGUAGE_ZH_CN = "zh_CN";
    public static final String LANGUAGE_ZH_TW = "zh_TW";
    public static final String LANGUAGE_RU = "ru";
    public static final String LANGUAGE_EN = "en";

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int RANDOM_LENGTH = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Whether version (dotted numbers, e.g. "4.5.0.0") is the same as or later than target. Missing
     * parts count as 0; a null or empty version is never at least any target.
     */
    public static boolean isVersionAtLeast(String version, String target) {
        if (version == null || version.trim().isEmpty()) {
            return false;
        }
        if (target == null || target.trim().isEmpty()) {
            return true;
        }
        String[] a = version.trim().split("\\.");
        String[] b = target.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? parsePart(a[i]) : 0;
            long y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return true;
    }

    private static long parsePart(String part) {
        StringBuilder digits = new StringBuilder();
        for (char c : part.trim().toCharArray()) {
            if (c < '0' || c > '9') {
                break;
            }
            digits.append(c);
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(digits.toString());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    public static boolean compareVersion(String version, String target) {
        return isVersionAtLeast(version, target);
    }

    public static boolean isNewerVersion(String version, String target) {
        return isVersionAtLeast(version, target);
    }

    /**
     * Kind of the first character: 1 a Latin letter, 2 a Chinese character, 3 anything else
     * (digits, signs, empty text).
     */
    public static int getTextType(String text) {
        if (text == null || text.isEmpty()) {
            return 3;
        }
        char c = text.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return 1;
        }
        if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
            return 2;
        }
        return 3;
    }

    public static int getFirstCharType(String text) {
        return getTextType(text);
    }

    /** Key that sorts names alphabetically without regard to case. */
    public static String getSortKey(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    public static String getAsciiSort(String text) {
        return getSortKey(text);
    }

    public static boolean isUpperCaseLetter(String text) {
        return text != null && text.length() == 1 && text.charAt(0) >= 'A' && text.charAt(0) <= 'Z';
    }

    public static boolean isEnglishOrDigit(String text) {
        return text != null && !text.isEmpty() && text.matches("[A-Za-z0-9]+");
    }

    public static boolean isNumeric(String text) {
        return text != null && !text.isEmpty() && text.matches("[0-9]+");
    }

    /** The text with separator put after every groupSize characters, e.g. "123 456 789"; null gives "". */
    public static String insertSeparator(String text, String separator, int groupSize) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i += groupSize) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(text, i, Math.min(i + groupSize, text.length()));
        }
        return sb.toString();
    }

    /** Size in bytes as text with a unit, e.g. "1.5MB". */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        double value = size;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + units[unit];
    }

    public static String getReadableFileSize(long size) {
        return formatFileSize(size);
    }

    /** Last path segment of a URL, without query or fragment. */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Phone number with a leading "+" before its area code. */
    public static String checkPhonePrefixPlus(String phone) {
        if (phone == null) {
            return "";
        }
        String text = phone.trim();
        if (text.isEmpty() || text.startsWith("+")) {
            return text;
        }
        return "+" + text;
    }

    /** Random letters and digits, 32 of them, from a secure source. */
    public static String getRandomString() {
        StringBuilder sb = new StringBuilder(RANDOM_LENGTH);
        for (int i = 0; i < RANDOM_LENGTH; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static String generateKey() {
        return getRandomString();
    }

    public static String generateSessionKey() {
        return getRandomString();
    }

    /** Suffix that makes a key unique: the current time and a random number. */
    public static String getKeySuffix() {
        return System.currentTimeMillis() + "" + (1000 + RANDOM.nextInt(9000));
    }

    /** A signature as lowercase hex text. */
    public static String toSignString(byte[] sign) {
        if (sign == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(sign.length * 2);
        for (byte b : sign) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static Charset getCharset() {
        return StandardCharsets.UTF_8;
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /** The app's language: one of the LANGUAGE_ constants, English for any other. */
    public static String getLanguageType() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            String script = locale.getScript();
            if ("Hant".equals(script) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return LANGUAGE_ZH_TW;
            }
            return LANGUAGE_ZH_CN;
        }
        if ("ru".equals(language)) {
            return LANGUAGE_RU;
        }
        return LANGUAGE_EN;
    }
}
