/*
 * Holds receive-side video statistics as strings: codec names, packet counts and loss rate,
 * received frame size, and decodeMs. Every field starts as null and stays null until its setter is
 * called, so readers must handle null for any value not yet reported.
 */
package com.valdeto.zulerengine.model;

public class CustomizeStatsReport {

    /**
     * 接收端解码器类型
     */
    private String codecName = null;
    /**
     * 传输丢包数
     */
    private String packetsLost = null;
    /**
     * 丢包率（传输）
     */
    private String packetsLostRate = null;
    /**
     * 总接收数据包
     */
    private String packetsReceived = null;

    /***
     * 编解码模式
     */
    private String codecImplementationName = null;

    /***
     * 接收的视频宽度
     */
    private String receivedWidth = null;

    /***
     * 接收的视频高度
     */
    private String receivedHeight = null;

    /**
     * Stored as a String like the other fields, and null until set.
     */
    private String decodeMs = null;


    public String getCodecImplementationName() {
        return codecImplementationName;
    }

    public String getCodecName() {
        return codecName;
    }


    public String getDecodeMs() {
        return decodeMs;
    }

    public String getPacketsLost() {
        return packetsLost;
    }

    public String getPacketsLostRate() {
        return packetsLostRate;
    }

    public String getPacketsReceived() {
        return packetsReceived;
    }

    public String getReceivedHeight() {
        return receivedHeight;
    }

    public String getReceivedWidth() {
        return receivedWidth;
    }

    public void setCodecImplementationName(String codecImplementationName) {
        this.codecImplementationName = codecImplementationName;
    }

    public void setCodecName(String codecName) {
        this.codecName = codecName;
    }

    public void setDecodeMs(String decodeMs) {
        this.decodeMs = decodeMs;
    }

    public void setPacketsLost(String packetsLost) {
        this.packetsLost = packetsLost;
    }

    /**
     * The parameter is named packetsLost, but the value goes into packetsLostRate and leaves
     * packetsLost alone.
     */
    public void setPacketsLostRate(String packetsLost) {
        this.packetsLostRate = packetsLost;
    }

    public void setPacketsReceived(String packetsReceived) {
        this.packetsReceived = packetsReceived;
    }

    public void setReceivedHeight(String receivedHeight) {
        this.receivedHeight = receivedHeight;
    }

    public void setReceivedWidth(String receivedWidth) {
        this.receivedWidth = receivedWidth;
    }
}
