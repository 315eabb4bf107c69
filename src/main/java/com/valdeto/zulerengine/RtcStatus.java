package com.valdeto.zulerengine;

import java.util.Map;

/**
 * Plain holder for audio (a prefix) and video (v prefix) media stats. It does no work itself:
 * whoever fills it sets each value, so nothing here keeps the fields consistent.
 */
public class RtcStatus {

    // 从媒体连接之初到结束的统计
    private Map<String, String> finalStats;
    // 媒体连接期间的周期统计
    private Map<String, String> periodicStats;

    /**
     * Byte and packet counts are long, so cumulative totals over a long session do not overflow an
     * int.
     */
    private long aBytesSent  = 0;
    private long vBytesSent = 0;

    private long aPacketsSent = 0;
    private long aPacketsLost = 0;


    private long vPacketsSent = 0;
    private long vPacketsLost = 0;


    private long aByteReceived = 0;
    private long vByteReceived = 0;

    private long aPacketsReceived = 0;
    private long vPacketsReceived = 0;

    // 码率
    private int aSentBitrate = 0;
    private int vSentBitrate = 0;
    private int aReceivedBitrate = 0;
    private int vReceivedBitrate = 0;

    // 丢包率
    public double aPacketLostRate = 0;
    public double vPacketLostRate = 0;

    // 帧率
    private int frameRateSent = 0;
    private int frameRateInput = 0;
    private int frameRateReceived = 0;
    private int frameRateDecoded = 0;
    private int frameRateOutput = 0;
    // 码率
    private int videoTargetEncBitrate;
    private int videoActualEncBitrate;
    private int videoAvailableSendBandwidth;

    /**
     * Returns the stored map itself, not a copy, and is null until setFinalStats is called.
     */
    public Map<String, String> getFinalStats() {
        return finalStats;
    }

    public int getFrameRateDecoded() {
        return frameRateDecoded;
    }

    public int getFrameRateInput() {
        return frameRateInput;
    }

    public int getFrameRateOutput() {
        return frameRateOutput;
    }

    public int getFrameRateReceived() {
        return frameRateReceived;
    }

    public int getFrameRateSent() {
        return frameRateSent;
    }

    /**
     * Also null until set, and also returned without copying.
     */
    public Map<String, String> getPeriodicStats() {
        return periodicStats;
    }

    public int getVideoActualEncBitrate() {
        return videoActualEncBitrate;
    }

    public int getVideoAvailableSendBandwidth() {
        return videoAvailableSendBandwidth;
    }

    public int getVideoTargetEncBitrate() {
        return videoTargetEncBitrate;
    }

    public long getaByteReceived() {
        return aByteReceived;
    }

    public long getaBytesSent() {
        return aBytesSent;
    }

    public double getaPacketLostRate() {
        return aPacketLostRate;
    }

    public long getaPacketsLost() {
        return aPacketsLost;
    }

    public long getaPacketsReceived() {
        return aPacketsReceived;
    }

    public long getaPacketsSent() {
        return aPacketsSent;
    }

    public int getaReceivedBitrate() {
        return aReceivedBitrate;
    }

    public int getaSentBitrate() {
        return aSentBitrate;
    }

    public long getvByteReceived() {
        return vByteReceived;
    }

    public long getvBytesSent() {
        return vBytesSent;
    }

    public double getvPacketLostRate() {
        return vPacketLostRate;
    }

    public long getvPacketsLost() {
        return vPacketsLost;
    }

    public long getvPacketsReceived() {
        return vPacketsReceived;
    }

    public long getvPacketsSent() {
        return vPacketsSent;
    }

    public int getvReceivedBitrate() {
        return vReceivedBitrate;
    }

    public int getvSentBitrate() {
        return vSentBitrate;
    }

    public void setFinalStats(Map<String, String> finalStats) {
        this.finalStats = finalStats;
    }

    public void setFrameRateDecoded(int frameRateDecoded) {
        this.frameRateDecoded = frameRateDecoded;
    }

    public void setFrameRateInput(int frameRateInput) {
        this.frameRateInput = frameRateInput;
    }

    public void setFrameRateOutput(int frameRateOutput) {
        this.frameRateOutput = frameRateOutput;
    }

    public void setFrameRateReceived(int frameRateReceived) {
        this.frameRateReceived = frameRateReceived;
    }

    public void setFrameRateSent(int frameRateSent) {
        this.frameRateSent = frameRateSent;
    }

    public void setPeriodicStats(Map<String, String> periodicStats) {
        this.periodicStats = periodicStats;
    }

    public void setVideoActualEncBitrate(int videoActualEncBitrate) {
        this.videoActualEncBitrate = videoActualEncBitrate;
    }

    public void setVideoAvailableSendBandwidth(int videoAvailableSendBandwidth) {
        this.videoAvailableSendBandwidth = videoAvailableSendBandwidth;
    }

    public void setVideoTargetEncBitrate(int videoTargetEncBitrate) {
        this.videoTargetEncBitrate = videoTargetEncBitrate;
    }

    public void setaByteReceived(long aByteReceived) {
        this.aByteReceived = aByteReceived;
    }

    public void setaBytesSent(long aBytesSent) {
        this.aBytesSent = aBytesSent;
    }

    /**
     * The value is stored as given; nothing checks its range or recomputes it from the packet
     * counts.
     */
    public void setaPacketLostRate(double aPacketLostRate) {
        this.aPacketLostRate = aPacketLostRate;
    }

    public void setaPacketsLost(long aPacketsLost) {
        this.aPacketsLost = aPacketsLost;
    }

    public void setaPacketsReceived(long aPacketsReceived) {
        this.aPacketsReceived = aPacketsReceived;
    }

    public void setaPacketsSent(long aPacketsSent) {
        this.aPacketsSent = aPacketsSent;
    }

    public void setaReceivedBitrate(int aReceivedBitrate) {
        this.aReceivedBitrate = aReceivedBitrate;
    }

    public void setaSentBitrate(int aSentBitrate) {
        this.aSentBitrate = aSentBitrate;
    }

    public void setvByteReceived(long vByteReceived) {
        this.vByteReceived = vByteReceived;
    }

    public void setvBytesSent(long vBytesSent) {
        this.vBytesSent = vBytesSent;
    }

    public void setvPacketLostRate(double vPacketLostRate) {
        this.vPacketLostRate = vPacketLostRate;
    }

    public void setvPacketsLost(long vPacketsLost) {
        this.vPacketsLost = vPacketsLost;
    }

    public void setvPacketsReceived(long vPacketsReceived) {
        this.vPacketsReceived = vPacketsReceived;
    }

    public void setvPacketsSent(long vPacketsSent) {
        this.vPacketsSent = vPacketsSent;
    }

    public void setvReceivedBitrate(int vReceivedBitrate) {
        this.vReceivedBitrate = vReceivedBitrate;
    }

    public void setvSentBitrate(int vSentBitrate) {
        this.vSentBitrate = vSentBitrate;
    }
}
