/*
 * Routes log lines and stat events to a Java logger and stat sink that are set at runtime, and
 * passes a stat report interval to native code. musesLogImp maps an integer level to MusesLogLevel
 * and calls the matching logger method, while musesStatImp passes its three strings straight
 * through. Both return at once while their target is null, so setting a target to null turns that
 * channel off.
 */
package com.valdeto.muses.nativePort;

import androidx.annotation.Nullable;

public class MusesLog {

    /**
     * Position is the level code, 0 for debug through 4 for none; any code outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final MusesLogLevel[] index2LogLevel = new MusesLogLevel[]{
            MusesLogLevel.LevelDebug,   MusesLogLevel.LevelInfo,    MusesLogLevel.LevelWarning,
            MusesLogLevel.LevelError,   MusesLogLevel.LevelNone
    };
    @Nullable
    private static MusesStatInterface   statInterface = null;
    @Nullable
    private static MusesLogger          logger = null;

    @SuppressWarnings("unused")
    private static void musesLogImp(int level, String file, int line, String function, String message, String keys) {
        // file, line and function are unused; message and keys go to the logger as its two
        // arguments, and LevelNone matches no case, so it logs nothing.
        if (null == logger) return;

        switch (index2LogLevel[level]) {
            case LevelDebug:
                logger.d(message, keys);
                break;
            case LevelInfo:
                logger.i(message, keys);
                break;
            case LevelWarning:
                logger.w(message, keys);
                break;
            case LevelError:
                logger.e(message, keys);
                break;
        }
    }
    @SuppressWarnings("unused")
    private static void musesStatImp(String key, String keys, String values) {

        if (null == statInterface) return;

        statInterface.onMusesStat(key, keys, values);
    }

    public static void setMusesLogger(@Nullable MusesLogger logger) {
        MusesLog.logger = logger;
    }
    public static void setStatInterface(@Nullable MusesStatInterface statInterface) {
        MusesLog.statInterface = statInterface;
    }

    private static native void nativeSetStatReportInterval(int milliseconds);


    /**
     * Forwards the interval in milliseconds to native code unchanged.
     */
    public static void setStatReportInterval(int milliseconds) {
        nativeSetStatReportInterval(milliseconds);
    }
}
