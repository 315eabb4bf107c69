/*
 * Turns a frame count collected over an interval into frames per second, reports it, then restarts
 * the interval and clears the count.
 */
package com.valdeto.desktop.debug_module.rate;

public class RcvFrameTask extends ARateTask {
    public long startTime;
    /**
     * Read and cleared by the sampling run each time it reports.
     */
    public volatile int frames;
    public int rateCount;

    @Override
    public void run() {
        if (this.startTime < 0) return;
        long elapse = (System.currentTimeMillis() - this.startTime);
        // Example: 90 frames over 1500 ms gives 90 * 1000 / 1500 = 60; integer division drops any
        // fraction.
        int fps = (int) (frames * 1000 / elapse);
        rateCount++;
        if (getCallback() != null) {
            try {
                getCallback().onRate(getName(), rateCount, fps);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        this.startTime = System.currentTimeMillis();
        this.frames = 0;
    }
}
