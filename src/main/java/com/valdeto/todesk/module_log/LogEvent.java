/*
 * Holds one queued log record and reuses records through a synchronized pool that keeps up to 64
 * spares. obtain reuses or creates a record and sets all three fields. The writer thread calls
 * recycle once the record has been written.
 */
package com.valdeto.todesk.module_log;

import androidx.core.util.Pools;

/**
 * 待写入xlog的日志事件，通过对象池复用
 */
public class LogEvent {


    public static Pools.Pool<LogEvent> pool = new Pools.SynchronizedPool<>(64);

    public int type;
    public String tag;
    public String message;

    public static LogEvent obtain(int type, String tag, String message) {
        LogEvent event = pool.acquire();
        if (event == null) {
            event = new LogEvent();
        }

        event.type = type;
        event.tag = tag;
        event.message = message;
        return event;
    }

    public void recycle() {
        // Fields are not cleared here; obtain overwrites them when the record is reused.
        pool.release(this);
    }

}
