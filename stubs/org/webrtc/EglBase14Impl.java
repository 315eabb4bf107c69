// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import android.opengl.EGLContext;
import android.os.Build;

import java.util.IdentityHashMap;
import java.util.Map;

/** EGL 1.4 base: keeps the raw context it shares and a handle for it. */
public class EglBase14Impl extends EglBaseState implements EglBase14 {
    private static final Map<EGLContext, Long> handles = new IdentityHashMap<>();

    private final EGLContext sharedContext;

    public EglBase14Impl(EGLContext sharedContext, int[] configAttributes) {
        super(handleOf(sharedContext), configAttributes);
        this.sharedContext = sharedContext;
    }

    private static synchronized long handleOf(EGLContext context) {
        Long handle = context == null ? null : handles.get(context);
        return handle == null ? 0 : handle;
    }

    public static boolean isEGL14Supported() {
        return Build.VERSION.SDK_INT >= 18;
    }

    @Override
    public EglBase14.Context getEglBaseContext() {
        return new EglBase14.Context() {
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
