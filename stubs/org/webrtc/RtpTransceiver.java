// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

/** A sender and a receiver that share one media section. */
public class RtpTransceiver {
    public enum RtpTransceiverDirection {
        SEND_RECV,
        SEND_ONLY,
        RECV_ONLY,
        INACTIVE
    }

    private final String mid;
    private final RtpSender sender;
    private final RtpReceiver receiver;
    private final MediaStreamTrack.MediaType mediaType;
    private RtpTransceiverDirection direction;

    RtpTransceiver(String mid, MediaStreamTrack.MediaType mediaType, RtpSender sender, RtpReceiver receiver,
                   RtpTransceiverDirection direction) {
        this.mid = mid;
        this.mediaType = mediaType;
        this.sender = sender;
        this.receiver = receiver;
        this.direction = direction;
    }

    public MediaStreamTrack.MediaType getMediaType() {
        return mediaType;
    }

    public String getMid() {
        return mid;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }

    public RtpTransceiverDirection getDirection() {
        return direction;
    }
}
