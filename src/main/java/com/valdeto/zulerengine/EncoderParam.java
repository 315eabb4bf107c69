/*
 * Holds encoder mode IDs 0 to 3 and the bitrate and frame rate limits. All but the IDs are mutable
 * statics shared process-wide.
 */
package com.valdeto.zulerengine;

public class EncoderParam {
    public static final int ID_MODE_STANDARD = 0;
    public static final int ID_MODE_FLUENT = 1;
    public static final int ID_MODE_HIGH_DEFINITION = 2;
    public static final int ID_MODE_ULTRACLEAR = 3;
    /**
     * The products expand to plain counts: 20 * 1000 * 1000 is 20,000,000.
     */
    public static int ultraMaxBitrate = 20 * 1000 * 1000;
    public static int hdMinBitrate = 800000;
    public static int hdMaxBitrate = 5000 * 1000;
    public static int maxBitrate = 10000 * 1000;
    public static int sdMaxBitrate = 3000000;
    public static int fluencyMaxBitrate = 1000000;
    public static int minBitrate = 500000;
    public static int encoderMaxFrameRate = 30;
    public static int googleEncodeBitrateMode = 2;
    public static int hardwareEncodeBitrateMode = 2;
}
