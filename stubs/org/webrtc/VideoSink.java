// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

/** Receives the frames of a video track. */
public interface VideoSink {
    @CalledByNative
    void onFrame(VideoFrame frame);

    /** The track this sink was told it draws; null unless the sink keeps one. */
    default VideoTrackInfo getInfoOfTrack() {
        return null;
    }
}
