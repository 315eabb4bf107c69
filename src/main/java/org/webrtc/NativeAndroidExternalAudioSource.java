/*
 * Wraps a native audio source handle so Java code can push raw audio buffers into it. onData
 * forwards each buffer with its sample format, rate, channel and frame counts to native code
 * through the handle held by MediaSource.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class NativeAndroidExternalAudioSource extends MediaSource {
    public NativeAndroidExternalAudioSource(long nativeSource) {
        super(nativeSource);
    }

    public long getNativeAudioSource() {
        return getNativeMediaSource();
    }
    public void onData( ByteBuffer data,
              int bitsPerSample,
              int sampleRate,
              int numberOfChannels,
              int numberOfFrames) {
        nativeOnData(getNativeAudioSource(),data,bitsPerSample,sampleRate,numberOfChannels,numberOfFrames);
    }


    private static native void nativeOnData(long mediaStream, ByteBuffer data,
        int bitsPerSample,
        int sampleRate,
        int numberOfChannels,
        int numberOfFrames);

}
