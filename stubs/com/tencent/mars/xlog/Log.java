// Stand-in for com.tencent.mars.xlog.Log (Mars xlog; not served by any registry here): the logging
// front end. Lines go to the installed LogImp (an Xlog), or straight to android.util.Log while none
// is installed and console output is on.
package com.tencent.mars.xlog;

public final class Log {
    /** Where log lines are written. */
    public interface LogImp {
        /** priority is an android.util.Log priority (VERBOSE to ASSERT). */
        void logWrite(int priority, String tag, String msg);

        void appenderFlush();

        void appenderClose();
    }

    private static volatile LogImp logImp;
    private static volatile boolean consoleOpen = true;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    /** Whether lines also go to the console (android.util.Log) while no LogImp is installed. */
    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    public static void v(String tag, String msg) {
        write(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(android.util.Log.ERROR, tag, msg);
    }

    /** Fatal. */
    public static void f(String tag, String msg) {
        write(android.util.Log.ASSERT, tag, msg);
    }

    public static void appenderFlush() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush();
        }
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    private static void write(int priority, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logWrite(priority, tag, msg);
        } else if (consoleOpen) {
            android.util.Log.println(priority, tag, msg == null ? "" : msg);
        }
    }
}
