// Stand-in for com.tencent.mars.xlog.Xlog (Mars xlog; not served by any registry here). The native
// file appender is not available, so lines are written to android.util.Log, from open() until
// appenderClose(). The retention and file-size limits are kept but have no file to apply to.
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {
    private static volatile boolean open;
    private static volatile int minPriority = android.util.Log.VERBOSE;
    private long maxAliveSeconds;
    private long maxFileSize;

    /**
     * Opens the appender. level is the lowest xlog level written (0 verbose .. 5 fatal); the mode,
     * directories, name prefix and public key only matter to a file appender.
     */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String namePrefix, String pubKey) {
        minPriority = Math.max(android.util.Log.VERBOSE, Math.min(android.util.Log.ASSERT, level + android.util.Log.VERBOSE));
        open = true;
    }

    public void setMaxAliveTime(long logInstancePtr, long aliveSeconds) {
        maxAliveSeconds = aliveSeconds;
    }

    public void setMaxFileSize(long logInstancePtr, long maxSize) {
        maxFileSize = maxSize;
    }

    @Override
    public void logWrite(int priority, String tag, String msg) {
        if (open && priority >= minPriority) {
            android.util.Log.println(priority, tag, msg == null ? "" : msg);
        }
    }

    @Override
    public void appenderFlush() {
        // Lines are not buffered.
    }

    @Override
    public void appenderClose() {
        open = false;
    }
}
