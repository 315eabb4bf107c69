// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

/** Where a capturer reports its start, stop and frames. */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
