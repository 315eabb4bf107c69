/*
 * Links a peer connection id with a stream id, connection id, erizo id and an ICE-connected flag.
 * Every constructor leaves ice_connected false, and only the four-argument one sets erizo_id; the
 * empty one leaves the ids null and stream_id 0.
 */
package com.valdeto.zulerengine.model;

public class PCStreamInfo {
    private String pc_id = null;
    private long stream_id = 0;
    private String connection_id = null;
    private String erizo_id = null;
    private boolean ice_connected = false;
    public PCStreamInfo() {

    }
    /**
     * Leaves erizo_id null for setErizoId to fill later.
     */
    public PCStreamInfo(String pcId, long streamId, String connetionId) {
        this.pc_id = pcId;
        this.stream_id = streamId;
        this.connection_id = connetionId;
        this.erizo_id = null;
        this.ice_connected = false;
    }
    public PCStreamInfo(String pcId, long streamId, String connetionId, String erizoId) {
        this.pc_id = pcId;
        this.stream_id = streamId;
        this.connection_id = connetionId;
        this.erizo_id = erizoId;
        this.ice_connected = false;
    }
    public String getConnectionId() {
        return this.connection_id;
    }
    public String getErizoId() {
        return this.erizo_id;
    }
    /**
     * False until setIce_connected(true) is called.
     */
    public boolean getIceConnected() {
        return this.ice_connected;
    }
    public String getPcId() {
        return this.pc_id;
    }
    public long getStreamId() {
        return this.stream_id;
    }
    public void setConnectionId(String connectionId) {
        this.connection_id = connectionId;
    }
    public void setErizoId(String erizoId) {
        this.erizo_id = erizoId;
    }
    public void setIce_connected(boolean ice_connected) {
        this.ice_connected = ice_connected;
    }
    public void setPCId(String pcId) {
        this.pc_id = pcId;
    }
    public void setStreamId(long streamId) {
        this.stream_id = streamId;
    }
}
