/*
 * A front end for the Log module. Each message method formats its arguments into one string and
 * picks one of five levels. The result then goes through logInPartitions, which drops everything
 * until UserPref.isAgreeProtocol() is true and cuts long messages into 3000-character parts.
 * logByLevel forwards each part to the matching Log call. The short and alias methods only route
 * to the tagged or untagged variants, and untagged calls use "" as the tag.
 */
package com.valdeto.desktop.common_module.utils;

import android.view.KeyEvent;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.todesk.module_log.Log;

public class LogX {

    /**
     * These values match android.util.Log's priority numbers; logByLevel switches on them, and any
     * other value logs nothing.
     */
    private final static int VERBOSE = 2;
    private final static int DEBUG = 3;
    private final static int INFO = 4;
    private final static int WARN = 5;
    private final static int ERROR = 6;



    public static void close() {
        Log.close();
    }

    public static void flush() {
        Log.flush();
    }


    public static void verboseWithTag(String TAG, Object mes) {
        log(VERBOSE, TAG, formatParams(mes));
    }


    public static void debugWithTag(String TAG, Object mes) {
        log(DEBUG, TAG, formatParams(mes));
    }


    public static void infoWithTag(String TAG, Object mes) {
        log(INFO, TAG, formatParams(mes));
    }

    public static void warnWithTag(String TAG, Object mes) {
        log(WARN, TAG, formatParams(mes));
    }

    public static void errorWithTag(String TAG, Object mes) {
        log(ERROR, TAG, formatParams(mes));
    }

    public static void errorWithException(Throwable e, Object... mes) {
        String content = "";
        // With no extra arguments content stays "", not the "execute" that formatParams would
        // give, so an exception-only call logs an empty message with the throwable.
        if (mes != null && mes.length != 0) {
            content = formatParams(mes);
        }
        logInPartitions(ERROR, "", content, e);
    }



    /**
     * debug() with no arguments logs "execute", and with one argument logs its toString.
     */
    public static void debug(Object... mes) {
        log(DEBUG, "", formatParams(mes));
    }


    public static void info(Object... mes) {
        log(INFO, "", formatParams(mes));
    }

    public static void error(Object... mes) {
        log(ERROR, "", formatParams(mes));
    }

    // Short forms, as android.util.Log names its levels.
    public static void v(String TAG, Object mes) {
        verboseWithTag(TAG, mes);
    }

    /**
     * With exactly two arguments whose first is a String, Java picks this fixed-arity form before
     * the varargs one, so d("a", "b") logs "b" under tag "a" rather than "p[0]=a，p[1]=b"; the same
     * holds for i and e.
     */
    public static void d(String TAG, Object mes) {
        debugWithTag(TAG, mes);
    }

    public static void d(Object... mes) {
        debug(mes);
    }

    public static void i(String TAG, Object mes) {
        infoWithTag(TAG, mes);
    }

    public static void i(Object... mes) {
        info(mes);
    }

    public static void w(String TAG, Object mes) {
        warnWithTag(TAG, mes);
    }

    public static void e(String TAG, Object mes) {
        errorWithTag(TAG, mes);
    }

    /**
     * A single Throwable argument picks this overload over e(Object...), because fixed arity is
     * tried first.
     */
    public static void e(Throwable e) {
        errorWithException(e);
    }

    public static void e(Object... mes) {
        error(mes);
    }

    public static void exception(Throwable e) {
        errorWithException(e);
    }

    /**
     * trace logs at debug level and print logs at info level.
     */
    public static void trace(String TAG, Object mes) {
        debugWithTag(TAG, mes);
    }

    public static void print(String TAG, Object mes) {
        infoWithTag(TAG, mes);
    }

    public static void logMessage(Object mes) {
        info(mes);
    }

    public static void logKeyEvent(int keyCode, KeyEvent event, int scanCode) {
        // Logged under the tag "KeyEvent", with the event's toString appended.
        debugWithTag("KeyEvent", "keyCode=" + keyCode + ", code=" + scanCode + ", event=" + event);
    }




    public static void logInPartitions(int type, String TAG, String mes, Throwable t) {
        // Until the user has agreed, every message is dropped, including those that carry an
        // exception.
        if (!UserPref.isAgreeProtocol()) {
            return;
        }

        // mes must not be null; the callers here pass formatParams output or "", and neither is
        // ever null.
        int leng = mes.length();
        int partitionSize = 3000;
        float partitionCount = (leng + 0.0f) / partitionSize;
        if (partitionCount > 1.0f) {
            // 划分为多段
            for (int i = 0; i < partitionCount; i++) {
                int nextIndex = i + 1;
                int end = nextIndex * partitionSize;
                // With exactly 6000 characters, the i=1 end equals the length, so the second and
                // last part carries the throwable.
                if (end >= leng) {
                    logByLevel(type, TAG + "part" + i, mes.substring(i * partitionSize, leng), t);
                    break;
                } else {
                    logByLevel(type, TAG + "part" + i, mes.substring(i * partitionSize, end), null);
                }
            }
        } else {
            // A message of exactly 3000 chars gives partitionCount=1.0 and is logged whole.
            logByLevel(type, TAG, mes, t);
        }
    }

    /**
     * INFO and ERROR go to the module's WithThrowable variants; t may be null for every level.
     */
    public static void logByLevel(int level, String TAG, String content, Throwable t) {
        switch (level) {
            case VERBOSE:
                Log.verbose(TAG, content, t);
                break;

            case DEBUG:
                Log.debug(TAG, content, t);
                break;

            case INFO:
                Log.infoWithThrowable(TAG, content, t);
                break;

            case WARN:
                Log.warn(TAG,content,t);
                break;

            case ERROR:
                Log.errorWithThrowable(TAG, content,t);
                break;

        }
    }

    public static void log(int level, String TAG, String content) {
        logInPartitions(level, TAG, content, null);
    }

    /**
     * Gives "null" for a null array, "execute" for no arguments, the sole argument's toString (or
     * "null") for one, and "p[0]=x，p[1]=y" for several, joined by a full-width comma.
     */
    public static String formatParams(Object... params) {
        if (params == null) {
            return "null";
        }
        if (params.length == 0) {
            return "execute";
        }
        String content = "";
        if (params.length > 1) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < params.length; i++) {
                Object o = params[i];
                stringBuilder.append("p");
                stringBuilder.append("[");
                stringBuilder.append(i);
                stringBuilder.append("]");
                stringBuilder.append("=");

                stringBuilder.append(o == null ? "null" : o.toString());
                stringBuilder.append("，");
            }
            // 去掉最后一个中文逗号
            content = stringBuilder.substring(0, stringBuilder.length() - 1);
        } else {
            Object o = params[0];
            if (o != null) {
                content = o.toString();
            } else {
                content = "null";
            }

        }
        return content;
    }
}
