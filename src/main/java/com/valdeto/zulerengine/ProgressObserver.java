package com.valdeto.zulerengine;

/**
 * 一些带进度的操作
 */
public interface ProgressObserver {
    /**
     * Reports progress of one operation; current counts up toward total, and type says which
     * operation it is.
     */
    void onProgress(String type, int current, int total);
}
