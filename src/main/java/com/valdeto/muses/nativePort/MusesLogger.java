/*
 * Five-level log sink; MusesLog calls d, i, w and e.
 */
package com.valdeto.muses.nativePort;

public interface MusesLogger {
    void d(String tag, String msg);
    void i(String tag, String msg);
    void w(String tag, String msg);
    void e(String tag, String msg);
    void v(String tag, String msg);
}
