/*
 * Captures screen audio through a ValdetoScreenAudioRecord and passes each data callback straight
 * to the external audio source set by setAudioSource. A state field moves from IDLE to INITIALIZED
 * on initialize and to STARTED on start, with failure states when either step fails, and all
 * recorder access in this class happens under audioRecordSync. When a MediaProjection is present,
 * a new WebrtcAudioSource carrying it is attached to the recorder. stop discards a started
 * recorder, so initialize must run again before the next start.
 */
package com.valdeto.zulerengine;

import android.content.Context;
import android.media.projection.MediaProjection;

import java.nio.ByteBuffer;

import org.webrtc.NativeAndroidExternalAudioSource;
import org.webrtc.audio.WebrtcAudioSource;

public class ValdetoScreenAudioCapturer implements ValdetoAudioCapturer {
    public static final int DEFAULT_AUDIO_SAMPLE_RATE = 48000;
    public static final int DEFAULT_AUDIO_CHANNELS = 1;

    private final String TAG = "ValdetoScreenAudioCapturer";
    private final String captureId = "screen_audio_capture";
    private NativeAndroidExternalAudioSource externalAudioSource;
    private MediaProjection mediaProjection;
    private final Object audioRecordSync = new Object();
    /**
     * start acts only from INITIALIZED, and stop discards the recorder only from STARTED.
     */
    private AudioCaptureState audioCaptureState = AudioCaptureState.IDLE;
    private ValdetoScreenAudioRecord screenAudioRecord;

    /**
     * The projection may be null; the recorder is then created without a WebrtcAudioSource.
     */
    public ValdetoScreenAudioCapturer(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    @Override
    public void dispose() {
        stop();
    }

    /**
     * A running recorder is stopped and dropped first, while a recorder that was never started is
     * kept and re-initialized with the new rate and channels. An initRecording result of -1 marks
     * INITIALIZE_FAILED, and any other value counts as success.
     */
    @Override
    public void initialize(Context context, int sampleRate, int channels) {
        synchronized (audioRecordSync) {
            if (screenAudioRecord != null && audioCaptureState == AudioCaptureState.STARTED) {
                screenAudioRecord.stopRecording();
                screenAudioRecord = null;
            }
            audioCaptureState = AudioCaptureState.IDLE;
            if (screenAudioRecord == null) {
                screenAudioRecord = new ValdetoScreenAudioRecord(context, audioDataReadyCallback);
                if (mediaProjection != null) {
                    WebrtcAudioSource webrtcAudioSource = new WebrtcAudioSource();
                    webrtcAudioSource.setMediaProjection(mediaProjection);
                    screenAudioRecord.setWebrtcAudioSource(webrtcAudioSource);
                }
            }
            int initRecorderResult = screenAudioRecord.initRecording(sampleRate, channels);
            if (initRecorderResult != -1) {
                audioCaptureState = AudioCaptureState.INITIALIZED;
            } else {
                audioCaptureState = AudioCaptureState.INITIALIZE_FAILED;
                Constant.getInstance().getLogger().e(TAG, "initialize audio capture failed");
            }
        }
    }

    /**
     * False once capture has started, since the state has moved on to STARTED.
     */
    public boolean isInitialized() {
        return audioCaptureState == AudioCaptureState.INITIALIZED;
    }

    public void muteAudioInput() {
        synchronized (audioRecordSync) {
            if (screenAudioRecord != null) {
                screenAudioRecord.setMicrophoneMute(true);
            }
        }
    }

    @Override
    public void setAudioSource(NativeAndroidExternalAudioSource source) {
        this.externalAudioSource = source;
    }

    /**
     * An existing recorder gets the new projection at once; otherwise it is applied when the
     * next recorder is created.
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
        synchronized (audioRecordSync) {
            if (screenAudioRecord != null) {
                // Each call builds a fresh WebrtcAudioSource for the new projection.
                WebrtcAudioSource webrtcAudioSource = new WebrtcAudioSource();
                webrtcAudioSource.setMediaProjection(mediaProjection);
                screenAudioRecord.updateWebrtcAudioSource(webrtcAudioSource);
            }
        }
    }

    /**
     * From any other state, such as START_FAILED or IDLE after stop, this is a no-op until
     * initialize succeeds again.
     */
    @Override
    public void start() {
        synchronized (audioRecordSync) {
            if (screenAudioRecord != null && audioCaptureState == AudioCaptureState.INITIALIZED) {
                boolean isStart = screenAudioRecord.startRecording();
                if (isStart) {
                    audioCaptureState = AudioCaptureState.STARTED;
                } else {
                    audioCaptureState = AudioCaptureState.START_FAILED;
                    Constant.getInstance().getLogger().e(TAG, "start audio capture failed");
                }
            }
        }
    }

    @Override
    public void stop() {
        synchronized (audioRecordSync) {
            // An initialized but unstarted recorder survives stop while the state still falls to
            // IDLE, so the next initialize reuses it.
            if (screenAudioRecord != null && audioCaptureState == AudioCaptureState.STARTED) {
                screenAudioRecord.stopRecording();
                screenAudioRecord = null;
            }
            audioCaptureState = AudioCaptureState.IDLE;
        }
    }

    public void unMuteAudioInput() {
        // Like muteAudioInput this runs under the lock, so stop cannot clear the recorder meanwhile.
        synchronized (audioRecordSync) {
            if (screenAudioRecord != null) {
                screenAudioRecord.setMicrophoneMute(false);
            }
        }
    }

    @Override
    public String getCaptureId() {
        return captureId;
    }

    /**
     * Runs for each buffer the recorder produces; with no external source set, the data is
     * dropped.
     */
    private AudioDataReadyCallback audioDataReadyCallback = new AudioDataReadyCallback() {
        @Override
        public void onAudioData(ByteBuffer audioBuffer, int size, int sampleRate, int channels, int bytesPerSample) {
            if(externalAudioSource != null) {
                externalAudioSource.onData(audioBuffer, size, sampleRate, channels, bytesPerSample);
            }
        }
    };
}
