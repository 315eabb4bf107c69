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
    private static final java.util.Map<Long, MediaSource> sources = new java.util.concurrent.ConcurrentHashMap<>();

    private final long nativeSource;
    private volatile State state = State.LIVE;
    /** Peak of the last audio given to this source, 0 to 32767. */
    private volatile int audioLevel;

    public MediaSource(long nativeSource) {
        this.nativeSource = nativeSource != 0 ? nativeSource : nextHandle.getAndIncrement();
        sources.put(this.nativeSource, this);
    }

    /** The native side hands PCM to the source with this handle; its peak becomes the source's level. */
    static void onAudioLevel(long nativeSource, int level) {
        MediaSource source = sources.get(nativeSource);
        if (source != null) {
            source.audioLevel = level;
        }
    }

    int getAudioLevel() {
        return audioLevel;
    }

    MediaSource() {
        this(0);
    }

    public State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
        sources.remove(nativeSource);
    }

    protected long getNativeMediaSource() {
        if (state == State.ENDED) {
            throw new IllegalStateException("MediaSource has been disposed.");
        }
        return nativeSource;
    }
}
