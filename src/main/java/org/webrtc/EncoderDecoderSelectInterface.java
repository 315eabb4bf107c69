package org.webrtc;

/**
 * 选择编解码策略时使用的回调接口
 */
public interface EncoderDecoderSelectInterface {

    /**
     * 解码器选择回调
     */
    void onDecoderSelect(VideoCodecInfo codecInfo, String codecStrategy, String sourceName, final boolean hardwareFirst, final boolean startProcess);

    /**
     * 编码器选择回调
     */
    void onEncoderSelect(VideoCodecInfo codecInfo, String codecStrategy,  String sourceName, final boolean hardwareFirst, final boolean startProcess);

    /**
     * 提供android设备mediacodec支持的解码格式
     */
    void reportSupportDecoderList(VideoCodecInfo[] decodecodec, VideoCodecInfo[] videoCodecs);

    /**
     * 提供android设备mediacodec软/硬编支持的编解码格式
     */
    void reportSupportEncoderList(VideoCodecInfo[] softwareCodec, VideoCodecInfo[] hardwareCodec);

}
