package com.valdeto.zulerengine;

/**
 * Logging sink that can be plugged into Constant.setLogger.
 */
public interface Logger {

    /**
     * Flush the logger.
     *
     * Flush any internally buffered log entries.
     */
    public void flush();

    /**
     * Close or release underlying resources.
     *
     * Terminates logging.  Call this when logging is no longer needed.
     */
    public void close();

    /**
     * The int return mirrors android.util.Log. InternalLogger always returns 0.
     */
    public int v(String tag, String msg);

    public int i(String tag, String msg);

    public int d(String tag, String msg);

    public int w(String tag, String msg);

    public int e(String tag, String msg);
}
