/*
 * Variant of the parent encoder factory that accepts any codec MediaCodecUtils reports as
 * software-backed, for every MIME type alike, on SDK 19 or later.
 */
package org.webrtc;

import android.media.MediaCodecInfo;
import android.os.Build;

import androidx.annotation.Nullable;

public class MediaCodecSoftwareVideoEncoderFactory extends HardwareVideoEncoderFactory {

    public MediaCodecSoftwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        super(sharedContext, enableIntelVp8Encoder, enableH264HighProfile);
    }

    public MediaCodecSoftwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile, @Nullable Predicate<MediaCodecInfo> codecAllowedPredicate) {
        super(sharedContext, enableIntelVp8Encoder, enableH264HighProfile, codecAllowedPredicate);
    }

    @Override
    public boolean isSupportedInCurrentSdk(MediaCodecInfo info, VideoCodecMimeType type) {
        // The type argument is not read, so one codec qualifies for every codec type; below SDK 19
        // every codec is rejected.
        return (MediaCodecUtils.isSoftwareSupported(info) && (Build.VERSION.SDK_INT >= 19));
    }
}
