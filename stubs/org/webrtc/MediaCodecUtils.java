// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import androidx.annotation.Nullable;

/** Looks at the device's MediaCodec list: which codecs are hardware, which are software. */
public class MediaCodecUtils {
    static final String[] SOFTWARE_IMPLEMENTATION_PREFIXES = {"OMX.google.", "OMX.SEC.", "c2.android"};

    public static boolean isHardwareAccelerated(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= 29) {
            return info.isHardwareAccelerated();
        }
        return !isSoftwareOnly(info);
    }

    public static boolean isSoftwareOnly(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= 29) {
            return info.isSoftwareOnly();
        }
        String name = info.getName();
        for (String prefix : SOFTWARE_IMPLEMENTATION_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSoftwareSupported(MediaCodecInfo info) {
        return isSoftwareOnly(info);
    }

    static boolean codecSupportsType(MediaCodecInfo info, VideoCodecMimeType type) {
        for (String mimeType : info.getSupportedTypes()) {
            if (type.mimeType().equals(mimeType)) {
                return true;
            }
        }
        return false;
    }

    /** The first codec of the device list that encodes (or decodes) the type and passes the test. */
    @Nullable
    static MediaCodecInfo findCodec(boolean encoder, VideoCodecMimeType type, Predicate<MediaCodecInfo> accept) {
        MediaCodecInfo[] infos;
        try {
            infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        } catch (RuntimeException e) {
            Logging.e("MediaCodecUtils", "Cannot retrieve codec list", e);
            return null;
        }
        for (MediaCodecInfo info : infos) {
            if (info == null || info.isEncoder() != encoder) {
                continue;
            }
            if (codecSupportsType(info, type) && (accept == null || accept.test(info))) {
                return info;
            }
        }
        return null;
    }

    static VideoCodecInfo codecInfoFor(VideoCodecMimeType type, boolean highProfile) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        if (type == VideoCodecMimeType.H264) {
            params.put(VideoCodecInfo.H264_FMTP_LEVEL_ASYMMETRY_ALLOWED, "1");
            params.put(VideoCodecInfo.H264_FMTP_PACKETIZATION_MODE, "1");
            params.put(VideoCodecInfo.H264_FMTP_PROFILE_LEVEL_ID,
                    highProfile ? VideoCodecInfo.H264_CONSTRAINED_HIGH_3_1 : VideoCodecInfo.H264_CONSTRAINED_BASELINE_3_1);
        } else if (type == VideoCodecMimeType.H265) {
            params.putAll(H265Utils.getDefaultH265Params());
        }
        return new VideoCodecInfo(type.name(), params);
    }
}
