/*
 * Receives audio bytes with their length, sample rate, channel count and format.
 */
package com.valdeto.zulerengine;

import java.nio.ByteBuffer;

public interface AudioDataReadyCallback {
    void onAudioData(ByteBuffer data, int len, int sampleRate, int channels, int audioFormat);
};
