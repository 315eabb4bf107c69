/*
 * A mutable holder for the settings a client uses to join a room: room and connection ids, role,
 * user name, signaling version, codec and media choices, and a map of extra RTC options. The
 * public String constants each hold their own name as their value, and setRtcConfigValue accepts
 * any string key. Fields left unset keep the defaults set here, so a caller needs only the setters
 * for values that differ.
 */
package com.valdeto.zulerengine.model;

import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 *      自己封装的一些 join信息类
 * <pre/>
 */
public class RoomJoinInfo {

    //媒体流配置
    public static final String adjustBitrateEncoderSetting = "adjustBitrateEncoderSetting"; // 媒体流 - 编码器设置
    /**
     * Like the other constants, the value is identical to the field name, so a renamed field does
     * not change the key text.
     */
    public static final String enableAdjustProbe = "enableAdjustProbe";
    public static final String enableAdjustCodeRate = "enableAdjustCodeRate";               // 媒体流 - 动态设置编码参数
    public static final String enableH265Codec = "enableH265Codec";
    public static final String enableUnifiedPlan = "enableUnifiedPlan";
    public static final String enableVideoCapture = "enableVideoCapture";                   // 开启视频数据采集
    public static final String enableDataChannel = "enableDataChannel";                     // 创建 DataChannel
    public static final String enableAudioRecord = "enableAudioRecord";                     // 开启本地音频采集
    public static final String enableRtcAudio = "enableRtcAudio";
    public static final String enableGoodnetPacerMore = "enableGoodnetPacerMore";
    public static final String enableRedetectOveruse = "enableRedetectOveruse";             // 修改系统过载检测逻辑

    public static final String singleSubscribe = "singleSubscribe";
    public static final String fecLossThreshold = "fecLossThreshold";
    public static final String fecRttThreshold = "fecRttThreshold";
    public static final String jitterDelayFilterOutBurstLargeFrame = "jitterDelayFilterOutBurstLargeFrame";

    //androidRtc配置
    public static final String useVsyncToRender = "useVsyncToRender";                       // videoDecoder 收帧时候使用vsync
    public static final String enablePrerendererSmoothing = "enablePrerendererSmoothing";   // 在渲染器前加平滑
    public static final String longTermReferenceFrame = "longTermReferenceFrame";
    public static final String disableTcpCandidatePolicy = "disableTcpCandidatePolicy";     // 禁用tcp 的连接
    public static final String enableAdjustBitrate = "enableAdjustBitrate";
    public static final String useSimplifiedJitterDelay = "useSimplifiedJitterDelay";
    public static final String enableRealLossBwe = "enableRealLossBwe";
    public static final String periodicAlrBandwidthProbing = "periodicAlrBandwidthProbing"; // 开启 周期性 包间突发间隔 码率探测
    public static final String enableAbandonLowProbe = "enableAbandonLowProbe";
    public static final String disableIPv6Address = "disableIPv6Address";                   // 禁用IPV6的支持
    public static final String zrtcSettingConfig = "zrtcSettingConfig";
    /**
     * Accessed through isP2p and setP2p, not a getter and setter named after the field.
     */
    private boolean isP2p = false;
    private String room;
    private String connId;
    /**
     * Used unless setRole is called; setRole can replace it with null, since none of the setters
     * check their input.
     */
    private String role = "presenter";
    private String userName;                                // 自己的name
    private String ecAddress;
    private String signalingVersion = "0.0.1";
    private String fingerprint;
    private String mediaConfiguration = "default";          // 媒体流配置，默认
    /**
     * Null means no codec is preferred until setPreferCodec is called.
     */
    private String preferCodec = null;                      // 希望的编码类型
    private CodecMode decoderMode = CodecMode.AUTO;         // 解码模式
    /**
     * Stays one instance for the object's life; setRtcConfigValue and clearRtcConfigMap change its
     * contents, and ConcurrentHashMap lets different threads call them.
     */
    private ConcurrentHashMap<String, Object> rtcConfigMap = new ConcurrentHashMap();
    private boolean isSinglePC = false;
    private boolean enableLiCode;
    private String bizType = null;

    /**
     * Removes every entry but keeps the same map, so a reference taken from getRtcConfigMap sees
     * the empty map too.
     */
    public void clearRtcConfigMap() {
        rtcConfigMap.clear();
    }

    public String getBizType() {
        return bizType;
    }

    public String getConnId() {
        return connId;
    }

    public CodecMode getDecoderMode() {
        return decoderMode;
    }

    public String getEcAddress() {
        return ecAddress;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getMediaConfiguration() {
        return mediaConfiguration;
    }

    public String getPreferCodec() {
        return preferCodec;
    }

    public String getRole() {
        return role;
    }

    public String getRoom() {
        return room;
    }

    /**
     * Returns the live map as a raw type, so entries a caller puts into or removes from it change
     * this object's configuration, and values come back as Object.
     */
    public ConcurrentHashMap getRtcConfigMap() {
        return rtcConfigMap;
    }

    public String getSignalingVersion() {
        return signalingVersion;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isEnableLiCode() {
        return enableLiCode;
    }

    public boolean isP2p() {
        return isP2p;
    }

    public boolean isSinglePC() {
        return isSinglePC;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setConnId(String connId) {
        this.connId = connId;
    }

    public void setDecoderMode(CodecMode decoderMode) {
        this.decoderMode = decoderMode;
    }

    public void setEcAddress(String ecAddress) {
        this.ecAddress = ecAddress;
    }

    public void setEnableLiCode(boolean enableLiCode) {
        this.enableLiCode = enableLiCode;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setMediaConfiguration(String mediaConfiguration) {
        this.mediaConfiguration = mediaConfiguration;
    }

    public void setP2p(boolean p2p) {
        isP2p = p2p;
    }

    public void setPreferCodec(String preferCodec) {
        this.preferCodec = preferCodec;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    /**
     * A repeated key replaces the earlier value; ConcurrentHashMap throws NullPointerException for
     * a null key or a null value.
     */
    public void setRtcConfigValue(String key, Object value) {
        this.rtcConfigMap.put(key, value);
    }

    public void setSignalingVersion(String signalingVersion) {
        this.signalingVersion = signalingVersion;
    }

    public void setSinglePC(boolean singlePC) {
        isSinglePC = singlePC;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Leaves out preferCodec, decoderMode, bizType and rtcConfigMap, so a logged line does not
        // show those settings.
        return "RoomJoinInfo{" +
                "ecAddress='" + ecAddress + '\'' +
                ", isP2p=" + isP2p +
                ", userName='" + userName + '\'' +
                ", room='" + room + '\'' +
                ", isSinglePC=" + isSinglePC +
                ", role='" + role + '\'' +
                ", mediaConfiguration='" + mediaConfiguration + '\'' +
                ", signalingVersion='" + signalingVersion + '\'' +
                ", fingerprint='" + fingerprint + '\'' +
                ", connId='" + connId + '\'' +
                ", enableLiCode=" + enableLiCode +
                '}';
    }
}
