// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

/**
 * Owns a capture thread and a SurfaceTexture; each image posted to the texture becomes a frame
 * for the listening sink (here as a blank I420 frame of the texture size, as no GL is present).
 */
public class SurfaceTextureHelper {
    private final Handler handler;
    private final HandlerThread thread;
    private final EglBase.Context sharedContext;
    private SurfaceTexture surfaceTexture;
    @Nullable
    private VideoSink listener;
    private int textureWidth;
    private int textureHeight;
    private int frameRotation;
    private boolean isQuitting;

    private SurfaceTextureHelper(EglBase.Context sharedContext, HandlerThread thread) {
        this.sharedContext = sharedContext;
        this.thread = thread;
        this.handler = new Handler(thread.getLooper());
    }

    @Nullable
    public static SurfaceTextureHelper create(final String threadName, final EglBase.Context sharedContext) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new SurfaceTextureHelper(sharedContext, thread);
    }

    public synchronized SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
            if (textureWidth > 0 && textureHeight > 0) {
                surfaceTexture.setDefaultBufferSize(textureWidth, textureHeight);
            }
            surfaceTexture.setOnFrameAvailableListener(st -> handler.post(this::onFrameAvailable));
        }
        return surfaceTexture;
    }

    public Handler getHandler() {
        return handler;
    }

    public void startListening(final VideoSink listener) {
        handler.post(() -> this.listener = listener);
    }

    public void stopListening() {
        ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> listener = null);
    }

    public void setTextureSize(int textureWidth, int textureHeight) {
        if (textureWidth <= 0 || textureHeight <= 0) {
            throw new IllegalArgumentException("Texture size must be positive: " + textureWidth + "x" + textureHeight);
        }
        synchronized (this) {
            this.textureWidth = textureWidth;
            this.textureHeight = textureHeight;
            if (surfaceTexture != null) {
                surfaceTexture.setDefaultBufferSize(textureWidth, textureHeight);
            }
        }
    }

    public void setFrameRotation(int rotation) {
        this.frameRotation = rotation;
    }

    public boolean isTextureInUse() {
        return false;
    }

    /** Called on the helper thread when the texture got a new image. */
    private void onFrameAvailable() {
        VideoSink sink = listener;
        int w;
        int h;
        synchronized (this) {
            w = textureWidth;
            h = textureHeight;
        }
        if (sink == null || isQuitting || w <= 0 || h <= 0) {
            return;
        }
        VideoFrame frame = new VideoFrame(JavaI420Buffer.allocate(w, h), frameRotation, System.nanoTime());
        sink.onFrame(frame);
        frame.release();
    }

    public void dispose() {
        handler.post(() -> {
            isQuitting = true;
            listener = null;
            synchronized (this) {
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
            }
            thread.quitSafely();
        });
    }
}
