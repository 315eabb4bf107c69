/*
 * Forwards each level call straight to android.util.Log and returns its result, making it the
 * console sink that Log.init adds to the composite in debug builds; getInstance lazily creates one
 * shared instance under a lock with a second null check.
 */
package com.valdeto.todesk.module_log;

public class AndroidLogger implements Logger{

    public static volatile AndroidLogger instance = null;

    public static AndroidLogger getInstance() {
        if (instance == null) {
            synchronized (XLogger.class) {
                if (instance == null) {
                    instance = new AndroidLogger();
                }
            }
        }
        return instance;
    }

    @Override
    public int v(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }

    @Override
    public int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return android.util.Log.w(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    /**
     * Console output keeps nothing open or buffered here, so close and flush do nothing.
     */
    @Override
    public void close() {

    }

    @Override
    public void flush() {

    }
}
