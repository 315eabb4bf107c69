/*
 * Static logging entry point with two sinks. Each level method first writes to logger, the chunked
 * and queued file output, when level allows, then passes the same text and throwable to composite
 * and returns composite's result. The static block builds both sinks through init and then sets
 * level to 4. close and flush must only be called after that setup, since they use both fields
 * directly.
 */
package com.valdeto.todesk.module_log;

import com.valdeto.todesk.module_utils.BaseAppUtil;

/**
 * 自定义日志打印
 */
public class Log {

    public static ComposeLogger composite;

    public static Logger logger;

    static {
        Log.init();
        // With level 4, info, warn and error reach logger while verbose and debug go only to
        // composite.
        level = 4;
    }

    public static int level;


    /**
     * Only the file logger is closed; composite's loggers are left as they are.
     */
    public static void close() {
        logger.close();
    }

    public static int debug(String tag, String msg, Throwable tr) {
        // logger gets the text only when level is 3 or lower, but composite is called regardless
        // of level.
        if (level <= 3) {
            logger.d(tag, ComposeLogger.withStackTrace(msg, tr));
        }
        return composite.println(3, tag, msg, tr);
    }

    public static int error(String tag, String msg) {
        if (level <= 6) {
            logger.e(tag, msg);
        }
        // The return value comes from composite alone, so it is 0 in builds without registered
        // loggers even when logger was written.
        return composite.println(6, tag, msg, null);
    }

    public static int errorWithThrowable(String tag,String msg, Throwable tr) {
        if (level <= 6) {
            logger.e(tag, ComposeLogger.withStackTrace(msg, tr));
        }
        return composite.println(6, tag, msg, tr);
    }

    public static void flush() {
        composite.flush();
        logger.flush();
    }

    public static int info(String tag, String msg) {
        if (level <= 4) {
            logger.i(tag, msg);
        }
        return composite.println(4, tag, msg, null);
    }

    public static int infoWithThrowable(String tag,String msg, Throwable tr) {
        if (level <= 4) {
            logger.i(tag, ComposeLogger.withStackTrace(msg, tr));
        }
        return composite.println(4, tag, msg, tr);
    }

    /**
     * Calling this again replaces composite, dropping loggers added to the old one;
     * XLogger.getInstance keeps logger backed by the same single file writer.
     */
    public static void init() {
        composite = new ComposeLogger();
        //如果是debug版 则用原始的logger
        if(BaseAppUtil.isDebug()) {
            composite.addLogger(AndroidLogger.getInstance());
        }
        logger = new XLoggerWrapper(XLogger.getInstance());
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        if (level <= 2) {
            logger.v(tag, ComposeLogger.withStackTrace(msg, tr));
        }
        return composite.println(2, tag, msg, tr);
    }

    public static int warn(String tag,String msg, Throwable tr) {
        if (level <= 5) {
            logger.w(tag, ComposeLogger.withStackTrace(msg, tr));
        }
        return composite.println(5, tag, msg, tr);
    }

}
