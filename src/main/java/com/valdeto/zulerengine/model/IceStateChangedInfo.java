/*
 * Carries one ICE connection state change: the peer connection id, the WebRTC IceConnectionState,
 * a connectType string, and whether the change belongs to a publishing connection. Fields are set
 * only through setters after construction; publish starts as false and the rest as null.
 */
package com.valdeto.zulerengine.model;

import org.webrtc.PeerConnection;

public class IceStateChangedInfo {
    private String peerConnectionId;
    private PeerConnection.IceConnectionState state;
    private String connectType;
    private boolean publish;

    public String getConnectType() {
        return connectType;
    }

    public String getPeerConnectionId() {
        return peerConnectionId;
    }

    public PeerConnection.IceConnectionState getState() {
        return state;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setPeerConnectionId(String peerConnectionId) {
        this.peerConnectionId = peerConnectionId;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public void setState(PeerConnection.IceConnectionState state) {
        this.state = state;
    }
}
