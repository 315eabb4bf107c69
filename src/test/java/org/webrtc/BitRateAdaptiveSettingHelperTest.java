package org.webrtc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gear table sent to the encoder: parsed from the settings JSON, picked by encoder type, level and net type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitRateAdaptiveSettingHelperTest {
    private final BitRateAdaptiveSettingHelper helper = BitRateAdaptiveSettingHelper.INSTANCE;

    @After
    public void tearDown() {
        helper.resetToDefault();
    }

    @Test
    public void gearTableFollowsEncoderLevelAndNetType() throws Exception {
        helper.setBitRateAdaptiveSetting("{\"p2prtt\":30,\"h264GearArray\":[{\"level\":2,\"maxEncodeBitRate\":3000},"
                + "{\"level\":3,\"maxEncodeBitRate\":5000}],\"defaultGearArray\":[{\"level\":2,\"maxEncodeBitRate\":800}]}");
        JSONObject relayed = new JSONObject(helper.getWebRtcParamJson());
        assertEquals(100, relayed.getInt("rtt"));
        assertEquals(3000, relayed.getInt("maxEncodeBitrate"));
        assertEquals(5000, relayed.getInt("nextGearMaxEncodeBitrate"));

        helper.setCurNetType(BitRateAdaptiveSettingHelper.NET_TYPE_P2P);
        JSONObject p2p = new JSONObject(helper.getWebRtcParamJson());
        assertEquals(30, p2p.getInt("rtt"));
        assertEquals(4500, p2p.getInt("maxEncodeBitrate"));

        // the software encoder uses the default table; a missing next gear falls back to the last entry
        helper.setCurEncoderType(BitRateAdaptiveSettingHelper.SOFT_CODEC);
        helper.setCurNetType(BitRateAdaptiveSettingHelper.NET_TYPE_RU);
        assertEquals(800, helper.getCurGearMaxEncoderBitrate());
        assertEquals(800, helper.getNextGearMaxEncoderBitrate());
        // a level with no gear gives the 10M default
        helper.setCurGearLevel(5);
        assertEquals(BitRateAdaptiveSettingHelper.DEFAULT_MAX_ENCODE_BITRATE, helper.getCurGearMaxEncoderBitrate());
    }

    @Test
    public void badJsonLeavesTheTablesAsTheyWere() {
        helper.setBitRateAdaptiveSetting("{\"h264GearArray\":[{\"level\":2,\"maxEncodeBitRate\":3000}]}");
        helper.setBitRateAdaptiveSetting("{\"h264GearArray\":[{\"level\":");
        helper.setBitRateAdaptiveSetting((String) null);
        assertEquals(3000, helper.getCurGearMaxEncoderBitrate());
        RtpParameters.RcRtpParameters params = helper.getRcRtpParams();
        assertEquals(0, params.getEnableBitrateAdjust());
        assertEquals(helper.getWebRtcParamJson(), params.getGearSettingTable());
    }
}
