// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import android.media.MediaCodecInfo;

import androidx.annotation.Nullable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Picks, per codec, between MediaCodec decoders (hardware or software first, as the strategy of
 * EncoderDecoderSelectHelper says) and WebRTC's own software decoders, and reports the choice.
 */
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    /** Process-wide switch: false makes every decoder factory prefer WebRTC's software decoders. */
    public static boolean sMediaCodecFirst = true;

    private final MediaCodecVideoDecoderFactory hardwareFactory;
    private final MediaCodecVideoDecoderFactory mediaCodecSoftwareFactory;

    public DefaultVideoDecoderFactory(@Nullable EglBase.Context eglContext) {
        hardwareFactory = new MediaCodecVideoDecoderFactory(eglContext, MediaCodecUtils::isHardwareAccelerated);
        mediaCodecSoftwareFactory = new MediaCodecVideoDecoderFactory(eglContext, MediaCodecUtils::isSoftwareOnly);
    }

    @Nullable
    @Override
    public VideoDecoder createDecoder(VideoCodecInfo codecType) {
        DecoderSelectStrategy strategy = EncoderDecoderSelectHelper.getDecoderSelectStrategy(codecType);
        boolean mediaCodecFirst = strategy.isMediaCodecFirst() && sMediaCodecFirst;
        String code = !mediaCodecFirst ? EncoderDecoderSelectHelper.DECODER_STRATEGY_3
                : strategy.isMediaCodecHardwareFirst() ? EncoderDecoderSelectHelper.DECODER_STRATEGY_1
                : EncoderDecoderSelectHelper.DECODER_STRATEGY_2;
        MediaCodecVideoDecoderFactory first = strategy.isMediaCodecHardwareFirst() ? hardwareFactory : mediaCodecSoftwareFactory;
        MediaCodecVideoDecoderFactory second = first == hardwareFactory ? mediaCodecSoftwareFactory : hardwareFactory;
        VideoDecoder decoder = null;
        String source = "none";
        if (!mediaCodecFirst && SoftwareVideoCodecs.supports(codecType)) {
            decoder = new RawVideoCodec.Decoder(SoftwareVideoCodecs.implementationName(codecType));
            source = "WebRtcSoftware";
        }
        if (decoder == null) {
            decoder = first.createDecoder(codecType);
            source = first == hardwareFactory ? "MediaCodecHardware" : "MediaCodecSoftware";
        }
        if (decoder == null) {
            decoder = second.createDecoder(codecType);
            source = second == hardwareFactory ? "MediaCodecHardware" : "MediaCodecSoftware";
        }
        if (decoder == null && SoftwareVideoCodecs.supports(codecType)) {
            decoder = new RawVideoCodec.Decoder(SoftwareVideoCodecs.implementationName(codecType));
            source = "WebRtcSoftware";
        }
        EncoderDecoderSelectInterface reporter = EncoderDecoderSelectReporter.getSelectInterface();
        if (reporter != null) {
            reporter.onDecoderSelect(codecType, code, decoder == null ? "none" : source,
                    strategy.isMediaCodecHardwareFirst(), true);
        }
        return decoder;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        Set<VideoCodecInfo> mediaCodec = new LinkedHashSet<>();
        for (VideoCodecInfo info : hardwareFactory.getSupportedCodecs()) mediaCodec.add(info);
        for (VideoCodecInfo info : mediaCodecSoftwareFactory.getSupportedCodecs()) mediaCodec.add(info);
        Set<VideoCodecInfo> supported = new LinkedHashSet<>();
        for (VideoCodecInfo info : SoftwareVideoCodecs.supportedCodecs()) supported.add(info);
        supported.addAll(mediaCodec);
        VideoCodecInfo[] all = supported.toArray(new VideoCodecInfo[0]);
        EncoderDecoderSelectInterface reporter = EncoderDecoderSelectReporter.getSelectInterface();
        if (reporter != null) {
            reporter.reportSupportDecoderList(mediaCodec.toArray(new VideoCodecInfo[0]), all);
        }
        return all;
    }
}
