/*
 * Common sink contract: level methods return a positive value when the message was accepted and 0
 * when not, which ComposeLogger and XLoggerWrapper rely on.
 */
package com.valdeto.todesk.module_log;

/**
 * 自定义日志打印器
 */
public interface Logger {

    void close();
    int v(String tag, String msg);
    int d(String tag, String msg);
    int i(String tag, String msg);
    int w(String tag, String msg);
    int e(String tag, String msg);


    void flush();
}
