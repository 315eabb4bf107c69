// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

/** A track of audio or video with an id and an enabled flag. */
public class MediaStreamTrack {
    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    public enum State {
        LIVE,
        ENDED
    }

    public enum MediaType {
        MEDIA_TYPE_AUDIO(0),
        MEDIA_TYPE_VIDEO(1);

        private final int nativeIndex;

        MediaType(int nativeIndex) {
            this.nativeIndex = nativeIndex;
        }

        public int getNative() {
            return nativeIndex;
        }
    }

    private final String id;
    private final String kind;
    private volatile boolean enabled = true;
    private volatile State state = State.LIVE;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        checkTrackExists();
        boolean changed = enabled != enable;
        enabled = enable;
        return changed;
    }

    public State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
    }

    boolean isDisposed() {
        return state == State.ENDED;
    }

    void checkTrackExists() {
        if (state == State.ENDED) {
            throw new IllegalStateException("MediaStreamTrack has been disposed.");
        }
    }

    @Override
    public String toString() {
        return kind + "[" + id + "]";
    }
}
