/*
 * Default Logger that writes every level to android.util.Log under the fixed tag InternalLogger,
 * putting the caller's tag in front of the message. close and flush do nothing, and each level
 * method returns 0.
 */
package com.valdeto.zulerengine;

import android.util.Log;

public class InternalLogger implements Logger {
    private final String TAG = "InternalLogger";

    @Override
    public void close() {

    }

    @Override
    public void flush() {

    }

    @Override
    public int v(String tag, String msg) {
        // For example, v("Cam", "open") logs the text Cam,open.
        Log.v(TAG, tag + "," + msg);
        return 0;
    }

    @Override
    public int i(String tag, String msg) {
        Log.i(TAG, tag + "," + msg);
        return 0;
    }

    @Override
    public int d(String tag, String msg) {
        Log.d(TAG, tag + "," + msg);
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        Log.w(TAG, tag + "," + msg);
        return 0;
    }

    @Override
    public int e(String tag, String msg) {
        Log.e(TAG, tag + "," + msg);
        return 0;
    }
}
