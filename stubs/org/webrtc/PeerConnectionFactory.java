// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.audio.AudioDeviceModule;

/** Makes peer connections, sources and tracks; holds the codec factories and the audio device module. */
public class PeerConnectionFactory {
    private static volatile boolean initialized;
    private static volatile String fieldTrials = "";

    public static class InitializationOptions {
        final Context applicationContext;
        final String fieldTrials;
        final boolean enableInternalTracer;

        private InitializationOptions(Context applicationContext, String fieldTrials, boolean enableInternalTracer) {
            this.applicationContext = applicationContext;
            this.fieldTrials = fieldTrials;
            this.enableInternalTracer = enableInternalTracer;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private String fieldTrials = "";
            private boolean enableInternalTracer;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enableInternalTracer) {
                this.enableInternalTracer = enableInternalTracer;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, fieldTrials, enableInternalTracer);
            }
        }
    }

    public static class Options {
        static final int ADAPTER_TYPE_UNKNOWN = 0;
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        @Nullable
        private Options options;
        @Nullable
        private AudioDeviceModule audioDeviceModule;
        @Nullable
        private VideoEncoderFactory videoEncoderFactory;
        @Nullable
        private VideoDecoderFactory videoDecoderFactory;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory videoEncoderFactory) {
            this.videoEncoderFactory = videoEncoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory videoDecoderFactory) {
            this.videoDecoderFactory = videoDecoderFactory;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException(
                        "PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory(options, audioDeviceModule, videoEncoderFactory, videoDecoderFactory);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void initialize(InitializationOptions options) {
        fieldTrials = options.fieldTrials == null ? "" : options.fieldTrials;
        initialized = true;
    }

    public static String fieldTrialsFindFullName(String name) {
        for (String part : fieldTrials.split("/")) {
            if (part.equals(name)) {
                String rest = fieldTrials.substring(fieldTrials.indexOf(name + "/") + name.length() + 1);
                int end = rest.indexOf('/');
                return end < 0 ? rest : rest.substring(0, end);
            }
        }
        return "";
    }

    private final Options options;
    @Nullable
    private final AudioDeviceModule audioDeviceModule;
    @Nullable
    private final VideoEncoderFactory encoderFactory;
    @Nullable
    private final VideoDecoderFactory decoderFactory;
    private boolean disposed;

    private PeerConnectionFactory(@Nullable Options options, @Nullable AudioDeviceModule audioDeviceModule,
                                  @Nullable VideoEncoderFactory encoderFactory, @Nullable VideoDecoderFactory decoderFactory) {
        this.options = options != null ? options : new Options();
        this.audioDeviceModule = audioDeviceModule;
        this.encoderFactory = encoderFactory;
        this.decoderFactory = decoderFactory;
    }

    private void checkFactoryExists() {
        if (disposed) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed.");
        }
    }

    @Nullable
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        checkFactoryExists();
        if (observer == null) {
            return null;
        }
        return new PeerConnection(this, rtcConfig, observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        checkFactoryExists();
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkFactoryExists();
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkFactoryExists();
        return new VideoTrack(id, source);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkFactoryExists();
        return new AudioSource(constraints);
    }

    /** A source the app feeds with its own PCM data. */
    public NativeAndroidExternalAudioSource createExternalAudioSource() {
        checkFactoryExists();
        return new NativeAndroidExternalAudioSource(0);
    }

    public AudioTrack createAudioTrack(String id, MediaSource source) {
        checkFactoryExists();
        return new AudioTrack(id, source);
    }

    List<VideoCodecInfo> supportedVideoCodecs() {
        List<VideoCodecInfo> codecs = new ArrayList<>();
        if (encoderFactory != null) {
            for (VideoCodecInfo info : encoderFactory.getSupportedCodecs()) codecs.add(info);
        }
        if (decoderFactory != null) {
            for (VideoCodecInfo info : decoderFactory.getSupportedCodecs()) codecs.add(info);
        }
        if (codecs.isEmpty()) {
            for (VideoCodecInfo info : SoftwareVideoCodecs.supportedCodecs()) codecs.add(info);
        }
        return codecs;
    }

    @Nullable
    VideoEncoder createVideoEncoder(VideoCodecInfo codec) {
        return encoderFactory != null ? encoderFactory.createEncoder(codec) : null;
    }

    @Nullable
    VideoDecoder createVideoDecoder(VideoCodecInfo codec) {
        return decoderFactory != null ? decoderFactory.createDecoder(codec) : null;
    }

    @Nullable
    AudioDeviceModule getAudioDeviceModule() {
        return audioDeviceModule;
    }

    public void dispose() {
        disposed = true;
    }
}
