package com.valdeto.desktop.debug_module.rate;

import com.valdeto.desktop.debug_module.statistics.DataStatistics;

public class RateMonitorManager$1 implements RateCallback {
    @Override
    public void onRate(String name, int rateCount, int rate) {
        // Publishes the frame rate as the controlling side's received frames.
        DataStatistics.getInstance().getControl().setRcvFrames(rate);
    }
}
