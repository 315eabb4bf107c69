// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import java.util.concurrent.atomic.AtomicLong;

/** Base of audio and video sources: a handle and a live/ended state. */
public class MediaSource {
    public enum State {
        INITIALIZING,
        LIVE,
        ENDED,
        MUTED
    }

    private static final AtomicLong nextHandle = new AtomicLong(1);

    private final long nativeSource;
    private volatile State state = State.LIVE;

    public MediaSource(long nativeSource) {
        this.nativeSource = nativeSource != 0 ? nativeSource : nextHandle.getAndIncrement();
    }

    MediaSource() {
        this(0);
    }

    public State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
    }

    protected long getNativeMediaSource() {
        if (state == State.ENDED) {
            throw new IllegalStateException("MediaSource has been disposed.");
        }
        return nativeSource;
    }
}
