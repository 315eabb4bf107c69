// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import java.util.Locale;

/** WebRTC's own (software) codecs: VP8, VP9, H264 and AV1, always present. */
class SoftwareVideoCodecs {
    static final VideoCodecMimeType[] TYPES = {VideoCodecMimeType.VP8, VideoCodecMimeType.VP9,
            VideoCodecMimeType.H264, VideoCodecMimeType.AV1};

    static boolean supports(VideoCodecInfo info) {
        VideoCodecMimeType type = VideoCodecMimeType.fromName(info.getName());
        for (VideoCodecMimeType t : TYPES) {
            if (t == type) return true;
        }
        return false;
    }

    static VideoCodecInfo[] supportedCodecs() {
        VideoCodecInfo[] infos = new VideoCodecInfo[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            infos[i] = MediaCodecUtils.codecInfoFor(TYPES[i], false);
        }
        return infos;
    }

    static String implementationName(VideoCodecInfo info) {
        String name = info.getName().toUpperCase(Locale.ROOT);
        return name.equals("H264") ? "OpenH264" : name.equals("AV1") ? "libaom" : "libvpx";
    }
}
