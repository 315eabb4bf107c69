/*
 * Called once per sample with the task name, a running sample count and the computed rate.
 */
package com.valdeto.desktop.debug_module.rate;

public interface RateCallback {
    void onRate(String name,int rateCount,int rate);
}
