package com.valdeto.zulerengine;

/**
 * 一些带进度的操作
 */
public interface ProgressObserver {
    /**
     * Reports the connect progress of a room: the step reached (Constant.LICODE_CONNECT_STEP_1 to
     * 6) and the percent to show.
     */
    void onProgress(String roomName, int step, int percent);
}
