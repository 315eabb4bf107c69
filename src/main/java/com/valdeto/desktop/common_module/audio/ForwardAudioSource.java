/*
 * Holds the chosen audio capture setting, either a MediaRecorder source id or a MediaProjection,
 * with enabled reporting whether a projection is set.
 */
package com.valdeto.desktop.common_module.audio;

import android.media.MediaRecorder;
import android.media.projection.MediaProjection;

/**
 * 音频来源类
 */
public class ForwardAudioSource {
    public boolean enabled = false;
    public int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    public MediaProjection projection = null;

    public int getAudioSource() {
        return audioSource;
    }

    public MediaProjection getProjection() {
        return projection;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAudioSource(int source) {
        audioSource = source;
        // Choosing a source id drops any earlier projection and turns enabled off.
        enabled = false;
        projection = null;
    }

    public void setProjection(MediaProjection projection) {
        if (projection == null) {
            enabled = false;
        } else {
            enabled = true;
        }
        this.projection = projection;
    }
}
