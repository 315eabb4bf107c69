/*
 * Callback told of frame size changes and ready frames, each with a consume mode.
 */
package com.valdeto.desktop.common_module.utils;

public interface FrameArrivedCallback {
    void onFrameSizeChanged(int width, int height, int consumeMode);

    void onFrameReady(int consumeMode);
}
