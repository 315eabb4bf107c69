/*
 * Public level and maxEncodeBitRate pair with a toString for logging; both start at 0.
 */
package com.valdeto.zulerengine.model;

public class EncoderSetting {
    public int level;
    public int maxEncodeBitRate;
    @Override
    public String toString() {
        return "EncoderSetting{" +
                "level=" + level +
                ", maxEncodeBitRate=" + maxEncodeBitRate +
                '}';
    }
}
