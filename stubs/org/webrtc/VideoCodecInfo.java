// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** A codec by name with its format parameters. */
public class VideoCodecInfo {
    public static final String H264_FMTP_PROFILE_LEVEL_ID = "profile-level-id";
    public static final String H264_FMTP_LEVEL_ASYMMETRY_ALLOWED = "level-asymmetry-allowed";
    public static final String H264_FMTP_PACKETIZATION_MODE = "packetization-mode";
    public static final String H264_PROFILE_CONSTRAINED_BASELINE = "42e0";
    public static final String H264_PROFILE_CONSTRAINED_HIGH = "640c";
    public static final String H264_LEVEL_3_1 = "1f";
    public static final String H264_CONSTRAINED_HIGH_3_1 = H264_PROFILE_CONSTRAINED_HIGH + H264_LEVEL_3_1;
    public static final String H264_CONSTRAINED_BASELINE_3_1 = H264_PROFILE_CONSTRAINED_BASELINE + H264_LEVEL_3_1;

    public final String name;
    public final Map<String, String> params;
    @Deprecated
    public final int payload;

    public VideoCodecInfo(String name, Map<String, String> params) {
        this.payload = 0;
        this.name = name;
        this.params = params != null ? params : new HashMap<>();
    }

    @Deprecated
    public VideoCodecInfo(int payload, String name, Map<String, String> params) {
        this.payload = payload;
        this.name = name;
        this.params = params != null ? params : new HashMap<>();
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof VideoCodecInfo)) return false;
        VideoCodecInfo otherInfo = (VideoCodecInfo) obj;
        return name.equalsIgnoreCase(otherInfo.name) && params.equals(otherInfo.params);
    }

    @Override
    public int hashCode() {
        Object[] values = {name.toUpperCase(Locale.ROOT), params};
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return "VideoCodec{" + name + " " + params + "}";
    }
}
