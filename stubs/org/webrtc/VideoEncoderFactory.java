// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import androidx.annotation.Nullable;

/** Makes encoders for the codecs it lists. */
public interface VideoEncoderFactory {
    interface VideoEncoderSelector {
        void onCurrentEncoder(VideoCodecInfo info);

        @Nullable
        VideoCodecInfo onAvailableBitrate(int kbps);

        @Nullable
        default VideoCodecInfo onResolutionChange(int width, int height) {
            return app.webrtc.bridge.VideoEncoderSelectorBridge.selectEncoder(this, width, height);
        }

        @Nullable
        VideoCodecInfo onEncoderBroken();
    }

    @Nullable
    VideoEncoder createEncoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();

    default VideoCodecInfo[] getImplementations() {
        return getSupportedCodecs();
    }

    @Nullable
    default VideoEncoderSelector getEncoderSelector() {
        return null;
    }
}
