/*
 * Five-level log sink; SettingManager calls d, i, w and e.
 */
package com.valdeto.setting;

public interface SettingLogger {

    void d(String tag, String msg);
    void i(String tag, String msg);
    void w(String tag, String msg);
    void e(String tag, String msg);
    void v(String tag, String msg);
}
