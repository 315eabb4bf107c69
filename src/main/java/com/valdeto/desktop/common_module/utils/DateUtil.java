package com.valdeto.desktop.common_module.utils;

import android.content.Context;

import com.valdeto.desktop.common_module.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server times (seconds since 1970) as text.
 */
public class DateUtil {
    private static final long DAY_SECONDS = 24L * 60 * 60;

    /** Seconds as "yyyy-MM-dd". */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** Seconds as "yyyy-MM-dd HH:mm". */
    public static String formatTimestamp(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** Seconds held in an int read as unsigned (times past 2038), as "yyyy-MM-dd". */
    public static String formatUnsignedTimestamp(int seconds) {
        return formatDate(seconds & 0xFFFFFFFFL);
    }

    /**
     * How long ago: "HH:mm" within the last day, the "more than one day" text before that, the
     * "unknown time" text for no time or a time ahead of now.
     */
    public static String getRelativeTimeText(Context context, long seconds) {
        long now = System.currentTimeMillis() / 1000L;
        if (seconds <= 0 || seconds > now) {
            return context.getString(R.string.record_notify_unknown_time);
        }
        if (now - seconds > DAY_SECONDS) {
            return context.getString(R.string.record_notify_more_than_one_day);
        }
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
