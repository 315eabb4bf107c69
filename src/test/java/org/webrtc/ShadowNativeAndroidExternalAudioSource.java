package org.webrtc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the native side of the external audio source (the engine's WebRTC build,
 * device-only): it takes the PCM the app hands over and gives its peak (16-bit samples) to the
 * source as its level, which the connection's audio stats report.
 */
@Implements(className = "org.webrtc.NativeAndroidExternalAudioSource", isInAndroidSdk = false)
public class ShadowNativeAndroidExternalAudioSource {

    @Implementation
    protected static void nativeOnData(long nativeSource, ByteBuffer data, int bitsPerSample, int sampleRate,
                                       int numberOfChannels, int numberOfFrames) {
        if (data == null || bitsPerSample != 16) {
            return;
        }
        ByteBuffer samples = data.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        samples.position(0);
        int count = Math.min(samples.limit() / 2, numberOfFrames * numberOfChannels);
        int peak = 0;
        for (int i = 0; i < count; i++) {
            peak = Math.max(peak, Math.abs((int) samples.getShort(i * 2)));
        }
        MediaSource.onAudioLevel(nativeSource, Math.min(peak, 32767));
    }
}
