/*
 * Fans one log call out to every registered Logger. println attaches any stack trace, drops empty
 * text and splits text longer than 512 characters into pieces. It then hands each piece to
 * logByPriority, which calls the matching level method on every logger in the order they were
 * added. The loggers list is shared state filled by addLogger, and each call reports 1 when some
 * logger accepted something, else 0.
 */
package com.valdeto.todesk.module_log;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 各个Logger的合并器
 */
final public class ComposeLogger {

    public ArrayList<Logger> loggers = new ArrayList<>();

    public void addLogger(Logger l) {
        loggers.add(l);
    }

    public void flush() {
        for (Logger l : loggers) {
            l.flush();
        }
    }

    public static String withStackTrace(String msg, Throwable tr) {
        StringBuilder sb = new StringBuilder(128);
        // The result is the message, a newline, then the trace text; a null message is appended as
        // the text "null" by StringBuilder.
        sb.append(msg).append("\n").append(android.util.Log.getStackTraceString(tr));
        return sb.toString();
    }


    public int println(int priority, String tag, String msg, Throwable tr) {
        // With no loggers registered nothing is formatted and 0 is returned; Log.init registers
        // none outside debug builds.
        if (loggers.size() == 0) return 0;

        if (tr != null) {
            msg = withStackTrace(msg, tr);
        }

        // Checked after the trace is attached, so an empty message with a throwable still logs the
        // trace.
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }

        if (msg.length() <= 512) {
            return logByPriority(priority, tag, msg);
        } else {
            boolean first = true;
            // Example: 1300 characters give pieces of 512, 512 and 276 characters, each logged
            // separately under the same tag.
            List<String> subMessages = splitMessage(msg);
            for (String subMsg : subMessages) {
                int ret = logByPriority(priority, tag, subMsg);
                if (ret > 0) {
                    first = false;
                }
            }
            // 1 if at least one piece reached at least one logger that returned a positive value,
            // else 0.
            return (first) ? 0 : 1;
        }

    }

    /**
     * 切割文本内容
     */
    public final List<String> splitMessage(String msg) {
        final int maxMessageSize = 512;
        List<String> subMessages = new ArrayList<>();
        for (int i = 0; i < msg.length(); ) {
            int remaining = msg.length() - i;
            if (remaining > maxMessageSize) {
                subMessages.add(msg.substring(i, i + maxMessageSize));
                i += maxMessageSize;
            } else {
                subMessages.add(msg.substring(i));
                i += remaining;
            }
        }
        return subMessages;
    }


    // 优先级与android.util.Log一致: 2=verbose, 3=debug, 4=info, 5=warn, 6=error
    public final int logByPriority(int priority, String tag, String msg) {
        int finalRet = 0;
        switch (priority) {
            case android.util.Log.ERROR: {
                int ret = 0;
                for (Logger l : loggers) {
                    ret += l.e(tag, msg);
                }
                // The loggers' results are summed and collapsed to 1 when positive, so callers see
                // success or failure rather than a byte or call count.
                if (ret > 0) {
                    finalRet = 1;
                }
                break;
            }
            case android.util.Log.INFO: {
                int ret = 0;
                for (Logger l : loggers) {
                    ret += l.i(tag, msg);
                }
                if (ret > 0) {
                    finalRet = 1;
                }
                break;
            }
            case android.util.Log.DEBUG: {
                int ret = 0;
                for (Logger l : loggers) {
                    ret += l.d(tag, msg);
                }
                if (ret > 0) {
                    finalRet = 1;
                }
                break;
            }
            case android.util.Log.VERBOSE: {
                int ret = 0;
                for (Logger l : loggers) {
                    ret += l.v(tag, msg);
                }
                if (ret > 0) {
                    finalRet = 1;
                }
                break;
            }
            case android.util.Log.WARN: {
                int ret = 0;
                for (Logger l : loggers) {
                    ret += l.w(tag, msg);
                }
                if (ret > 0) {
                    finalRet = 1;
                }
                break;
            }
        }
        return finalRet;
    }
}
