package com.valdeto.desktop.debug_module.rate;

import com.valdeto.desktop.debug_module.statistics.DataStatistics;

public class RateMonitorManager$2 implements RateCallback {
    @Override
    public void onRate(String name, int rateCount, int rate) {
        // Publishes the byte rate as the controlling side's received byte rate.
        DataStatistics.getInstance().getControl().setRcvByteRate(rate);
    }
}
