/*
 * Narrows the parent encoder factory's codec check to a per-codec list of codec-name prefixes
 * combined with minimum Android SDK levels. isSupportedInCurrentSdk dispatches on the MIME type to
 * one private check per codec, and any type other than VP8, VP9, H264 and H265 is rejected. Each
 * check upper-cases both the codec name and the prefix, so matching ignores case. The constructors
 * pass their arguments straight to the parent, and the class adds no state of its own.
 */
package org.webrtc;

import android.media.MediaCodecInfo;
import android.os.Build;

import androidx.annotation.Nullable;

public class MediaCodecHardwareVideoEncoderFactory extends HardwareVideoEncoderFactory {

    public MediaCodecHardwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        super(sharedContext, enableIntelVp8Encoder, enableH264HighProfile);
    }

    public MediaCodecHardwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile, @Nullable Predicate<MediaCodecInfo> codecAllowedPredicate) {
        super(sharedContext, enableIntelVp8Encoder, enableH264HighProfile, codecAllowedPredicate);
    }

    private boolean isHardwareSupportedInCurrentSdkH264(MediaCodecInfo info) {
        // H.264编码异常机型
        if (HardwareVideoEncoderFactory.H264_HW_EXCEPTION_MODELS.contains(Build.MODEL)) {
            return false;
        }

        boolean isSupported;
        // Both sides are upper-cased, so a name written as "omx.a.b" still matches a prefix
        // written as "OMX.A.".
        String name = info.getName().toUpperCase();
        // Five prefixes qualify: the first from SDK 19, the other four from SDK 21, so on SDK 19
        // or 20 only the first prefix passes.
        isSupported = (name.startsWith("OMX.qcom.".toUpperCase()) && (Build.VERSION.SDK_INT >= 19))
                || (name.startsWith("OMX.Exynos.".toUpperCase()) && (Build.VERSION.SDK_INT >= 21))
                || (name.startsWith("OMX.hisi.".toUpperCase()) && (Build.VERSION.SDK_INT >= 21))
                || (name.startsWith("OMX.mtk.".toUpperCase()) && (Build.VERSION.SDK_INT >= 21))
                || (name.startsWith("OMX.rk.".toUpperCase()) && (Build.VERSION.SDK_INT >= 21));
        return isSupported;
    }

    private boolean isHardwareSupportedInCurrentSdkH265(MediaCodecInfo info) {
        boolean isSupported;
        String name = info.getName().toUpperCase();
        // Same table as H.264 minus its fifth prefix, and without the device-model exclusion.
        isSupported = (name.startsWith("OMX.qcom.".toUpperCase()) && (Build.VERSION.SDK_INT >= 19))
                || (name.startsWith("OMX.Exynos.".toUpperCase()) && (Build.VERSION.SDK_INT >= 21))
                || (name.startsWith("OMX.hisi.".toUpperCase()) && (Build.VERSION.SDK_INT >= 21))
                || (name.startsWith("OMX.mtk.".toUpperCase()) && (Build.VERSION.SDK_INT >= 21));

        return isSupported;
    }

    private boolean isHardwareSupportedInCurrentSdkVp8(MediaCodecInfo info) {
        String name = info.getName().toUpperCase();
        // The first prefix needs SDK 19, the second SDK 23, and the third SDK 21 plus the parent's
        // enableIntelVp8Encoder flag.
        return ((name.startsWith("OMX.qcom.".toUpperCase()) && (Build.VERSION.SDK_INT >= 19)))
                || ((name.startsWith("OMX.Exynos.".toUpperCase()) && (Build.VERSION.SDK_INT >= 23)))
                || ((name.startsWith("OMX.Intel.".toUpperCase()) && (Build.VERSION.SDK_INT >= 21) && enableIntelVp8Encoder));
    }

    private boolean isHardwareSupportedInCurrentSdkVp9(MediaCodecInfo info) {
        String name = info.getName().toUpperCase();
        // Either of the two prefixes qualifies, but only from SDK 24, one threshold for both.
        return (name.startsWith("OMX.qcom.".toUpperCase()) || (name.startsWith("OMX.Exynos.".toUpperCase())))
                && (Build.VERSION.SDK_INT >= 24);
    }

    @Override
    public boolean isSupportedInCurrentSdk(MediaCodecInfo info, VideoCodecMimeType type) {
        switch (type) {
            case VP8:
                return isHardwareSupportedInCurrentSdkVp8(info);
            case VP9:
                return isHardwareSupportedInCurrentSdkVp9(info);
            case H264:
                return isHardwareSupportedInCurrentSdkH264(info);
            case H265:
                return isHardwareSupportedInCurrentSdkH265(info);
        }
        // Reached for every type without a case above, so those types count as unsupported.
        return false;
    }
}
