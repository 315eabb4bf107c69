/*
 * Adapts any Logger so that each level call drops empty text, passes messages of up to 512
 * characters through whole, and splits longer ones into 512-character pieces. Each piece is
 * forwarded to the wrapped logger at the same level. Every level method hands logChunked a LogFunc
 * that calls the matching wrapped method, so the splitting logic lives in one place. close and
 * flush go straight to the wrapped logger.
 */
package com.valdeto.todesk.module_log;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 将超过512字符的日志分段后转发给被包装的Logger
 */
public class XLoggerWrapper implements Logger {

    public final Logger wrapped;

    public XLoggerWrapper(Logger w) {
        this.wrapped = w;
    }

    @Override
    public void close() {
        wrapped.close();
    }

    @Override
    public int v(String tag, String msg) {
        return logChunked(tag, msg, new LogFunc() {
            @Override
            public int invoke(String tag, String message) {
                return getWrapped(XLoggerWrapper.this).v(tag, message);
            }
        });
    }

    @Override
    public int d(String tag, String msg) {
        return logChunked(tag, msg, new LogFunc() {
            @Override
            public int invoke(String tag, String message) {
                return getWrapped(XLoggerWrapper.this).d(tag, message);
            }
        });
    }

    @Override
    public int i(String tag, String msg) {
        return logChunked(tag, msg, new LogFunc() {
            @Override
            public int invoke(String tag, String message) {
                return getWrapped(XLoggerWrapper.this).i(tag, message);
            }
        });
    }

    @Override
    public int w(String tag, String msg) {
        return logChunked(tag, msg, new LogFunc() {
            @Override
            public int invoke(String tag, String message) {
                return getWrapped(XLoggerWrapper.this).w(tag, message);
            }
        });
    }

    @Override
    public int e(String tag, String msg) {
        return logChunked(tag, msg, new LogFunc() {
            @Override
            public int invoke(String tag, String message) {
                return getWrapped(XLoggerWrapper.this).e(tag, message);
            }
        });
    }

    @Override
    public void flush() {
        wrapped.flush();
    }


    public static Logger getWrapped(XLoggerWrapper wrapper) {
        return wrapper.wrapped;
    }

    public final int logChunked(String tag, String msg, LogFunc func) {
        // Null or empty text returns 0 without reaching the wrapped logger.
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }

        // Exactly 512 characters go through whole; 513 become a 512-character piece and a
        // 1-character piece.
        if (msg.length() <= 512) {
            return func.invoke(tag, msg);
        }

        boolean first = true;
        List<String> subMessages = splitMessage(msg);
        for (String subMsg : subMessages) {
            int ret = func.invoke(tag, subMsg);
            if (ret > 0) {
                first = false;
            }
        }
        // 1 if the wrapped logger accepted any piece; with XLogger each piece becomes its own
        // queued event, so the pieces keep their order but events from other threads may land
        // between them.
        return (first) ? 0 : 1;
    }


    public interface LogFunc {
        int invoke(String tag, String message);
    }

    public final List<String> splitMessage(String msg) {
        final int maxMessageSize = 512;
        List<String> subMessages = new ArrayList<>();
        // i advances by each piece's length, so the loop stops exactly at msg.length() and the
        // pieces joined back equal msg.
        for (int i = 0; i < msg.length(); ) {
            int remaining = msg.length() - i;
            if (remaining > maxMessageSize) {
                subMessages.add(msg.substring(i, i + maxMessageSize));
                i += maxMessageSize;
            } else {
                subMessages.add(msg.substring(i));
                i += remaining;
            }
        }
        return subMessages;
    }
}
