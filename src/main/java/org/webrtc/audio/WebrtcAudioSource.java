/*
 * Holds the audio capture setting: either an audio source number or a MediaProjection, with a flag
 * saying which is in use.
 */
package org.webrtc.audio;

import android.media.projection.MediaProjection;

public class WebrtcAudioSource {
    private boolean useMediaProjection = false;
    private int  audioSource = 0x00000007;
    private MediaProjection mediaProjection = null;



    public int getAudioSource() {
        return audioSource;
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public boolean isUseMediaProjection() {
        return useMediaProjection;
    }

    /**
     * Setting a source number switches projection mode off and drops any stored MediaProjection.
     */
    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
        useMediaProjection = false;
        mediaProjection = null;
    }


    public void setMediaProjection(MediaProjection mediaProjection) {
        // A null projection turns projection mode off; a non-null one turns it on and leaves the
        // audio source number as it was.
        if(mediaProjection == null){
            useMediaProjection = false;
        }else{
            useMediaProjection = true;
        }
        this.mediaProjection = mediaProjection;
    }
}
