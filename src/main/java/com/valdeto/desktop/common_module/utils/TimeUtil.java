package com.valdeto.desktop.common_module.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as text, and day arithmetic on millisecond timestamps.
 */
public class TimeUtil {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.ROOT, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    /** Seconds as "HH:mm:ss". */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String formatTime(long seconds) {
        return formatSeconds(seconds);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** A date typed as "year-month-day" in any digit count, as "yyyy-MM-dd"; other text unchanged. */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return date;
        }
        try {
            return String.format(Locale.ROOT, "%04d-%02d-%02d",
                    Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        } catch (NumberFormatException e) {
            return date;
        }
    }

    public static String formatPeriod(String period) {
        return period == null ? "" : period.trim();
    }

    /** Hour and minute as "HH:mm"; text that is not a number is kept as it is. */
    public static String formatHourMinute(String hour, String minute) {
        return twoDigits(hour) + ":" + twoDigits(minute);
    }

    private static String twoDigits(String value) {
        if (value == null) {
            return "00";
        }
        StringBuilder digits = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        if (digits.length() == 0) {
            return value;
        }
        return String.format(Locale.ROOT, "%02d", Integer.parseInt(digits.toString()));
    }

    /** Calendar days from time1 to time2: positive when time2 is on a later day, negative when earlier. */
    public static long getDaysBetween(long time1, long time2) {
        return Math.round((double) (startOfDay(time2) - startOfDay(time1)) / DAY_MS);
    }

    public static long daysBetween(long time1, long time2) {
        return getDaysBetween(time1, time2);
    }

    public static boolean isSameDay(long time1, long time2) {
        return startOfDay(time1) == startOfDay(time2);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    public static boolean isYesterday(long time) {
        return isSameDay(time, startOfDay(System.currentTimeMillis()) - DAY_MS / 2);
    }

    public static boolean isThisYear(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
