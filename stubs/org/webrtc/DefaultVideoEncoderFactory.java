// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import androidx.annotation.Nullable;

import com.valdeto.zulerengine.ToDeskObserver;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Picks, per codec, among MediaCodec hardware encoders, MediaCodec software encoders and WebRTC's
 * own software encoders in the order that EncoderDecoderSelectHelper's strategy gives, and reports
 * the choice to EncoderDecoderSelectReporter and to the engine's observer.
 */
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    private final VideoEncoderFactory hardwareVideoEncoderFactory;
    private final VideoEncoderFactory mediaCodecSoftwareEncoderFactory;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
                                      boolean enableH264HighProfile) {
        hardwareVideoEncoderFactory =
                new MediaCodecHardwareVideoEncoderFactory(eglContext, enableIntelVp8Encoder, enableH264HighProfile);
        mediaCodecSoftwareEncoderFactory =
                new MediaCodecSoftwareVideoEncoderFactory(eglContext, enableIntelVp8Encoder, enableH264HighProfile);
    }

    DefaultVideoEncoderFactory(VideoEncoderFactory hardware, VideoEncoderFactory mediaCodecSoftware) {
        hardwareVideoEncoderFactory = hardware;
        mediaCodecSoftwareEncoderFactory = mediaCodecSoftware;
    }

    @Nullable
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        EncoderSelectStrategy strategy = EncoderDecoderSelectHelper.getEncoderSelectStrategy(info);
        String code;
        VideoEncoder encoder = null;
        String source = "none";
        if (strategy.isMediaCodecFirst()) {
            code = strategy.isMediaCodecHardwareFirst() ? EncoderDecoderSelectHelper.ENCODER_STRATEGY_1
                    : EncoderDecoderSelectHelper.ENCODER_STRATEGY_2;
            VideoEncoderFactory first = strategy.isMediaCodecHardwareFirst() ? hardwareVideoEncoderFactory : mediaCodecSoftwareEncoderFactory;
            VideoEncoderFactory second = strategy.isMediaCodecHardwareFirst() ? mediaCodecSoftwareEncoderFactory : hardwareVideoEncoderFactory;
            encoder = first.createEncoder(info);
            source = first == hardwareVideoEncoderFactory ? "MediaCodecHardware" : "MediaCodecSoftware";
            if (encoder == null) {
                encoder = second.createEncoder(info);
                source = second == hardwareVideoEncoderFactory ? "MediaCodecHardware" : "MediaCodecSoftware";
            }
            if (encoder == null && SoftwareVideoCodecs.supports(info)) {
                encoder = new RawVideoCodec.Encoder(SoftwareVideoCodecs.implementationName(info), false);
                source = "WebRtcSoftware";
            }
        } else {
            code = EncoderDecoderSelectHelper.ENCODER_STRATEGY_3;
            if (SoftwareVideoCodecs.supports(info)) {
                encoder = new RawVideoCodec.Encoder(SoftwareVideoCodecs.implementationName(info), false);
                source = "WebRtcSoftware";
            } else {
                encoder = hardwareVideoEncoderFactory.createEncoder(info);
                source = "MediaCodecHardware";
                if (encoder == null) {
                    encoder = mediaCodecSoftwareEncoderFactory.createEncoder(info);
                    source = "MediaCodecSoftware";
                }
            }
        }
        EncoderDecoderSelectInterface reporter = EncoderDecoderSelectReporter.getSelectInterface();
        if (reporter != null) {
            reporter.onEncoderSelect(info, code, encoder == null ? "none" : source,
                    strategy.isMediaCodecHardwareFirst(), true);
        }
        ToDeskObserver observer = EncoderDecoderSelectHelper.getToDeskObserver();
        if (observer != null && encoder != null) {
            // The first argument tells whether the encoder fell back to software.
            observer.onEncoderSelect(!encoder.isHardwareEncoder(), info);
        }
        return encoder;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        VideoCodecInfo[] hardware = hardwareVideoEncoderFactory.getSupportedCodecs();
        VideoCodecInfo[] mediaCodecSoftware = mediaCodecSoftwareEncoderFactory.getSupportedCodecs();
        EncoderDecoderSelectInterface reporter = EncoderDecoderSelectReporter.getSelectInterface();
        if (reporter != null) {
            reporter.reportSupportEncoderList(mediaCodecSoftware, hardware);
        }
        Set<VideoCodecInfo> supported = new LinkedHashSet<>();
        for (VideoCodecInfo info : SoftwareVideoCodecs.supportedCodecs()) supported.add(info);
        for (VideoCodecInfo info : hardware) supported.add(info);
        for (VideoCodecInfo info : mediaCodecSoftware) supported.add(info);
        return supported.toArray(new VideoCodecInfo[0]);
    }
}
