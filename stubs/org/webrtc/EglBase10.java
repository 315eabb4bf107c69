// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import javax.microedition.khronos.egl.EGLContext;

/** EGL 1.0 flavour of EglBase. */
public interface EglBase10 extends EglBase {
    interface Context extends EglBase.Context {
        EGLContext getRawContext();
    }
}
