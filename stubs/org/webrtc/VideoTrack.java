// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A video track: every frame its source delivers (or, for a received track, every frame the remote
 * sender's track delivers) goes to each sink while the track is enabled.
 */
public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    /** Received copies of this track at connected peers. */
    private final List<VideoTrack> remoteCopies = new CopyOnWriteArrayList<>();
    private final VideoSource source;
    private long framesDelivered;
    private int lastWidth;
    private int lastHeight;

    VideoTrack(String id, VideoSource source) {
        super(id, VIDEO_TRACK_KIND);
        this.source = source;
        if (source != null) {
            source.addTrack(this);
        }
    }

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    VideoSource getSource() {
        return source;
    }

    void addRemoteCopy(VideoTrack remote) {
        remoteCopies.add(remote);
    }

    void removeRemoteCopy(VideoTrack remote) {
        remoteCopies.remove(remote);
    }

    /** Hands a frame to the sinks and to the remote copies. */
    void deliver(VideoFrame frame) {
        if (isDisposed() || !enabled()) {
            return;
        }
        synchronized (this) {
            framesDelivered++;
            lastWidth = frame.getRotatedWidth();
            lastHeight = frame.getRotatedHeight();
        }
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
        for (VideoTrack remote : remoteCopies) {
            remote.deliver(frame);
        }
    }

    synchronized long getFramesDelivered() {
        return framesDelivered;
    }

    synchronized int getLastWidth() {
        return lastWidth;
    }

    synchronized int getLastHeight() {
        return lastHeight;
    }

    @Override
    public void dispose() {
        sinks.clear();
        remoteCopies.clear();
        if (source != null) {
            source.removeTrack(this);
        }
        super.dispose();
    }
}
