// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import androidx.annotation.Nullable;

/** Receives one remote track. */
public class RtpReceiver {
    /** Told when the first packet of the track arrives. */
    public interface Observer {
        @CalledByNative("Observer")
        void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType);
    }

    private final String id;
    private final MediaStreamTrack track;
    @Nullable
    private volatile Observer observer;
    private volatile boolean firstPacketSeen;
    private volatile DecoderType preferredDecoderType = DecoderType.kNone;
    volatile VideoDecoder decoder;
    volatile VideoCodecInfo codec;

    RtpReceiver(String id, MediaStreamTrack track) {
        this.id = id;
        this.track = track;
    }

    public String id() {
        return id;
    }

    public MediaStreamTrack track() {
        return track;
    }

    public void SetObserver(Observer observer) {
        this.observer = observer;
        if (firstPacketSeen && observer != null) {
            observer.onFirstPacketReceived(mediaType());
        }
    }

    public void setPreferredDecoderType(DecoderType decoderType) {
        this.preferredDecoderType = decoderType;
    }

    public DecoderType getPreferredDecoderType() {
        return preferredDecoderType;
    }

    MediaStreamTrack.MediaType mediaType() {
        return track instanceof VideoTrack ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
    }

    void onPacket() {
        if (!firstPacketSeen) {
            firstPacketSeen = true;
            Observer current = observer;
            if (current != null) {
                current.onFirstPacketReceived(mediaType());
            }
        }
    }

    public void dispose() {
        observer = null;
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }
}
