package com.valdeto.desktop.debug_module.rate;

import com.valdeto.desktop.debug_module.statistics.DataStatistics;

public class RateMonitorManager$4 implements RateCallback {
    @Override
    public void onRate(String name, int rateCount, int rate) {
        // Publishes the rate as the controlled side's network speed.
        DataStatistics.getInstance().getControlled().setNetSpeed(rate);
    }
}
