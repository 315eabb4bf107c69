// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

/** One ICE candidate line with the media section it belongs to. */
public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;
    public final String serverUrl;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
        this.serverUrl = "";
    }

    @Override
    public String toString() {
        return sdpMid + ":" + sdpMLineIndex + ":" + sdp + ":" + serverUrl;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof IceCandidate)) return false;
        IceCandidate that = (IceCandidate) object;
        return sdpMLineIndex == that.sdpMLineIndex && String.valueOf(sdpMid).equals(String.valueOf(that.sdpMid))
                && String.valueOf(sdp).equals(String.valueOf(that.sdp));
    }

    @Override
    public int hashCode() {
        return (String.valueOf(sdpMid) + sdpMLineIndex + sdp).hashCode();
    }
}
