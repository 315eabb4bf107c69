/*
 * Holds H.265 SDP fmtp parameter names and builds a map of default values for them.
 */
package org.webrtc;

import java.util.HashMap;
import java.util.Map;

class H265Utils {

    public H265Utils() {
    }

    public static final String H265_FMTP_LEVEL_ID = "level-id";

    public static final String H265_FMTP_PROFILE_ID = "profile-id";

    public static final String H265_FMTP_PROFILE_SPACE = "profile-space";

    public static final String H265_FMTP_TIER_FLAG = "tier-flag";

    public static final String kH265_Fmtp_Generic_Descriptor = "generic-descriptor";

    /**
     * Each call returns a new mutable HashMap, so a caller can change its copy without affecting
     * later calls. All five values are stored as strings, the form fmtp parameters take in SDP
     * text.
     */
    public static Map<String, String> getDefaultH265Params() {
        Map<String, String> params = new HashMap<>();
        params.put(H265_FMTP_LEVEL_ID, "120");
        params.put(H265_FMTP_PROFILE_ID, "1");
        params.put(H265_FMTP_PROFILE_SPACE, "0");
        params.put(H265_FMTP_TIER_FLAG, "0");
        params.put(kH265_Fmtp_Generic_Descriptor, "1");
        return params;
    }
}
