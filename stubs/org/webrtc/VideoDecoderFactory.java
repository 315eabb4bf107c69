// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import androidx.annotation.Nullable;

import app.webrtc.bridge.VideoDecoderFactoryBridge;

/** Makes decoders for the codecs it lists. */
public interface VideoDecoderFactory {
    @Deprecated
    @Nullable
    default VideoDecoder createDecoder(String codecType) {
        return VideoDecoderFactoryBridge.createDecoderByName(this, codecType);
    }

    @Nullable
    default VideoDecoder createDecoder(VideoCodecInfo info) {
        return VideoDecoderFactoryBridge.createDecoderForCodec(this, info);
    }

    default VideoCodecInfo[] getSupportedCodecs() {
        return VideoDecoderFactoryBridge.getSupportedCodecs(this);
    }
}
