// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

/** An object released when its last holder lets go. */
public interface RefCounted {
    void retain();

    void release();
}
