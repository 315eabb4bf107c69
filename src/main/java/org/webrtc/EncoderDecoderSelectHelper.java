/*
 * Holds process-wide static state for choosing video codec implementations: a map from codec name
 * to strategy, an observer, and a decoder flag kept on the default decoder factory. The two
 * strategy getters match the codec info's name case-insensitively against five known codecs, fetch
 * that codec's map entry and turn its strategy string into two flags: whether MediaCodec comes
 * first and, within MediaCodec, whether hardware comes first. A null info, an unknown name, a
 * missing entry or unrecognized text all fall back to both flags true. Within this class the map
 * is only read; getCurStrategy exposes it for others to fill.
 */
package org.webrtc;

import com.valdeto.zulerengine.Constant;
import com.valdeto.zulerengine.ToDeskObserver;
import com.valdeto.zulerengine.model.EncoderSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编码器（encoder）、解码器（decoder）分别使用的编解码顺序
 */
public class EncoderDecoderSelectHelper {

    private static final String TAG = "EncoderDecoderSelectHelper";

    /**
     * One observer shared by the whole process; setting it replaces the previous one.
     */
    private static ToDeskObserver toDeskObserver;

    /**
     * Names the strategy lookups accept; the matched list entry, not the info name, is used as the
     * map key. Example: info name "H264" matches "h264", so curStrategy.get("h264") is consulted.
     */
    private static final List<String> codecList = new ArrayList<>(Arrays.asList("vp8", "vp9", "h264", "h265", "av1"));

    public static final String CODEC_VP8 = "vp8";
    public static final String CODEC_VP9 = "vp9";
    public static final String CODEC_H264 = "h264";
    public static final String CODEC_H265 = "h265";
    public static final String CODEC_AV1 = "av1";

    /**
     * The getters turn these strings into flags: MH_MS_RS gives (true, true), MS_MH_RS gives
     * (true, false) and RS_MH_MS gives (false, true), with case ignored.
     */
    public static final String ENCODER_STRATEGY_1 = "MH_MS_RS"; // mediacodec硬件编码 -> mediacodec软件编码 -> webrtc自定义软件编码
    public static final String ENCODER_STRATEGY_2 = "MS_MH_RS"; // mediacodec软件编码 -> mediacodec硬件编码 -> webrtc自定义软件编码
    public static final String ENCODER_STRATEGY_3 = "RS_MH_MS"; // webrtc自定义软件编码 -> mediacodec硬件编码 -> mediacodec软件编码

    /**
     * The decoder strategies use the same three strings as the encoder ones, so both fields of an
     * entry are checked against equal values.
     */
    public static final String DECODER_STRATEGY_1 = "MH_MS_RS"; // mediacodec硬件编码 -> mediacodec软件编码 -> webrtc自定义软件编码
    public static final String DECODER_STRATEGY_2 = "MS_MH_RS"; // mediacodec软件编码 -> mediacodec硬件编码 -> webrtc自定义软件编码
    public static final String DECODER_STRATEGY_3 = "RS_MH_MS"; // webrtc自定义软件编码 -> mediacodec硬件编码 -> mediacodec软件编码

    /**
     * Keys must be the lower-case names from codecList, since lookups use the list entry; a key
     * such as "H264" is never found.
     */
    private static final Map<String, EncoderDecoderPriorityStrategy> curStrategy = new HashMap<>();

    private static List<EncoderSetting> encoderSettinglist = new ArrayList<>();
    private static int level = 2;
    private static boolean isP2pType = false;
    private static boolean isAdjustBitrate = false;

    /**
     * Returns the live map rather than a copy, so entries put into the result change what both
     * strategy getters return.
     */
    public static Map<String, EncoderDecoderPriorityStrategy> getCurStrategy() {
        return curStrategy;
    }

    /**
     * 获取解码器是否优先mediacodec解码
     * @return true 优先mediacodec解码
     */
    public static boolean getDecoderMediaCodecFirst() {
        // The flag lives on DefaultVideoDecoderFactory, so this reads the value that factory
        // shares rather than state held here.
        return DefaultVideoDecoderFactory.sMediaCodecFirst;
    }

    /**
     * 获取解码策略
     * @return 解码策略
     */
    public static DecoderSelectStrategy getDecoderSelectStrategy(final VideoCodecInfo info) {
        // A null codec info defaults to MediaCodec first with hardware first.
        if (null == info) {
            return new DecoderSelectStrategy(true, true);
        }

        // The five names differ, so at most one matches; a match without a map entry finds nothing
        // further and ends at the default below.
        for (String name : codecList) {
            if (name.equalsIgnoreCase(info.name)) {
                EncoderDecoderPriorityStrategy strategy = curStrategy.get(name);
                if (null != strategy) {
                    if (DECODER_STRATEGY_1.equalsIgnoreCase(strategy.decoder)) {
                        return new DecoderSelectStrategy(true, true);
                    } else if (DECODER_STRATEGY_2.equalsIgnoreCase(strategy.decoder)) {
                        return new DecoderSelectStrategy(true, false);
                    } else if (DECODER_STRATEGY_3.equalsIgnoreCase(strategy.decoder)) {
                        // Example: entry "vp9" with decoder "rs_mh_ms" and info name "VP9" reaches
                        // this branch and yields (false, true).
                        return new DecoderSelectStrategy(false, true);
                    } else {
                        // Unrecognized text, including the empty initial decoder value, falls back
                        // to (true, true).
                        return new DecoderSelectStrategy(true, true);
                    }
                }
            }
        }

        return new DecoderSelectStrategy(true, true);
    }

    /**
     * 获取编码策略
     * @return 编码策略
     */
    public static EncoderSelectStrategy getEncoderSelectStrategy(VideoCodecInfo info) {
        if (null == info) {
            // Each exit logs a distinct case number, so the log shows which path chose the flags.
            Constant.getInstance().getLogger().i("tester01", "getEncoderSelectStrategy case 1");
            return new EncoderSelectStrategy(true, true);
        }

        for (String name : codecList) {
            if (name.equalsIgnoreCase(info.name)) {
                EncoderDecoderPriorityStrategy strategy = curStrategy.get(name);
                if (null != strategy) {
                    // Checks the entry's encoder field, not its decoder field, against the same
                    // three strings.
                    if (ENCODER_STRATEGY_1.equalsIgnoreCase(strategy.encoder)) {
                        Constant.getInstance().getLogger().i("tester01", "getEncoderSelectStrategy case 2");
                        return new EncoderSelectStrategy(true, true);
                    } else if (ENCODER_STRATEGY_2.equalsIgnoreCase(strategy.encoder)) {
                        Constant.getInstance().getLogger().i("tester01", "getEncoderSelectStrategy case 3");
                        return new EncoderSelectStrategy(true, false);
                    } else if (ENCODER_STRATEGY_3.equalsIgnoreCase(strategy.encoder)) {
                        Constant.getInstance().getLogger().i("tester01", "getEncoderSelectStrategy case 4");
                        return new EncoderSelectStrategy(false, true);
                    } else {
                        Constant.getInstance().getLogger().i("tester01", "getEncoderSelectStrategy case 5");
                        return new EncoderSelectStrategy(true, true);
                    }
                }
            }
        }
        // Reached when the name is not among the five codecs or its map entry is missing.
        Constant.getInstance().getLogger().i("tester01", "getEncoderSelectStrategy case 6");
        return new EncoderSelectStrategy(true, true);
    }

    public static ToDeskObserver getToDeskObserver() {
        return toDeskObserver;
    }

    /**
     * 设置解码器是否优先mediacodec解码
     * @param firstChoiceMediaCodec true 优先mediacodec解码
     */
    public static void setDecoderMediaCodecFirst(boolean firstChoiceMediaCodec) {
        // Writes that same static field, so any decoder factory reading it afterwards sees the new
        // choice.
        DefaultVideoDecoderFactory.sMediaCodecFirst = firstChoiceMediaCodec;
    }

    public static void setToDeskObserver(ToDeskObserver toDeskObserver) {
        EncoderDecoderSelectHelper.toDeskObserver = toDeskObserver;
    }

}
