/*
 * Captures the audio that other apps play back, through an Android MediaProjection, and hands it
 * to a callback in 10 ms chunks. initRecording sizes a direct buffer and builds the AudioRecord
 * from the projection held by the current WebrtcAudioSource. startRecording starts that recorder
 * and spawns a reader thread, and stopRecording ends the thread and releases the recorder. While
 * the thread runs, updateWebrtcAudioSource can swap the recorder; it and the thread's read share
 * the instance lock, and the paused flag makes the thread wait while no usable recorder exists.
 * Calls must go initRecording, then startRecording, then stopRecording.
 */
package com.valdeto.zulerengine;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Process;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.webrtc.Logging;
import org.webrtc.ThreadUtils;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.audio.WebRtcAudioUtils;
import org.webrtc.audio.WebrtcAudioSource;

public class ValdetoScreenAudioRecord {
    /**
     * Matches the 2000 ms timeout that stopRecording uses when joining the reader thread.
     */
    private static final long AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS = 2000L;
    public static final int DEFAULT_AUDIO_BITS_PER_SAMPLE = 16;
    /**
     * The constructor stores this in audioFormat, so getBytesPerSample must accept it or
     * initRecording throws IllegalArgumentException.
     */
    public static final int DEFAULT_AUDIO_FORMAT = 2;
    /**
     * Copied into audioSource at construction; it is replaced by a source's own value only when
     * that source does not use media projection.
     */
    public static final int DEFAULT_AUDIO_SOURCE = 7;
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    /**
     * initRecording asks the AudioRecord for twice the platform minimum buffer, but never for less
     * than one chunk.
     */
    private static final int BUFFER_SIZE_FACTOR = 2;
    /**
     * 100 buffers per second agrees with initRecording's sampleRate / 100 frames per buffer, which
     * is 10 ms each.
     */
    private static final int BUFFERS_PER_SECOND = 1000 / 10;
    /**
     * These two states are only passed to doAudioRecordStateCallback, which logs them through
     * audioStateToString.
     */
    private static final int AUDIO_RECORD_START = 0;
    private static final int AUDIO_RECORD_STOP = 1;
    private static final String TAG = "ValdetoScreenAudioRecord";
    /**
     * Timeout of each wait the reader thread makes while paused, so it rechecks paused and
     * keepAlive at least every 100 ms.
     */
    private static final int CHECK_REC_STATUS_DELAY_MS = 100;
    private static final AtomicInteger nextSchedulerId = new AtomicInteger(0);
    /**
     * releaseAudioResources clears this each time the recorder is released.
     */
    private final AtomicReference<Boolean> audioSourceMatchesRecordingSessionRef = new AtomicReference<>();
    private final Context context;
    private final AudioManager audioManager;
    private final int audioFormat;
    private final AudioDataReadyCallback audioSamplesReadyCallback;
    /**
     * updateWebrtcAudioSource sets this true while it replaces the recorder and clears it only
     * after a successful restart. The reader thread checks it under the instance lock and waits
     * instead of reading.
     */
    private volatile boolean paused = false;
    /**
     * Supplies the MediaProjection. initRecording returns -1 when this is null or does not use
     * media projection.
     */
    private WebrtcAudioSource webrtcAudioSource = null;
    /**
     * initRecording saves these values so that updateWebrtcAudioSource can build an identically
     * configured replacement and the reader thread can describe each chunk to the callback. The
     * defaults apply only until initRecording reaches that point.
     */
    private int recordSampleRate = 48000;
    private int recordChannelConfig = 2;
    private int recordBufferSizeInBytes = 0;
    private int recordChannels = 1;
    private int recordFramesPerBuffer = 480;
    /**
     * Zero-filled array the size of byteBuffer, copied over each chunk while microphoneMute is
     * set.
     */
    private byte[] emptyBytes;
    /**
     * setMicrophoneMute writes this from any thread, and the reader thread reads it once per
     * chunk.
     */
    private volatile boolean microphoneMute;
    private int audioSource;
    /**
     * Direct buffer holding one 10 ms chunk. It is reused for every read, so its contents are
     * overwritten by the next read after the callback returns.
     */
    @Nullable
    private ByteBuffer byteBuffer;
    /**
     * Non-null from a successful initRecording until releaseAudioResources.
     * updateWebrtcAudioSource may replace it during recording or leave it null.
     */
    @Nullable
    private AudioRecord audioRecord;
    /**
     * Non-null only between a successful startRecording and stopRecording.
     */
    @Nullable
    private AudioRecordThread audioThread;

    /**
     * Only stores collaborators; no recorder exists until initRecording succeeds.
     */
    public ValdetoScreenAudioRecord(Context context, AudioDataReadyCallback audioSamplesReadyCallback) {
        this.context = context;
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.audioSource = DEFAULT_AUDIO_SOURCE;
        this.audioFormat = DEFAULT_AUDIO_FORMAT;
        this.audioSamplesReadyCallback = audioSamplesReadyCallback;
        Logging.d("ValdetoScreenAudioRecord", "ctor" + WebRtcAudioUtils.getThreadInfo());
    }

    /**
     * Throws whether or not JVM assertions are enabled, so startRecording and stopRecording fail
     * at once on a wrong call order.
     */
    private static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * Two devices count as the same only when both their id and their type are equal.
     */
    @TargetApi(24)
    private static boolean checkDeviceMatch(AudioDeviceInfo first, AudioDeviceInfo second) {
        return first.getId() == second.getId() && first.getType() == second.getType();
    }

    /**
     * Builds a playback-capture recorder rather than a microphone recorder. It records what other
     * apps play with usage MEDIA, UNKNOWN or GAME. Both callers catch IllegalArgumentException and
     * UnsupportedOperationException from it.
     */
    @TargetApi(29)
    private static AudioRecord createAudioRecordOnMediaProjection(MediaProjection mediaProjection, int sampleRate, int channelConfig, int audioFormat, int bufferSizeInBytes) {
        Logging.d(TAG, "createAudioRecordOnMediaProjection");

        AudioRecord.Builder builder = new AudioRecord.Builder();

        AudioFormat af = new AudioFormat.Builder()
                .setEncoding(audioFormat)
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig)
                .build();
        builder.setAudioFormat(af);
        builder.setBufferSizeInBytes(bufferSizeInBytes);

        builder.setAudioPlaybackCaptureConfig(new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .build());
        return builder.build();
    }

    /**
     * Only logs. The reader thread calls it when capture starts and after the recorder stops.
     */
    private void doAudioRecordStateCallback(int audioState) {
        Logging.d("ValdetoScreenAudioRecord", "doAudioRecordStateCallback: " + audioStateToString(audioState));
    }

    /**
     * PCM encodings map to their sample width and IEC61937 counts as 2 bytes. The compressed
     * encodings listed, and any unknown value, fall through to the exception.
     */
    private static int getBytesPerSample(int audioFormat) {
        switch (audioFormat) {
            case AudioFormat.ENCODING_DEFAULT:
            case AudioFormat.ENCODING_PCM_16BIT:
                return 2;
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            case AudioFormat.ENCODING_AC3:
            case AudioFormat.ENCODING_E_AC3:
            case AudioFormat.ENCODING_DTS:
            case AudioFormat.ENCODING_DTS_HD:
            case AudioFormat.ENCODING_MP3:
            case AudioFormat.ENCODING_AAC_LC:
            case AudioFormat.ENCODING_AAC_HE_V1:
            case AudioFormat.ENCODING_AAC_HE_V2:
            default:
                throw new IllegalArgumentException("Bad audio format " + audioFormat);
            case AudioFormat.ENCODING_IEC61937:
                return 2;
        }
    }

    /**
     * A runtime SDK check guards getBufferSizeInFrames, which needs API 23. Both logging helpers
     * require audioRecord to be non-null.
     */
    @TargetApi(23)
    private void logMainParametersExtended() {
        if (Build.VERSION.SDK_INT >= 23) {
            Logging.d("ValdetoScreenAudioRecord", "AudioRecord: buffer size in frames: " + this.audioRecord.getBufferSizeInFrames());
        }

    }

    private void logMainParameters() {
        Logging.d("ValdetoScreenAudioRecord", "AudioRecord: session ID: " + this.audioRecord.getAudioSessionId() + ", channels: " + this.audioRecord.getChannelCount() + ", sample rate: " + this.audioRecord.getSampleRate());
    }

    private void reportScreenAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
        Logging.e("ValdetoScreenAudioRecord", "Start recording error: " + errorCode + ". " + errorMessage);
    }

    private void reportScreenAudioRecordError(String errorMessage) {
        Logging.e("ValdetoScreenAudioRecord", "Run-time recording error: " + errorMessage);
    }

    private void reportScreenAudioRecordInitError(String errorMessage) {
        Logging.e("ValdetoScreenAudioRecord", "Init recording error: " + errorMessage);
    }

    /**
     * Returns the number of recording sessions active system-wide, or 0 when the API is
     * unavailable or record is null. Callers only log a warning when the count is nonzero.
     */
    @TargetApi(24)
    private int logRecordingConfigurations(AudioRecord record) {
        if (Build.VERSION.SDK_INT < 24) {
            Logging.w("ValdetoScreenAudioRecord", "AudioManager#getActiveRecordingConfigurations() requires N or higher");
            return 0;
        } else if (record == null) {
            return 0;
        } else {
            int activeSessions = this.audioManager.getActiveRecordingConfigurations().size();
            Logging.d("ValdetoScreenAudioRecord", "Number of active recording sessions: " + activeSessions);
            return activeSessions;
        }
    }

    private static String audioStateToString(int audioState) {
        switch (audioState) {
            case AUDIO_RECORD_START:
                return "START";
            case AUDIO_RECORD_STOP:
                return "STOP";
            default:
                return "INVALID";
        }
    }

    /**
     * Any count other than 1 maps to stereo, while initRecording's bytesPerFrame still multiplies
     * by the given count.
     */
    private int channelCountToConfiguration(int channels) {
        return channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
    }

    /**
     * Works when audioRecord is already null; in that case it only resets the reference.
     */
    private void releaseAudioResources() {
        Logging.d("ValdetoScreenAudioRecord", "releaseAudioResources");
        if (this.audioRecord != null) {
            this.audioRecord.release();
            this.audioRecord = null;
        }
        audioSourceMatchesRecordingSessionRef.set(null);
    }

    /**
     * Returns the frames per 10 ms chunk on success and -1 on every failure. A second call while a
     * recorder exists fails without touching that recorder.
     */
    public int initRecording(int sampleRate, int channels) {
        Logging.d("ValdetoScreenAudioRecord", "initRecording(sampleRate=" + sampleRate + ", channels=" + channels + ")");
        if (this.audioRecord != null) {
            this.reportScreenAudioRecordInitError("InitRecording called twice without StopRecording.");
            return -1;
        } else {
            int bytesPerSample = getBytesPerSample(this.audioFormat);
            int bytesPerFrame = channels * bytesPerSample;
            // Sizes one chunk as 10 ms. For example, 48000 Hz stereo at 2 bytes per sample gives
            // framesPerBuffer 480, bytesPerFrame 4 and a 1920-byte buffer.
            int framesPerBuffer = sampleRate / 100;
            this.byteBuffer = ByteBuffer.allocateDirect(bytesPerFrame * framesPerBuffer);
            if (!this.byteBuffer.hasArray()) {
                this.reportScreenAudioRecordInitError("ByteBuffer does not have backing array.");
                return -1;
            } else {
                Logging.d("ValdetoScreenAudioRecord", "byteBuffer.capacity: " + this.byteBuffer.capacity());
                this.emptyBytes = new byte[this.byteBuffer.capacity()];
                int channelConfig = this.channelCountToConfiguration(channels);
                // Both error results lead to a -1 return in the else branch below.
                int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, this.audioFormat);
                if (minBufferSize != AudioRecord.ERROR && minBufferSize != AudioRecord.ERROR_BAD_VALUE) {
                    Logging.d("ValdetoScreenAudioRecord", "AudioRecord.getMinBufferSize: " + minBufferSize);
                    // For example, a platform minimum of 3840 bytes with a 1920-byte chunk gives
                    // max(7680, 1920) = 7680 bytes.
                    int bufferSizeInBytes = Math.max(BUFFER_SIZE_FACTOR * minBufferSize, byteBuffer.capacity());
                    Logging.d("ValdetoScreenAudioRecord", "bufferSizeInBytes: " + bufferSizeInBytes);
                    // Saved before creation so that a later updateWebrtcAudioSource reuses them.
                    // They stay stored even if creation fails below.
                    this.recordSampleRate = sampleRate;
                    this.recordChannelConfig = channelConfig;
                    this.recordBufferSizeInBytes = bufferSizeInBytes;
                    this.recordChannels = channels;
                    this.recordFramesPerBuffer = framesPerBuffer;
                    try {
                        // Only media projection capture is built. A source that is missing or not
                        // using projection fails, and so does a projection source below API 29 or
                        // without a projection.
                        if (webrtcAudioSource != null && webrtcAudioSource.isUseMediaProjection()) {
                            if (Build.VERSION.SDK_INT >= 29 && webrtcAudioSource.getMediaProjection() != null) {
                                this.audioRecord = createAudioRecordOnMediaProjection(this.webrtcAudioSource.getMediaProjection(), sampleRate, channelConfig, this.audioFormat, bufferSizeInBytes);
                            } else {
                                if (Build.VERSION.SDK_INT < 29) {
                                    this.reportScreenAudioRecordInitError("Creation of audio recorder failed for low android version of this device");
                                } else {
                                    this.reportScreenAudioRecordInitError("Creation of audio recorder failed for no setting media projection");
                                }

                                return -1;
                            }
                        }else{
                            reportScreenAudioRecordInitError("Creation of audio recorder failed for no setting media projection");
                            return -1;
                        }
                    } catch (IllegalArgumentException | UnsupportedOperationException e) {
                        this.reportScreenAudioRecordInitError(e.getMessage());
                        this.releaseAudioResources();
                        return -1;
                    }

                    // A built recorder can still report that it is not initialized, so its state
                    // is checked before it is kept.
                    if (this.audioRecord != null && this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        this.logMainParameters();
                        this.logMainParametersExtended();
                        int activeSessions = this.logRecordingConfigurations(this.audioRecord);
                        // Other active sessions only trigger a warning; initialization still
                        // succeeds.
                        if (activeSessions != 0) {
                            Logging.w("ValdetoScreenAudioRecord", "Potential microphone conflict. Active sessions: " + activeSessions);
                        }

                        return framesPerBuffer;
                    } else {
                        this.reportScreenAudioRecordInitError("Creation or initialization of audio recorder failed.");
                        releaseAudioResources();
                        return -1;
                    }
                } else {
                    this.reportScreenAudioRecordInitError("AudioRecord.getMinBufferSize failed: " + minBufferSize);
                    return -1;
                }
            }
        }
    }

    /**
     * Muting replaces captured samples with zeros, while the recorder keeps running and the
     * callback keeps firing.
     */
    public void setMicrophoneMute(boolean mute) {
        Logging.w("ValdetoScreenAudioRecord", "setMicrophoneMute(" + mute + ")");
        this.microphoneMute = mute;
    }


    /**
     * Unlike updateWebrtcAudioSource, this only stores the source, which takes effect at the next
     * initRecording. It does not take the instance lock.
     */
    public void setWebrtcAudioSource(WebrtcAudioSource data) {
        webrtcAudioSource = data;
        if (webrtcAudioSource != null) {
            if (!webrtcAudioSource.isUseMediaProjection()) {
                audioSource = webrtcAudioSource.getAudioSource();
            }
        }
    }

    /**
     * Requires a successful initRecording and no running thread, or assertTrue throws
     * AssertionError. The thread starts only after the recorder reports that it is recording.
     */
    public boolean startRecording() {
        Logging.d("ValdetoScreenAudioRecord", "startRecording");
        assertTrue(this.audioRecord != null);
        assertTrue(this.audioThread == null);

        try {
            this.audioRecord.startRecording();
        } catch (IllegalStateException e) {
            this.reportScreenAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode.AUDIO_RECORD_START_EXCEPTION, "AudioRecord.startRecording failed: " + e.getMessage());
            return false;
        }

        if (this.audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            this.reportScreenAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode.AUDIO_RECORD_START_STATE_MISMATCH, "AudioRecord.startRecording failed - incorrect state: " + this.audioRecord.getRecordingState());
            return false;
        } else {
            // Clears any pause left by an earlier failed swap before the new thread starts
            // reading.
            this.paused = false;
            this.audioThread = new AudioRecordThread("AudioRecordJavaThread");
            this.audioThread.start();
            return true;
        }
    }

    /**
     * Requires a prior successful startRecording. After a join of at most 2 s, the thread
     * reference is dropped and the recorder released. The thread stops the recorder itself when it
     * leaves its loop.
     */
    public boolean stopRecording() {
        Logging.d("ValdetoScreenAudioRecord", "stopRecording");
        assertTrue(this.audioThread != null);
        this.audioThread.stopThread();
        if (!ThreadUtils.joinUninterruptibly(this.audioThread, 2000L)) {
            Logging.e("ValdetoScreenAudioRecord", "Join of AudioRecordJavaThread timed out");
        }

        this.audioThread = null;
        this.releaseAudioResources();
        return true;
    }

    /**
     * Reads fixed-size chunks until stopThread clears keepAlive or a read returns -3.
     */
    public class AudioRecordThread extends Thread {
        private volatile boolean keepAlive = true;

        public AudioRecordThread(String name) {
            super(name);
        }

        public void run() {
            // Negative values raise scheduling priority in Android's nice scale.
            Process.setThreadPriority(-19);
            Logging.d("ValdetoScreenAudioRecord", "AudioRecordThread" + WebRtcAudioUtils.getThreadInfo());
            // Requires startRecording to have left the recorder recording before the thread
            // starts.
            assertTrue(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
            doAudioRecordStateCallback(AUDIO_RECORD_START);
            System.nanoTime();

            while (keepAlive) {
                int bytesRead;
                // Holding the instance lock keeps updateWebrtcAudioSource, which is synchronized,
                // from swapping or releasing the recorder in the middle of a read. A blocking read
                // therefore also delays that method.
                synchronized (ValdetoScreenAudioRecord.this) {
                    // Recreation failed and left no recorder: wait, releasing the lock, until a
                    // later updateWebrtcAudioSource succeeds or stopThread ends the loop.
                    if (paused) {
                        try {
                            ValdetoScreenAudioRecord.this.wait(CHECK_REC_STATUS_DELAY_MS);
                        } catch (InterruptedException e) {
                        }
                        continue;
                    }
                    bytesRead = audioRecord.read(byteBuffer, byteBuffer.capacity());
                }
                // Only a full chunk reaches the callback; short and negative reads are dropped.
                if (bytesRead == byteBuffer.capacity()) {
                    // Overwrites the chunk in place; emptyBytes is never written, so it stays all
                    // zero.
                    if (microphoneMute) {
                        byteBuffer.clear();
                        byteBuffer.put(emptyBytes);
                    }

                    // Rechecks keepAlive so that a chunk is not delivered once the loop has seen
                    // stopThread.
                    if (keepAlive && audioSamplesReadyCallback != null) {
                        // Passes 16 bits per sample whatever audioFormat holds, together with the
                        // values saved by initRecording.
                        audioSamplesReadyCallback.onAudioData(byteBuffer, 16, recordSampleRate, recordChannels, recordFramesPerBuffer);
                    }
                } else {
                    String errorMessage = "AudioRecord.read failed: " + bytesRead;
                    Logging.e("ValdetoScreenAudioRecord", errorMessage);
                    // A result of -3 ends the loop and is reported as a runtime error. Other
                    // failures are only logged, and the loop reads again.
                    if (bytesRead == -3) {
                        keepAlive = false;
                        reportScreenAudioRecordError(errorMessage);
                    }
                }
            }

            try {
                // audioRecord can already be null here, either after a failed swap or after
                // stopRecording released it.
                if (audioRecord != null) {
                    audioRecord.stop();
                    doAudioRecordStateCallback(AUDIO_RECORD_STOP);
                }
            } catch (IllegalStateException e) {
                Logging.e("ValdetoScreenAudioRecord", "AudioRecord.stop failed: " + e.getMessage());
            }

        }

        /**
         * Only clears the flag. The loop notices after the current read or pause wait, and
         * stopRecording joins the thread afterwards.
         */
        public void stopThread() {
            Logging.d("ValdetoScreenAudioRecord", "stopThread");
            keepAlive = false;
        }
    }

    /**
     * Stores the new source and, during a capture, replaces the recorder under the instance lock:
     * it pauses the reader, stops and releases the old recorder, builds a new one from the saved
     * parameters, starts it and unpauses. Every failure returns early with paused still set.
     */
    public synchronized void updateWebrtcAudioSource(WebrtcAudioSource data) {
        webrtcAudioSource = data;
        if (webrtcAudioSource != null) {
            if (!webrtcAudioSource.isUseMediaProjection()) {
                audioSource = webrtcAudioSource.getAudioSource();
            }
        }
        // Before initRecording or after stopRecording, only the source is stored, for the next
        // initRecording.
        if (audioRecord == null && audioThread == null) {
           return;
        }
        Logging.d("ValdetoScreenAudioRecord", "updateWebrtcAudioSource");

        if (audioThread != null) {
            if (audioThread == null) {
                return;
            }
            // A running thread whose recorder is not recording leaves that recorder untouched.
            if (audioRecord != null && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return;
            }
        }


        // Set before the old recorder is released, so the reader waits instead of reading the next
        // time it gets the lock.
        paused = true;

        try {
            if (audioRecord != null) audioRecord.stop();
        } catch (IllegalStateException e) {
            Logging.e("ValdetoScreenAudioRecord", "updateWebrtcAudioSource AudioRecord.stop failed: " + e.getMessage());
        }
        releaseAudioResources();
        try {
            if (webrtcAudioSource != null && webrtcAudioSource.isUseMediaProjection()) {
                if (Build.VERSION.SDK_INT >= 29 && webrtcAudioSource.getMediaProjection() != null) {
                    // Reuses the rate, channel config and buffer size from the last initRecording,
                    // so the callback sees the same chunk layout.
                    audioRecord = createAudioRecordOnMediaProjection(webrtcAudioSource.getMediaProjection(), recordSampleRate, recordChannelConfig, this.audioFormat, recordBufferSizeInBytes);
                } else {
                    return;
                }
            }else {
                Logging.e("ValdetoScreenAudioRecord", "updateWebrtcAudioSource AudioRecord.stop failed for no setting media projection " );
               return;
            }
        } catch (IllegalArgumentException | UnsupportedOperationException e) {
            releaseAudioResources();
            Logging.e("ValdetoScreenAudioRecord", "updateWebrtcAudioSource create AudioRecord error:" + e.getMessage());
            return;
        }
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            logMainParameters();
            logMainParametersExtended();
            int activeSessions = logRecordingConfigurations(audioRecord);
            if (activeSessions != 0) {
                Logging.w("ValdetoScreenAudioRecord", "updateWebrtcAudioSource Potential microphone conflict. Active sessions: " + activeSessions);
            }

        } else {
            releaseAudioResources();
            Logging.e("ValdetoScreenAudioRecord", "updateWebrtcAudioSource error AudioRecord");
            return;
        }

        try {
            // Started before paused is cleared, so the thread's next read finds a recorder that is
            // already recording.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            reportScreenAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode.AUDIO_RECORD_START_EXCEPTION, "updateWebrtcAudioSource AudioRecord.startRecording failed: " + e.getMessage());
            releaseAudioResources();
            return;
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            reportScreenAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode.AUDIO_RECORD_START_STATE_MISMATCH, "updateWebrtcAudioSource AudioRecord.startRecording failed - incorrect state: " + audioRecord.getRecordingState());
            releaseAudioResources();
            return;
        }
        // Reached only after a successful restart; every earlier return leaves paused true.
        paused = false;

    }
}
