// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import javax.microedition.khronos.egl.EGLContext;

/** EGL 1.0 base: keeps the raw context it shares and a handle for it. */
public class EglBase10Impl extends EglBaseState implements EglBase10 {
    private final EGLContext sharedContext;

    public EglBase10Impl(EGLContext sharedContext, int[] configAttributes) {
        super(0, configAttributes);
        this.sharedContext = sharedContext;
    }

    @Override
    public EglBase10.Context getEglBaseContext() {
        return new EglBase10.Context() {
            @Override
            public EGLContext getRawContext() {
                return sharedContext;
            }

            @Override
            public long getNativeEglContext() {
                return nativeContext;
            }
        };
    }
}
