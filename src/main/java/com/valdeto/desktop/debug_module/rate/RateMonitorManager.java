/*
 * Wires four rate tasks into the shared statistics: one frame-rate task and three byte-rate tasks,
 * each under its own key and each passing its rate to a statistics setter that notifies listeners.
 * start resets all four and schedules them once a second on the shared monitor; stop cancels them
 * by key. Because the monitor replaces a task already running under the same key, calling start
 * twice restarts the tasks instead of doubling them.
 */
package com.valdeto.desktop.debug_module.rate;

import com.valdeto.desktop.debug_module.statistics.DataStatistics;

public class RateMonitorManager {
    public final String fpsKey = "FPS";
    public final String bitKey = "BIT";
    public final String netControlKey = "NET_CONTROL";
    public final String netControlledKey = "NET_CONTROLLED";

    public static final RateMonitorManager instance = new RateMonitorManager();

    public final RcvFrameTask fpsTask = task(new RcvFrameTask(), fpsKey, new RateCallback() {
        @Override
        public void onRate(String name, int rateCount, int rate) {
            DataStatistics.getInstance().getControl().setRcvFrames(rate);
        }
    });

    public final RcvBitRateTask bitTask = task(new RcvBitRateTask(), bitKey, new RateCallback() {
        @Override
        public void onRate(String name, int rateCount, int rate) {
            DataStatistics.getInstance().getControl().setRcvByteRate(rate);
        }
    });

    public final RcvBitRateTask netControlTask = task(new RcvBitRateTask(), netControlKey, new RateCallback() {
        @Override
        public void onRate(String name, int rateCount, int rate) {
            DataStatistics.getInstance().getControl().setNetSpeed(rate);
        }
    });

    public final RcvBitRateTask netControlledTask = task(new RcvBitRateTask(), netControlledKey, new RateCallback() {
        @Override
        public void onRate(String name, int rateCount, int rate) {
            DataStatistics.getInstance().getControlled().setNetSpeed(rate);
        }
    });

    /**
     * Sets the name and callback and returns the same task object, so a field can be created and
     * configured in one expression.
     */
    public static <T extends ARateTask> T task(T task, String name, RateCallback callback) {
        task.name = name;
        task.callback = callback;
        return task;
    }

    /**
     * Starts the four monitors, each sampling its counts once a second from now.
     */
    public void start() {
        // One timestamp for all four tasks, so their first samples cover the same interval.
        long now = System.currentTimeMillis();
        fpsTask.startTime = now;
        for (RcvBitRateTask task : new RcvBitRateTask[]{bitTask, netControlTask, netControlledTask}) {
            // reset also clears the byte count and stamps its own time; the next line replaces
            // that time with the shared one.
            task.reset();
            task.startTime = now;
        }
        for (ARateTask task : new ARateTask[]{fpsTask, bitTask, netControlTask, netControlledTask}) {
            // The first run comes 1000 ms after scheduling, then one every 1000 ms.
            RateMonitor.instance.start(task, 1000);
        }
    }

    public void stop() {
        for (String name : new String[]{fpsKey, bitKey, netControlKey, netControlledKey}) {
            RateMonitor.instance.stop(name);
        }
    }
}
