/*
 * Writes log text to files through the Mars xlog library without blocking callers. The level
 * methods confirm that the native library works, then queue a LogEvent. The XLOG_QUEUE thread
 * takes events in arrival order and calls the matching xlog method. getInstance opens the appender
 * before starting that thread, and isNativeLoaded probes the library once and caches the outcome
 * in static flags guarded by loadLock. close and flush call the appender directly, so a flush does
 * not wait for events still in the queue.
 */
package com.valdeto.todesk.module_log;

import android.content.Context;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mars.xlog.Xlog;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * XLogger  内部用XLog输出到文件 对外统一通过Logger接口
 */
public class XLogger implements Logger, Runnable {

    /**
     * 60*60*24*3 = 259200, the number of seconds in three days, passed to setMaxAliveTime.
     */
    public static final Long MAX_ALIVE_TIME = 60 * 60 * 24 * 3L;
    /**
     * 1024*1024 = 1048576, the 1M limit passed to setMaxFileSize.
     */
    public static final Long MAX_FILE_SIZE = 1024 * 1024L;

    public static volatile XLogger instance = null;
    /**
     * Checked by every level method and by close and flush; openAppender sets it to true.
     */
    public static volatile boolean enabled = true;
    /**
     * nativeChecked records that the one-time probe has run; nativeLoaded holds its outcome.
     */
    public static volatile boolean nativeChecked = false;
    public static volatile boolean nativeLoaded = false;
    public static final Object loadLock = new Object();

    public static volatile String logDir = null;
    public static volatile String cacheDir = null;


    //写日志的子线程
    public Thread worker;


    /**
     * 日志事件队列，由写日志的子线程消费
     */
    public final LinkedBlockingQueue<LogEvent> queue = new LinkedBlockingQueue<>();


    public static XLogger getInstance() {
        if (instance == null) {
            synchronized (XLogger.class) {
                if (instance == null) {
                    // The appender is opened and the worker started before the instance is
                    // published, so a thread that sees a non-null instance sees that setup done.
                    XLogger logger = new XLogger();
                    logger.startWorker();
                    instance = logger;
                }
            }
        }
        return instance;
    }

    /**
     * 当前应用包名，为空时返回空串
     */
    public static String getPackageNameSafe() {
        String ret = BaseAppUtil.getAppContext().getPackageName();
        // Falls back to an empty string so Xlog.open receives a non-null package name.
        return TextUtils.isEmpty(ret) ? "" : ret;
    }

    public final void enqueue(int type, String tag, String message) {
        LogEvent event = LogEvent.obtain(type, tag, message);
        // offer on this unbounded queue does not block, so callers return at once and events
        // accumulate if the worker falls behind.
        queue.offer(event);
    }

    /**
     * If System.loadLibrary fails to link, the load is retried through ReLinker in force mode; any
     * error ReLinker throws propagates to the caller.
     */
    public static void loadLibrarySafely(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError linkError) {
            relinkLibrary(libName);
        }

    }

    public static void relinkLibrary(String libName) {
        ReLinker.force().loadLibrary(BaseAppUtil.getAppContext(), libName);
    }

    /**
     * Loads both libraries in the same order as openAppender, then proves them usable by writing
     * one line at each xlog level; any throwable from either stage yields false.
     */
    public static boolean tryLoadNativeLibs() {

        try {
            loadLibrarySafely("c++_shared");
            loadLibrarySafely("marsxlog");
        } catch (Throwable tr) {
            return false;
        }

        boolean success = true;
        try {
            com.tencent.mars.xlog.Log.i("t", "t");
            com.tencent.mars.xlog.Log.v("t", "t");
            com.tencent.mars.xlog.Log.w("t", "t");
            com.tencent.mars.xlog.Log.e("t", "t");
            com.tencent.mars.xlog.Log.d("t", "t");
            com.tencent.mars.xlog.Log.f("t", "t");
        } catch (Throwable tr) {
            success = false;
        }

        return success;
    }

    // 首次调用时试写各级日志检测native库是否可用，失败则尝试重新加载，结果只检测一次
    public static boolean isNativeLoaded() {
        // nativeChecked is set inside the lock only after nativeLoaded, and both are volatile, so
        // a thread that sees nativeChecked true also sees the final result.
        if (!nativeChecked) {
            synchronized (loadLock) {
                if (!nativeChecked) {
                    try {
                        com.tencent.mars.xlog.Log.i("t", "t");
                        com.tencent.mars.xlog.Log.v("t", "t");
                        com.tencent.mars.xlog.Log.w("t", "t");
                        com.tencent.mars.xlog.Log.e("t", "t");
                        com.tencent.mars.xlog.Log.d("t", "t");
                        com.tencent.mars.xlog.Log.f("t", "t");
                        nativeLoaded = true;
                    } catch (Throwable tr) {
                        try {
                            // The first probe failed: reload the libraries and probe again; a
                            // false result leaves nativeLoaded false for good.
                            if (tryLoadNativeLibs()) {
                                nativeLoaded = true;
                            }
                        } catch (Throwable loadError) {
                            // If reloading throws, the probe is still marked done so later calls
                            // return false without retrying, while this caller receives the error.
                            nativeChecked = true;
                            throw loadError;
                        }
                    }
                    nativeChecked = true;
                }
            }
        }

        return nativeLoaded;
    }

    @Override
    public void close() {
        if (enabled && isNativeLoaded()) {
            com.tencent.mars.xlog.Log.appenderClose();
        }
    }

    @Override
    public int v(String tag, String msg) {
        if (!enabled || !isNativeLoaded()) return 0;
        // Codes 0 to 4 (verbose to error) are what run switches on; returning 1 means the event
        // was queued, not that it was written.
        enqueue(0, tag, msg);
        return 1;
    }

    @Override
    public int d(String tag, String msg) {
        if (!enabled || !isNativeLoaded()) return 0;
        enqueue(1, tag, msg);
        return 1;
    }

    @Override
    public int i(String tag, String msg) {
        if (!enabled || !isNativeLoaded()) return 0;
        enqueue(2, tag, msg);
        return 1;
    }

    @Override
    public int w(String tag, String msg) {
        if (!enabled || !isNativeLoaded()) return 0;
        enqueue(3, tag, msg);
        return 1;
    }

    @Override
    public int e(String tag, String msg) {
        if (!enabled || !isNativeLoaded()) return 0;
        enqueue(4, tag, msg);
        return 1;
    }

    @Override
    public void flush() {
        if (enabled && isNativeLoaded()) {
            com.tencent.mars.xlog.Log.appenderFlush();
        }
    }

    public final void startWorker() {
        // 1 in debug builds and 2 otherwise, passed to Xlog.open as its second argument.
        int mode = BaseAppUtil.isDebug() ? 1 : 2;

        Context context = BaseAppUtil.getAppContext();

        try {
            openAppender(context, mode);

        } catch (UnsatisfiedLinkError linkError) {
            try {
                relinkLibrary("c++_shared");
                relinkLibrary("marsxlog");
                openAppender(context, mode);
            } catch (Throwable tr) {
                android.util.Log.e("LogConfig", android.util.Log.getStackTraceString(tr));
            }
        }

        // The worker runs this object's run loop and is the only consumer of queue.
        worker = new Thread(this, "XLOG_QUEUE");
        worker.start();
    }

    public void openAppender(Context context, int mode) {
        // Without a context nothing is loaded, enabled or opened, and both directory fields stay
        // null.
        if (context == null) {
            return;
        }
        loadLibrarySafely("c++_shared");
        loadLibrarySafely("marsxlog");
        enabled = true;
        // Log files go to an xlog folder under the external app files directory, the cache to a
        // cache folder under internal files.
        logDir = context.getExternalFilesDir(null) + File.separator + "xlog";
        cacheDir = context.getFilesDir() + File.separator + "cache";
        Xlog.open(false,
                mode,
                0,
                cacheDir,
                logDir,
                getPackageNameSafe(),
                "b26a699738788e73e22986980f27b68674bce02873e4fa3ed89ac07d564f1a1e4103202d7044ef973af7de7aa5aaa12cb315d63e9ee92370abb0ac76d45ee684"
        );

        // xlog's own console echo is turned off; in debug builds console output comes from
        // AndroidLogger through the composite instead.
        com.tencent.mars.xlog.Log.setConsoleLogOpen(false);
        Xlog xlog = new Xlog();

        // 设置日志最大保留时长
        xlog.setMaxAliveTime(0, MAX_ALIVE_TIME);
        // 设置单个日志文件最大大小,1M
        xlog.setMaxFileSize(0, MAX_FILE_SIZE);

        // Installing this Xlog makes the static com.tencent.mars.xlog.Log calls, in run and in the
        // probes, write through it.
        com.tencent.mars.xlog.Log.setLogImp(xlog);
    }



    @Override
    public void run() {
        while (true) {
            LogEvent e = null;
            try {
                try {
                    // take blocks until an event arrives, so the thread waits without spinning.
                    e = queue.take();
                    switch (e.type) {
                        //verbose
                        case 0: {
                            com.tencent.mars.xlog.Log.v(e.tag, e.message);
                            break;
                        }
                        //debug
                        case 1: {
                            com.tencent.mars.xlog.Log.d(e.tag, e.message);
                            break;
                        }
                        //info
                        case 2: {
                            com.tencent.mars.xlog.Log.i(e.tag, e.message);
                            break;
                        }
                        //warn
                        case 3: {
                            com.tencent.mars.xlog.Log.w(e.tag, e.message);
                            break;
                        }
                        //error
                        case 4: {
                            com.tencent.mars.xlog.Log.e(e.tag, e.message);
                            break;
                        }
                        default:
                            // Level methods only queue codes 0 to 4; any other code throws out of
                            // the loop after the finally block recycles the event, which ends the
                            // worker thread.
                            throw new RuntimeException("invalid event:" + e.type + "," + e.tag + "," + e.message);
                    }
                } catch (InterruptedException tr) {
                    // An interrupt is printed and the loop continues, so interrupting the thread
                    // does not stop it.
                    tr.printStackTrace();
                }
            } finally {
                // Recycling in finally returns the event to the pool even if writing throws; e
                // stays null when take was interrupted, so nothing is released twice.
                if(e != null) {
                    e.recycle();
                }
            }
        }
    }
}
