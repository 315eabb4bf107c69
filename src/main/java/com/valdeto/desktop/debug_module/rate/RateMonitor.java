/*
 * Runs named rate tasks repeatedly on one background thread, keeping at most one schedule per
 * name, so starting a name again replaces its earlier task. The single shared instance is used by
 * every caller; start and stop are synchronized on it, so the name map only changes under that
 * lock.
 */
package com.valdeto.desktop.debug_module.rate;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class RateMonitor {

    /**
     * Maps each task name to its scheduled handle; a name is removed when it is stopped.
     */
    public final HashMap<String, ScheduledFuture<?>> tasks = new HashMap<>();

    /**
     * A pool of one thread, so scheduled tasks run one after another, never at the same time.
     */
    public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1, new ThreadFactory() {
        public int threadNumber;

        @Override
        public Thread newThread(Runnable r) {
            threadNumber++;
            return new Thread(r, "rate_monitor_" + threadNumber);
        }
    });

    public static final RateMonitor instance = new RateMonitor();

    /**
     * Runs the task every period ms under its name, replacing a task already running under it.
     */
    public synchronized void start(ARateTask task, long period) {
        stop(task.getName());
        tasks.put(task.getName(), executor.scheduleAtFixedRate(task, period, period, TimeUnit.MILLISECONDS));
    }

    public synchronized void stop(String name) {
        ScheduledFuture<?> future = tasks.remove(name);
        if (future != null) {
            // cancel(false) lets a run already in progress finish without interrupting it; no
            // later runs follow.
            future.cancel(false);
        }
    }

}
