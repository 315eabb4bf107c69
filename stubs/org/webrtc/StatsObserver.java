// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

/** Receives the legacy stats reports of a peer connection. */
public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
