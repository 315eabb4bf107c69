package org.webrtc;

/**
 * 选择编码器（encoder）
 */
public class EncoderSelectStrategy {

    /**
     * true: 优先mediacodec编解码
     * false: 优先webrtc软件编解码
     */
    private final boolean mediaCodecFirst;

    /**
     * true: 优先mediacodec硬件编码
     * false: 优先mediacodec软件编码
     */
    private final boolean mediaCodecHardwareFirst;

    /**
     * Immutable once built; both flags are fixed at construction.
     */
    public EncoderSelectStrategy(boolean mediaCodecFirst, boolean mediaCodecHardwareFirst) {
        this.mediaCodecFirst = mediaCodecFirst;
        this.mediaCodecHardwareFirst = mediaCodecHardwareFirst;
    }

    /**
     * 是否优先mediacodec编解码
     * @return true: 优先mediacodec编解码
     * @return false: 优先webrtc软件编解码
     */
    public boolean isMediaCodecFirst() {
        return mediaCodecFirst;
    }

    /**
     * 是否优先mediacodec硬件编解码
     * @return true: 优先mediacodec硬件编解码
     * @return false: 优先mediacodec软件编解码
     */
    public boolean isMediaCodecHardwareFirst() {
        return mediaCodecHardwareFirst;
    }

    @Override
    public String toString() {
        return "EncoderSelectStrategy{" +
                "mediaCodecFirst=" + mediaCodecFirst +
                ", mediaCodecHardwareFirst=" + mediaCodecHardwareFirst +
                '}';
    }
}
