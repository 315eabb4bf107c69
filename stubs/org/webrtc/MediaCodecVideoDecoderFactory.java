// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import android.media.MediaCodecInfo;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** Decoders backed by the device's MediaCodec decoders that pass the predicate. */
public class MediaCodecVideoDecoderFactory implements VideoDecoderFactory {
    private static volatile boolean enableH265 = false;

    @Nullable
    private final EglBase.Context sharedContext;
    @Nullable
    private final Predicate<MediaCodecInfo> codecAllowedPredicate;

    public MediaCodecVideoDecoderFactory(@Nullable EglBase.Context sharedContext,
                                         @Nullable Predicate<MediaCodecInfo> codecAllowedPredicate) {
        this.sharedContext = sharedContext;
        this.codecAllowedPredicate = codecAllowedPredicate;
    }

    public static void setEnableH265(boolean enable) {
        enableH265 = enable;
    }

    @Nullable
    MediaCodecInfo findCodecForType(VideoCodecMimeType type) {
        if (type == VideoCodecMimeType.H265 && !enableH265) {
            return null;
        }
        return MediaCodecUtils.findCodec(false, type, codecAllowedPredicate);
    }

    @Nullable
    @Override
    public VideoDecoder createDecoder(VideoCodecInfo codecType) {
        VideoCodecMimeType type = VideoCodecMimeType.fromName(codecType.getName());
        MediaCodecInfo info = type == null ? null : findCodecForType(type);
        return info == null ? null : new RawVideoCodec.Decoder(info.getName());
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        List<VideoCodecInfo> supported = new ArrayList<>();
        for (VideoCodecMimeType type : VideoCodecMimeType.values()) {
            if (findCodecForType(type) != null) {
                supported.add(MediaCodecUtils.codecInfoFor(type, false));
            }
        }
        return supported.toArray(new VideoCodecInfo[0]);
    }
}
