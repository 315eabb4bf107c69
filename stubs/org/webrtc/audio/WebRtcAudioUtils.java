// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc.audio;

/** Small helpers of the audio device code. */
public final class WebRtcAudioUtils {
    private WebRtcAudioUtils() {
    }

    /** "@[name=<thread name>, id=<thread id>]" of the calling thread. */
    public static String getThreadInfo() {
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }
}
