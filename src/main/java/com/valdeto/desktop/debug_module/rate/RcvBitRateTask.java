/*
 * Turns a byte count collected over an interval into a per-second rate, reports it with a running
 * sample number, then starts a new interval.
 */
package com.valdeto.desktop.debug_module.rate;

public class RcvBitRateTask extends ARateTask {

    public boolean pending;
    public long startTime;
    public int byteCount;
    public int count;

    public void reset() {
        pending = true;
        byteCount = 0;
        startTime = System.currentTimeMillis();
    }


    @Override
    public void run() {
        // A negative start time pauses sampling: the run returns without reporting or resetting.
        if (startTime < 0) return;
        try {
            long elapse = (System.currentTimeMillis() - startTime);
            // Example: 2500 bytes over 1250 ms gives 2500 * 1000 / 1250 = 2000 per second; the
            // long constant keeps the product in long arithmetic.
            int rate = (int) (byteCount * 1000L / elapse);
            count++;

            if (getCallback() != null) {
                getCallback().onRate(getName(), count, rate);
            }
        } catch (Exception e) {
            // A failure such as a zero elapsed time is only printed; the interval is still reset
            // below.
            e.printStackTrace();
        }
        reset();
    }
}
