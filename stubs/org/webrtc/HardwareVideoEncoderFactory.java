// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import android.media.MediaCodecInfo;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Encoders backed by the device's MediaCodec encoders that this factory accepts. */
public class HardwareVideoEncoderFactory implements VideoEncoderFactory {
    /** Models whose H.264 hardware encoder misbehaves. */
    public static final List<String> H264_HW_EXCEPTION_MODELS =
            Arrays.asList("SAMSUNG-SGH-I337", "Nexus 7", "Nexus 4");

    private static volatile boolean enableH265 = false;

    @Nullable
    private final EglBase.Context sharedContext;
    protected final boolean enableIntelVp8Encoder;
    private final boolean enableH264HighProfile;
    @Nullable
    private final Predicate<MediaCodecInfo> codecAllowedPredicate;

    public HardwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder,
                                       boolean enableH264HighProfile) {
        this(sharedContext, enableIntelVp8Encoder, enableH264HighProfile, null);
    }

    public HardwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder,
                                       boolean enableH264HighProfile, @Nullable Predicate<MediaCodecInfo> codecAllowedPredicate) {
        this.sharedContext = sharedContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
        this.codecAllowedPredicate = codecAllowedPredicate;
    }

    public static void setEnableH265(boolean enable) {
        enableH265 = enable;
    }

    public static boolean isEnableH265() {
        return enableH265;
    }

    /** Whether the codec may be used for the type; by default any hardware-accelerated one. */
    public boolean isSupportedInCurrentSdk(MediaCodecInfo info, VideoCodecMimeType type) {
        return MediaCodecUtils.isHardwareAccelerated(info);
    }

    @Nullable
    private MediaCodecInfo findCodecForType(VideoCodecMimeType type) {
        if (type == VideoCodecMimeType.H265 && !enableH265) {
            return null;
        }
        return MediaCodecUtils.findCodec(true, type, info -> isSupportedInCurrentSdk(info, type)
                && (codecAllowedPredicate == null || codecAllowedPredicate.test(info)));
    }

    @Nullable
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo input) {
        VideoCodecMimeType type = VideoCodecMimeType.fromName(input.getName());
        if (type == null) {
            return null;
        }
        MediaCodecInfo info = findCodecForType(type);
        if (info == null) {
            return null;
        }
        return new RawVideoCodec.Encoder(info.getName(), MediaCodecUtils.isHardwareAccelerated(info));
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        List<VideoCodecInfo> supported = new ArrayList<>();
        for (VideoCodecMimeType type : new VideoCodecMimeType[] {VideoCodecMimeType.VP8, VideoCodecMimeType.VP9,
                VideoCodecMimeType.H264, VideoCodecMimeType.H265, VideoCodecMimeType.AV1}) {
            if (findCodecForType(type) != null) {
                if (type == VideoCodecMimeType.H264 && enableH264HighProfile) {
                    supported.add(MediaCodecUtils.codecInfoFor(type, true));
                }
                supported.add(MediaCodecUtils.codecInfoFor(type, false));
            }
        }
        return supported.toArray(new VideoCodecInfo[0]);
    }
}
