// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import androidx.annotation.Nullable;

/** Sends one local track to the remote peer. */
public class RtpSender {
    private final String id;
    @Nullable
    private MediaStreamTrack track;
    private final java.util.List<String> streamIds;
    private RtpParameters.RcRtpParameters rcRtpParameters = RtpParameters.RcRtpParameters.getDefaultRcParameters();
    volatile VideoEncoder encoder;
    volatile VideoCodecInfo codec;
    private boolean disposed;

    RtpSender(String id, MediaStreamTrack track, java.util.List<String> streamIds) {
        this.id = id;
        this.track = track;
        this.streamIds = streamIds;
    }

    public String id() {
        return id;
    }

    @Nullable
    public MediaStreamTrack track() {
        return track;
    }

    public boolean setTrack(@Nullable MediaStreamTrack track, boolean takeOwnership) {
        if (disposed) {
            return false;
        }
        this.track = track;
        return true;
    }

    public java.util.List<String> getStreams() {
        return streamIds;
    }

    /** Applies the rate-control settings to the video encoder of this sender. */
    public boolean setRcRtpParameters(RtpParameters.RcRtpParameters parameters) {
        if (disposed || parameters == null) {
            return false;
        }
        this.rcRtpParameters = RtpParameters.RcRtpParameters.copy(parameters);
        VideoEncoder current = encoder;
        if (current != null && parameters.getMaxVideoEncodeBitrate() != null) {
            current.setRateAllocation(new VideoEncoder.BitrateAllocation(
                    new int[][] {{parameters.getMaxVideoEncodeBitrate() * 1000}}), 30);
        }
        return true;
    }

    public RtpParameters.RcRtpParameters getRcRtpParameters() {
        return RtpParameters.RcRtpParameters.copy(rcRtpParameters);
    }

    public void dispose() {
        disposed = true;
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
    }
}
