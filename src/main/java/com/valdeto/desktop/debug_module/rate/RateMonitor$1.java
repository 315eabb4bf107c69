package com.valdeto.desktop.debug_module.rate;

import java.util.concurrent.ThreadFactory;

/**
 * Names threads rate_monitor_1, rate_monitor_2 and so on, counting up from the first thread.
 */
public class RateMonitor$1 implements ThreadFactory {
    public int threadNumber;

    @Override
    public Thread newThread(Runnable r) {
        threadNumber++;
        return new Thread(r, "rate_monitor_" + threadNumber);
    }
}
