/*
 * On each change notification, starts running the task every 500 ms on the given executor, unless
 * a poll it scheduled earlier is still active. The Handler passed to the constructor decides which
 * thread receives onChange.
 */
package com.valdeto.desktop.common_module.update;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 下载监听器
 */
public class DownloadChangeObserver extends ContentObserver {
    public Runnable task;
    public ScheduledExecutorService executor;
    private ScheduledFuture<?> future;

    public DownloadChangeObserver(Handler handler, Runnable task, ScheduledExecutorService executor) {
        super(handler);
        this.task = task;
        this.executor = executor;
    }


    @Override
    public void onChange(boolean selfChange) {
        //开启轮询更新进度
        if (future == null || future.isDone()) {
            // A periodic future is done only after it is cancelled, the task throws, or the
            // executor shuts down, so repeated notifications share one poll.
            future = executor.scheduleAtFixedRate(task, 0, 500, TimeUnit.MILLISECONDS);
        }
    }
}
