package org.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Encoder and decoder choice follows the per-codec strategy codes that the settings load into the helper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncoderDecoderSelectHelperTest {
    private final List<String> selections = new ArrayList<>();

    @After
    public void tearDown() {
        EncoderDecoderSelectHelper.getCurStrategy().clear();
        EncoderDecoderSelectReporter.setSelectInterface(null);
        EncoderDecoderSelectHelper.setDecoderMediaCodecFirst(true);
        ShadowMediaCodecList.reset();
    }

    private static void addCodec(String name, String mime, boolean encoder, boolean hardware) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setIsHardwareAccelerated(hardware).setIsSoftwareOnly(!hardware)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(encoder)
                        .setColorFormats(new int[] {19}).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build())
                .build());
    }

    private void report() {
        EncoderDecoderSelectReporter.setSelectInterface(new EncoderDecoderSelectInterface() {
            @Override
            public void onDecoderSelect(VideoCodecInfo codecInfo, String codecStrategy, String sourceName, boolean hardwareFirst, boolean startProcess) {
                selections.add("decoder " + codecInfo.name + " " + codecStrategy + " " + sourceName);
            }

            @Override
            public void onEncoderSelect(VideoCodecInfo codecInfo, String codecStrategy, String sourceName, boolean hardwareFirst, boolean startProcess) {
                selections.add("encoder " + codecInfo.name + " " + codecStrategy + " " + sourceName);
            }

            @Override
            public void reportSupportDecoderList(VideoCodecInfo[] decodecodec, VideoCodecInfo[] videoCodecs) {
            }

            @Override
            public void reportSupportEncoderList(VideoCodecInfo[] softwareCodec, VideoCodecInfo[] hardwareCodec) {
            }
        });
    }

    private static EncoderDecoderPriorityStrategy strategy(String encoder, String decoder) {
        EncoderDecoderPriorityStrategy strategy = new EncoderDecoderPriorityStrategy();
        strategy.encoder = encoder;
        strategy.decoder = decoder;
        return strategy;
    }

    @Test
    public void strategyCodesMapToMediaCodecAndHardwareOrder() {
        VideoCodecInfo h264 = new VideoCodecInfo("H264", new HashMap<>());
        // no entry, unknown names and unknown codes all give the default order
        assertTrue(EncoderDecoderSelectHelper.getEncoderSelectStrategy(h264).isMediaCodecHardwareFirst());
        EncoderDecoderSelectHelper.getCurStrategy().put("h264", strategy("ms_mh_rs", "RS_MH_MS"));
        EncoderSelectStrategy encoder = EncoderDecoderSelectHelper.getEncoderSelectStrategy(h264);
        assertTrue(encoder.isMediaCodecFirst());
        assertFalse(encoder.isMediaCodecHardwareFirst());
        assertFalse(EncoderDecoderSelectHelper.getDecoderSelectStrategy(h264).isMediaCodecFirst());
        assertTrue(EncoderDecoderSelectHelper.getDecoderSelectStrategy(new VideoCodecInfo("VP9", null)).isMediaCodecFirst());
        EncoderDecoderSelectHelper.getCurStrategy().put("vp8", strategy("bogus", "bogus"));
        assertTrue(EncoderDecoderSelectHelper.getEncoderSelectStrategy(new VideoCodecInfo("VP8", null)).isMediaCodecHardwareFirst());
    }

    @Test
    public void encoderFactoryPicksHardwareFirstAndWebRtcSoftwareWhenTheStrategySaysSo() {
        addCodec("OMX.qcom.video.encoder.avc", "video/avc", true, true);
        report();
        DefaultVideoEncoderFactory factory = new DefaultVideoEncoderFactory(null, true, false);
        VideoCodecInfo h264 = new VideoCodecInfo("H264", new HashMap<>());

        VideoEncoder hardware = factory.createEncoder(h264);
        assertNotNull(hardware);
        assertEquals("OMX.qcom.video.encoder.avc", hardware.getImplementationName());
        assertTrue(hardware.isHardwareEncoder());

        EncoderDecoderSelectHelper.getCurStrategy().put("h264", strategy("RS_MH_MS", ""));
        VideoEncoder software = factory.createEncoder(h264);
        assertFalse(software.isHardwareEncoder());
        assertEquals("[encoder H264 MH_MS_RS MediaCodecHardware, encoder H264 RS_MH_MS WebRtcSoftware]", selections.toString());
    }

    @Test
    public void decoderFactoryFallsBackToWebRtcSoftwareWhenNoMediaCodecDecodes() {
        addCodec("c2.android.vp8.decoder", "video/x-vnd.on2.vp8", false, false);
        report();
        DefaultVideoDecoderFactory factory = new DefaultVideoDecoderFactory(null);
        assertEquals("c2.android.vp8.decoder", factory.createDecoder(new VideoCodecInfo("VP8", null)).getImplementationName());
        assertEquals("OpenH264", factory.createDecoder(new VideoCodecInfo("H264", null)).getImplementationName());
        // the process-wide switch makes every factory prefer WebRTC's own decoders
        EncoderDecoderSelectHelper.setDecoderMediaCodecFirst(false);
        assertEquals("libvpx", factory.createDecoder(new VideoCodecInfo("VP8", null)).getImplementationName());
        assertEquals("decoder VP8 MH_MS_RS MediaCodecSoftware", selections.get(0));
        assertEquals("decoder VP8 RS_MH_MS WebRtcSoftware", selections.get(2));
    }
}
