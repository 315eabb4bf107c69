// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicLong;

/** The state both EglBase stand-ins share: a context handle and the current surface's size. */
abstract class EglBaseState implements EglBase {
    private static final AtomicLong nextContext = new AtomicLong(1);

    final long nativeContext;
    final int[] configAttributes;
    private Object surface;
    private int width;
    private int height;
    private boolean released;
    private Thread currentThread;

    EglBaseState(long sharedContext, int[] configAttributes) {
        // A base created from a shared context draws into the same GL namespace, so it shares its handle.
        this.nativeContext = sharedContext != 0 ? sharedContext : nextContext.getAndIncrement();
        this.configAttributes = configAttributes;
    }

    private void checkNotReleased() {
        if (released) {
            throw new RuntimeException("This object has been released");
        }
    }

    @Override
    public void createSurface(Surface surface) {
        checkNotReleased();
        if (this.surface != null) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        this.surface = surface;
    }

    @Override
    public void createSurface(SurfaceTexture surfaceTexture) {
        checkNotReleased();
        if (this.surface != null) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        this.surface = surfaceTexture;
    }

    @Override
    public void createDummyPbufferSurface() {
        createPbufferSurface(1, 1);
    }

    @Override
    public void createPbufferSurface(int width, int height) {
        checkNotReleased();
        if (this.surface != null) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        this.surface = new int[] {width, height};
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean hasSurface() {
        return surface != null;
    }

    @Override
    public int surfaceWidth() {
        return width;
    }

    @Override
    public int surfaceHeight() {
        return height;
    }

    @Override
    public void releaseSurface() {
        surface = null;
        width = 0;
        height = 0;
    }

    @Override
    public void release() {
        releaseSurface();
        detachCurrent();
        released = true;
    }

    @Override
    public void makeCurrent() {
        checkNotReleased();
        if (surface == null) {
            throw new RuntimeException("No EGLSurface - can't make current");
        }
        currentThread = Thread.currentThread();
    }

    @Override
    public void detachCurrent() {
        currentThread = null;
    }

    @Override
    public void swapBuffers() {
        checkNotReleased();
        if (surface == null) {
            throw new RuntimeException("No EGLSurface - can't swap buffers");
        }
    }

    @Override
    public void swapBuffers(long presentationTimeStampNs) {
        swapBuffers();
    }
}
