// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import androidx.annotation.Nullable;

import app.webrtc.bridge.VideoProcessorBridge;

/** Sits between a capturer and its video source and passes (possibly changed) frames to the sink. */
public interface VideoProcessor extends CapturerObserver {
    class FrameAdaptationParameters {
        public final int cropX;
        public final int cropY;
        public final int cropWidth;
        public final int cropHeight;
        public final int scaleWidth;
        public final int scaleHeight;
        public final long timestampNs;
        public final boolean drop;

        public FrameAdaptationParameters(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth,
                                         int scaleHeight, long timestampNs, boolean drop) {
            this.cropX = cropX;
            this.cropY = cropY;
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
            this.scaleWidth = scaleWidth;
            this.scaleHeight = scaleHeight;
            this.timestampNs = timestampNs;
            this.drop = drop;
        }
    }

    default void onFrameCaptured(VideoFrame frame, FrameAdaptationParameters parameters) {
        VideoProcessorBridge.deliverAdaptedFrame(this, frame, parameters);
    }

    void setSink(@Nullable VideoSink sink);
}
