package com.valdeto.muses.nativePort;

/**
 * Receives copies of rendered frames.
 */
public interface OnRenderFrameReportCallback {

    /**
     * 上报当前的渲染帧的数据.
     *
     * @param frame 当前帧的数据
     * @param displayOrientation 当前传递的数据对应的方向
     */
    void onRenderFrameReport(byte[] frame, int frameWidth, int frameHeight, int displayOrientation);
}
