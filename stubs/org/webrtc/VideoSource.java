// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A video source: frames given to its capturer observer go (through the video processor, when one
 * is set, and after the requested output adaptation) to every track made from it.
 */
public class VideoSource extends MediaSource {
    private final boolean isScreencast;
    private final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private final Object lock = new Object();
    private VideoProcessor videoProcessor;
    private boolean started;
    private int targetWidth;
    private int targetHeight;
    private int targetFps;
    private long lastFrameNs;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            synchronized (lock) {
                started = success;
                if (videoProcessor != null) {
                    videoProcessor.onCapturerStarted(success);
                }
            }
        }

        @Override
        public void onCapturerStopped() {
            synchronized (lock) {
                started = false;
                if (videoProcessor != null) {
                    videoProcessor.onCapturerStopped();
                }
            }
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            VideoProcessor processor;
            synchronized (lock) {
                processor = videoProcessor;
            }
            if (processor != null) {
                processor.onFrameCaptured(frame);
                return;
            }
            deliverAdapted(frame);
        }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    /** Frames wider/higher than this are scaled down (keeping the aspect), frames over the rate are dropped. */
    public void adaptOutputFormat(int width, int height, int fps) {
        synchronized (lock) {
            targetWidth = Math.max(width, height);
            targetHeight = Math.min(width, height);
            targetFps = fps;
        }
    }

    public void setVideoProcessor(VideoProcessor processor) {
        synchronized (lock) {
            if (videoProcessor != null) {
                videoProcessor.setSink(null);
            }
            videoProcessor = processor;
            if (processor != null) {
                processor.setSink(this::deliver);
                if (started) {
                    processor.onCapturerStarted(true);
                }
            }
        }
    }

    boolean isScreencast() {
        return isScreencast;
    }

    void addTrack(VideoTrack track) {
        tracks.add(track);
    }

    void removeTrack(VideoTrack track) {
        tracks.remove(track);
    }

    private void deliverAdapted(VideoFrame frame) {
        int maxLong;
        int maxShort;
        int fps;
        synchronized (lock) {
            maxLong = targetWidth;
            maxShort = targetHeight;
            fps = targetFps;
            if (fps > 0 && lastFrameNs != 0 && frame.getTimestampNs() - lastFrameNs < 1_000_000_000L / fps) {
                return;
            }
            lastFrameNs = frame.getTimestampNs();
        }
        int w = frame.getBuffer().getWidth();
        int h = frame.getBuffer().getHeight();
        if (maxLong > 0 && maxShort > 0) {
            double scale = Math.min(1.0, Math.min((double) maxLong / Math.max(w, h), (double) maxShort / Math.min(w, h)));
            if (scale < 1.0) {
                int sw = Math.max(2, ((int) (w * scale)) & ~1);
                int sh = Math.max(2, ((int) (h * scale)) & ~1);
                VideoFrame.Buffer scaled = frame.getBuffer().cropAndScale(0, 0, w, h, sw, sh);
                VideoFrame adapted = new VideoFrame(scaled, frame.getRotation(), frame.getTimestampNs(),
                        frame.getCursorPosition(), frame.getColorSpace());
                deliver(adapted);
                adapted.release();
                return;
            }
        }
        deliver(frame);
    }

    private void deliver(VideoFrame frame) {
        for (VideoTrack track : tracks) {
            track.deliver(frame);
        }
    }

    @Override
    public void dispose() {
        setVideoProcessor(null);
        super.dispose();
    }
}
