// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc.audio;

import app.webrtc.bridge.audio.WebrtcAudioSourceBridge;

/** Plays received audio and records the microphone (or another capture source) for the peer connections. */
public interface AudioDeviceModule {
    long getNativeAudioDeviceModulePointer();

    void release();

    void setSpeakerMute(boolean mute);

    void setMicrophoneMute(boolean mute);

    /** Where recording takes its audio from. */
    default void setAudioSource(WebrtcAudioSource source) {
        WebrtcAudioSourceBridge.attachAudioSource(this, source);
    }

    /** Switches a running recording to another source. */
    default void updateAudioSource(WebrtcAudioSource source) {
        WebrtcAudioSourceBridge.detachAudioSource(this, source);
        WebrtcAudioSourceBridge.attachAudioSource(this, source);
    }
}
