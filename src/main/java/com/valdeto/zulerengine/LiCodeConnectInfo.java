/*
 * Process-wide record of a channel number and several connection timing values, filled through
 * setters and read out as a string map. getInstance builds the single instance lazily, and the
 * getters and setters are plain unsynchronized field access. Each call to getMap refreshes seven
 * entries in one stored map. isReporter appears only in toString.
 */
package com.valdeto.zulerengine;

import java.util.HashMap;
import java.util.Map;

public class LiCodeConnectInfo {
    private static LiCodeConnectInfo instance;
    /**
     * getMap writes into this stored map. setMap replaces it, and any keys added by callers stay
     * alongside the seven that getMap writes.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Starts true and is never written into the map.
     */
    private boolean isReporter = true;
    private int channel;
    //第一帧到达时间
    private long firstFrame;
    private long connectForwardTime;
    private long liCodeConnectedTime;
    private long subscribeErizo;
    private long subscribeP2p;
    private long iceConnected;

    public static LiCodeConnectInfo getInstance() {
        if (instance == null) {
            synchronized (LiCodeConnectInfo.class) {
                if (instance == null) {
                    instance = new LiCodeConnectInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites seven keys with current values as decimal strings and returns the stored map
     * itself, so callers holding it see later refreshes. For example, channel 3 and firstFrame 0
     * give "3" and "0". After setMap(null) this throws NullPointerException.
     */
    public Map<String, String> getMap() {
        map.put("channel", "" + getChannel());
        map.put("firstFrame", "" + getFirstFrame());
        map.put("connectForwardTime", "" + getConnectForwardTime());
        map.put("liCodeConnectedTime", "" + getLiCodeConnectedTime());
        map.put("subscribeErizo", "" + getSubscribeErizo());
        map.put("subscribeP2p", "" + getSubscribeP2p());
        map.put("iceConnected", "" + getIceConnected());
        return map;
    }

    /**
     * The given map is kept as is; if it is unmodifiable, the next getMap fails on its first put.
     */
    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isReporter() {
        return isReporter;
    }

    public void setReporter(boolean reporter) {
        isReporter = reporter;
    }

    public long getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(long firstFrame) {
        this.firstFrame = firstFrame;
    }

    public long getConnectForwardTime() {
        return connectForwardTime;
    }

    public void setConnectForwardTime(long connectForwardTime) {
        this.connectForwardTime = connectForwardTime;
    }

    public long getLiCodeConnectedTime() {
        return liCodeConnectedTime;
    }

    public void setLiCodeConnectedTime(long liCodeConnectedTime) {
        this.liCodeConnectedTime = liCodeConnectedTime;
    }

    public long getSubscribeErizo() {
        return subscribeErizo;
    }

    public void setSubscribeErizo(long subscribeErizo) {
        this.subscribeErizo = subscribeErizo;
    }

    public long getSubscribeP2p() {
        return subscribeP2p;
    }

    public void setSubscribeP2p(long subscribeP2p) {
        this.subscribeP2p = subscribeP2p;
    }

    public long getIceConnected() {
        return iceConnected;
    }

    public void setIceConnected(long iceConnected) {
        this.iceConnected = iceConnected;
    }

    @Override
    public String toString() {
        // Includes isReporter, which getMap leaves out.
        return "LiCodeConnectInfo{" +
                "isReporter=" + isReporter +
                ", channel=" + channel +
                ", firstFrame=" + firstFrame +
                ", connectForwardTime=" + connectForwardTime +
                ", liCodeConnectedTime=" + liCodeConnectedTime +
                ", subscribeErizo=" + subscribeErizo +
                ", subscribeP2p=" + subscribeP2p +
                ", iceConnected=" + iceConnected +
                '}';
    }
}
