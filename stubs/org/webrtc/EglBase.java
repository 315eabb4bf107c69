// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import android.view.Surface;

import java.util.ArrayList;

/**
 * An EGL context holder. Here no GL driver is present: a base keeps a context handle (unique per
 * base, shared with the context it was created from) and the size of the surface it was given.
 */
public interface EglBase {

    interface Context {
        long getNativeEglContext();
    }

    int EGL_OPENGL_ES2_BIT = 4;
    int EGL_OPENGL_ES3_BIT = 0x40;
    int EGL_RECORDABLE_ANDROID = 0x3142;

    int[] CONFIG_PLAIN = new ConfigBuilder().createConfigAttributes();
    int[] CONFIG_RGBA = new ConfigBuilder().setHasAlphaChannel(true).createConfigAttributes();
    int[] CONFIG_PIXEL_BUFFER = new ConfigBuilder().setSupportsPixelBuffer(true).createConfigAttributes();
    int[] CONFIG_PIXEL_RGBA_BUFFER =
            new ConfigBuilder().setHasAlphaChannel(true).setSupportsPixelBuffer(true).createConfigAttributes();
    int[] CONFIG_RECORDABLE = new ConfigBuilder().setIsRecordable(true).createConfigAttributes();

    class ConfigBuilder {
        private int openGlesVersion = 2;
        private boolean hasAlphaChannel;
        private boolean supportsPixelBuffer;
        private boolean isRecordable;

        public ConfigBuilder setOpenGlesVersion(int version) {
            if (version < 1 || version > 3) {
                throw new IllegalArgumentException("OpenGL ES version " + version + " not supported");
            }
            this.openGlesVersion = version;
            return this;
        }

        public ConfigBuilder setHasAlphaChannel(boolean hasAlphaChannel) {
            this.hasAlphaChannel = hasAlphaChannel;
            return this;
        }

        public ConfigBuilder setSupportsPixelBuffer(boolean supportsPixelBuffer) {
            this.supportsPixelBuffer = supportsPixelBuffer;
            return this;
        }

        public ConfigBuilder setIsRecordable(boolean isRecordable) {
            this.isRecordable = isRecordable;
            return this;
        }

        public int[] createConfigAttributes() {
            ArrayList<Integer> list = new ArrayList<>();
            list.add(0x3024); // EGL_RED_SIZE
            list.add(8);
            list.add(0x3023); // EGL_GREEN_SIZE
            list.add(8);
            list.add(0x3022); // EGL_BLUE_SIZE
            list.add(8);
            if (hasAlphaChannel) {
                list.add(0x3021); // EGL_ALPHA_SIZE
                list.add(8);
            }
            if (openGlesVersion == 2 || openGlesVersion == 3) {
                list.add(0x3040); // EGL_RENDERABLE_TYPE
                list.add(openGlesVersion == 3 ? EGL_OPENGL_ES3_BIT : EGL_OPENGL_ES2_BIT);
            }
            if (supportsPixelBuffer) {
                list.add(0x3033); // EGL_SURFACE_TYPE
                list.add(0x0001); // EGL_PBUFFER_BIT
            }
            if (isRecordable) {
                list.add(EGL_RECORDABLE_ANDROID);
                list.add(1);
            }
            list.add(0x3038); // EGL_NONE
            final int[] res = new int[list.size()];
            for (int i = 0; i < list.size(); ++i) {
                res[i] = list.get(i);
            }
            return res;
        }
    }

    void createSurface(Surface surface);

    void createSurface(android.graphics.SurfaceTexture surfaceTexture);

    void createDummyPbufferSurface();

    void createPbufferSurface(int width, int height);

    Context getEglBaseContext();

    boolean hasSurface();

    int surfaceWidth();

    int surfaceHeight();

    void releaseSurface();

    void release();

    void makeCurrent();

    void detachCurrent();

    void swapBuffers();

    void swapBuffers(long presentationTimeStampNs);
}
