// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

/** An audio track with its playout volume. */
public class AudioTrack extends MediaStreamTrack {
    private final MediaSource source;
    private volatile double volume = 1.0;
    /** For a received track: the sender's track at the other end. */
    volatile AudioTrack sentBy;

    AudioTrack(String id, MediaSource source) {
        super(id, AUDIO_TRACK_KIND);
        this.source = source;
    }

    /** Volume from 0 to 10. */
    public void setVolume(double volume) {
        checkTrackExists();
        this.volume = Math.max(0, Math.min(10, volume));
    }

    double getVolume() {
        return volume;
    }

    MediaSource getSource() {
        return source;
    }

    /** Level of the audio this track carries: its own source's, or for a received track the sender's. */
    int audioLevel() {
        AudioTrack sender = sentBy;
        if (sender != null) {
            return sender.enabled() ? sender.audioLevel() : 0;
        }
        return source != null ? source.getAudioLevel() : 0;
    }
}
