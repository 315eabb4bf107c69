// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

/** An audio source made by the factory from its constraints. */
public class AudioSource extends MediaSource {
    private final MediaConstraints constraints;
    private volatile double volume = 1.0;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    MediaConstraints getConstraints() {
        return constraints;
    }
}
