// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.webrtc.bridge.PeerConnectionObserverBridge;

/**
 * A peer connection between two ends in this process. Each end writes its SDP (ICE credentials,
 * media sections with codecs and track ids, data channel section); the app carries offer, answer
 * and candidates between the ends through its own signaling. When both ends hold both
 * descriptions and each has a candidate of the other, ICE connects them: data channels of the
 * same label are paired and opened, and each sent track's frames reach the received track at the
 * other end. An end whose counterpart is not in this process stays CHECKING and then FAILS.
 */
public class PeerConnection {

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    /** What congestion control makes of the network. */
    public enum CcNetRes { kNormal, kBadNet, kSwitchNet }

    /** Network state as congestion control sees it, with the reason when the network is bad. */
    public static class NetStateInfo {
        private final CcNetRes ccNetRes;
        private final int badReason;

        public NetStateInfo(CcNetRes ccNetRes, int badReason) {
            this.ccNetRes = ccNetRes;
            this.badReason = badReason;
        }

        public CcNetRes getCcNetRes() {
            return ccNetRes;
        }

        public int getBadReason() {
            return badReason;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
            PeerConnectionObserverBridge.onConnectionChange(this, newState);
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        default void onIceCandidateError(IceCandidateErrorEvent event) {
            PeerConnectionObserverBridge.onIceCandidateError(this, event);
        }

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
            PeerConnectionObserverBridge.onSelectedCandidatePairChange(this, event);
        }

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            PeerConnectionObserverBridge.onAddTrack(this, receiver, mediaStreams);
        }

        default void onRemoveTrack(RtpReceiver receiver) {
            PeerConnectionObserverBridge.onRemoveTrack(this, receiver);
        }

        default void onTrack(RtpTransceiver transceiver) {
            PeerConnectionObserverBridge.onTrack(this, transceiver);
        }
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) {
                    throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                }
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public int iceConnectionReceivingTimeout = -1;
        public int iceBackupCandidatePairPingInterval = -1;
        public boolean offerExtmapAllowMixed = true;
        /** Engine tuning of the customised library (FEC, jitter buffer, pacing, probing, codec rate). */
        public boolean disableIpv6 = false;
        public int fecRttThreshold = -1;
        public int fecLossThreshold = -1;
        public boolean longTermReferenceFrame = false;
        public String zrtcSettingConfig = "";
        public boolean jitterDelayFilterOutBurstLargeFrame = false;
        public boolean periodicAlrBandwidthProbing = false;
        public boolean enableAdjustProbe = false;
        public boolean enableRedetectOveruse = false;
        public boolean enableRealLossBwe = false;
        public boolean enablePrerendererSmoothing = false;
        public boolean enableGoodnetPacerMore = false;
        public boolean enableAdjustCodeRate = false;
        public boolean enableAbandonLowProbe = false;
        public boolean useSimplifiedJitterDelay = false;
        public boolean useVsyncToRender = false;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final Map<String, PeerConnection> endsByUfrag = new ConcurrentHashMap<>();
    private static final Object LINK = new Object();
    private static final Random random = new Random();
    /** How long ICE checks run before an end without a counterpart fails. */
    static long iceCheckTimeoutMs = 30_000;

    private final PeerConnectionFactory factory;
    private final RTCConfiguration config;
    private final Observer observer;
    private final ExecutorService executor;
    private final String localUfrag;
    private final String localPwd;
    private final long sessionId;
    private int sessionVersion = 1;

    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SessionDescriptionText remote;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;

    private final List<RtpSender> senders = new ArrayList<>();
    private final List<RtpReceiver> receivers = new ArrayList<>();
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<DataChannel> dataChannels = new ArrayList<>();
    private final Set<String> remoteCandidateUfrags = new LinkedHashSet<>();
    private IceCandidate localCandidate;
    private IceCandidate remoteCandidate;
    private PeerConnection peer;
    private VideoCodecInfo videoCodec;
    private boolean audioPlayout = true;
    private boolean audioRecording = true;
    private boolean disposed;
    private long connectedAtMs;
    private long lastPeriodicMs;
    private long lastPeriodicBytesSent;
    private long lastPeriodicBytesReceived;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.factory = factory;
        this.config = config;
        this.observer = observer;
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "PeerConnection-signaling");
            thread.setDaemon(true);
            return thread;
        });
        synchronized (random) {
            this.localUfrag = randomToken(8);
            this.localPwd = randomToken(24);
            this.sessionId = Math.abs(random.nextLong() % 1_000_000_000_000L);
        }
        endsByUfrag.put(localUfrag, this);
    }

    private static String randomToken(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    private void post(Runnable task) {
        if (!executor.isShutdown()) {
            try {
                executor.execute(task);
            } catch (RuntimeException e) {
                Logging.w("PeerConnection", "task dropped after close");
            }
        }
    }

    // ---- descriptions -------------------------------------------------------------------------

    public SessionDescription getLocalDescription() {
        synchronized (LINK) {
            return localDescription;
        }
    }

    public SessionDescription getRemoteDescription() {
        synchronized (LINK) {
            return remoteDescription;
        }
    }

    public SignalingState signalingState() {
        synchronized (LINK) {
            return signalingState;
        }
    }

    public IceConnectionState iceConnectionState() {
        synchronized (LINK) {
            return iceConnectionState;
        }
    }

    public PeerConnectionState connectionState() {
        synchronized (LINK) {
            return connectionState;
        }
    }

    public IceGatheringState iceGatheringState() {
        synchronized (LINK) {
            return iceGatheringState;
        }
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        final String sdp;
        synchronized (LINK) {
            if (disposed) {
                post(() -> sdpObserver.onCreateFailure("PeerConnection is closed."));
                return;
            }
            boolean receiveAudio = constraints != null && "true".equalsIgnoreCase(constraints.find("OfferToReceiveAudio"));
            boolean receiveVideo = constraints != null && "true".equalsIgnoreCase(constraints.find("OfferToReceiveVideo"));
            List<String[]> sections = new ArrayList<>();
            boolean sendAudio = hasSenderOf(MediaStreamTrack.AUDIO_TRACK_KIND);
            boolean sendVideo = hasSenderOf(MediaStreamTrack.VIDEO_TRACK_KIND);
            if (sendAudio || receiveAudio) sections.add(new String[] {"audio", direction(sendAudio, receiveAudio)});
            if (sendVideo || receiveVideo) sections.add(new String[] {"video", direction(sendVideo, receiveVideo)});
            if (!dataChannels.isEmpty()) sections.add(new String[] {"application", "sendrecv"});
            sdp = writeSdp(sections, offeredVideoCodecs());
        }
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp)));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        final String sdp;
        synchronized (LINK) {
            if (disposed || remote == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                post(() -> sdpObserver.onCreateFailure("CreateAnswer called without a remote offer."));
                return;
            }
            List<String[]> sections = new ArrayList<>();
            for (SessionDescriptionText.Section section : remote.sections) {
                if (section.kind.equals("application")) {
                    sections.add(new String[] {"application", "sendrecv"});
                    continue;
                }
                boolean theySend = section.direction.equals("sendrecv") || section.direction.equals("sendonly");
                boolean theyReceive = section.direction.equals("sendrecv") || section.direction.equals("recvonly");
                boolean weSend = theyReceive && hasSenderOf(section.kind);
                sections.add(new String[] {section.kind, direction(weSend, theySend)});
            }
            sdp = writeSdp(sections, answeredVideoCodecs());
        }
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp)));
    }

    private static String direction(boolean send, boolean receive) {
        return send && receive ? "sendrecv" : send ? "sendonly" : receive ? "recvonly" : "inactive";
    }

    private boolean hasSenderOf(String kind) {
        for (RtpSender sender : senders) {
            if (sender.track() != null && sender.track().kind().equals(kind)) return true;
        }
        return false;
    }

    /** Payload type to codec, in the order this end prefers. */
    private Map<String, VideoCodecInfo> offeredVideoCodecs() {
        Map<String, VideoCodecInfo> byName = new LinkedHashMap<>();
        if (factory != null) {
            for (VideoCodecInfo info : factory.supportedVideoCodecs()) {
                byName.putIfAbsent(info.name.toUpperCase(Locale.ROOT), info);
            }
        }
        Map<String, VideoCodecInfo> byPayload = new LinkedHashMap<>();
        int payload = 96;
        for (VideoCodecInfo info : byName.values()) {
            byPayload.put(Integer.toString(payload), info);
            payload += 2;
        }
        return byPayload;
    }

    /** The remote offer's video codecs this end also has, in the offer's order and numbering. */
    private Map<String, VideoCodecInfo> answeredVideoCodecs() {
        Map<String, VideoCodecInfo> ours = new HashMap<>();
        for (VideoCodecInfo info : offeredVideoCodecs().values()) {
            ours.put(info.name.toUpperCase(Locale.ROOT), info);
        }
        Map<String, VideoCodecInfo> result = new LinkedHashMap<>();
        SessionDescriptionText.Section video = remote.section("video");
        if (video != null) {
            for (String payload : video.payloadTypes) {
                String name = video.codecNames.get(payload);
                if (name != null && ours.containsKey(name.toUpperCase(Locale.ROOT))) {
                    result.put(payload, ours.get(name.toUpperCase(Locale.ROOT)));
                }
            }
        }
        return result;
    }

    private String writeSdp(List<String[]> sections, Map<String, VideoCodecInfo> videoCodecs) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\nt=0 0\r\n");
        StringBuilder group = new StringBuilder("a=group:BUNDLE");
        for (int i = 0; i < sections.size(); i++) group.append(' ').append(i);
        sdp.append(group).append("\r\n");
        sdp.append("a=msid-semantic: WMS\r\n");
        for (int i = 0; i < sections.size(); i++) {
            String kind = sections.get(i)[0];
            String dir = sections.get(i)[1];
            if (kind.equals("application")) {
                sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n");
            } else if (kind.equals("audio")) {
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n");
            } else {
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF");
                for (String payload : videoCodecs.keySet()) sdp.append(' ').append(payload);
                sdp.append("\r\n");
            }
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            sdp.append("a=ice-ufrag:").append(localUfrag).append("\r\n");
            sdp.append("a=ice-pwd:").append(localPwd).append("\r\n");
            sdp.append("a=ice-options:trickle\r\n");
            sdp.append("a=fingerprint:sha-256 ").append(fingerprint()).append("\r\n");
            sdp.append("a=setup:actpass\r\n");
            sdp.append("a=mid:").append(i).append("\r\n");
            if (kind.equals("application")) {
                sdp.append("a=sctp-port:5000\r\n");
                continue;
            }
            sdp.append("a=").append(dir).append("\r\n");
            sdp.append("a=rtcp-mux\r\n");
            if (kind.equals("audio")) {
                sdp.append("a=rtpmap:111 opus/48000/2\r\n");
            } else {
                for (Map.Entry<String, VideoCodecInfo> entry : videoCodecs.entrySet()) {
                    sdp.append("a=rtpmap:").append(entry.getKey()).append(' ').append(entry.getValue().name)
                            .append("/90000\r\n");
                    if (!entry.getValue().params.isEmpty()) {
                        StringBuilder fmtp = new StringBuilder();
                        for (Map.Entry<String, String> param : entry.getValue().params.entrySet()) {
                            if (fmtp.length() > 0) fmtp.append(';');
                            fmtp.append(param.getKey()).append('=').append(param.getValue());
                        }
                        sdp.append("a=fmtp:").append(entry.getKey()).append(' ').append(fmtp).append("\r\n");
                    }
                }
            }
            if (dir.equals("sendrecv") || dir.equals("sendonly")) {
                for (RtpSender sender : senders) {
                    MediaStreamTrack track = sender.track();
                    if (track != null && track.kind().equals(kind)) {
                        String stream = sender.getStreams().isEmpty() ? "-" : sender.getStreams().get(0);
                        sdp.append("a=msid:").append(stream).append(' ').append(track.id()).append("\r\n");
                        sdp.append("a=ssrc:").append(ssrcOf(track.id())).append(" cname:").append(localUfrag).append("\r\n");
                    }
                }
            }
        }
        return sdp.toString();
    }

    private String fingerprint() {
        StringBuilder builder = new StringBuilder();
        int hash = (localUfrag + localPwd).hashCode();
        Random r = new Random(hash);
        for (int i = 0; i < 32; i++) {
            if (i > 0) builder.append(':');
            builder.append(String.format(Locale.ROOT, "%02X", r.nextInt(256)));
        }
        return builder.toString();
    }

    static long ssrcOf(String trackId) {
        return (trackId.hashCode() & 0x7fffffffL) + 1;
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SignalingState newState;
        boolean startGathering;
        synchronized (LINK) {
            if (disposed) {
                post(() -> sdpObserver.onSetFailure("PeerConnection is closed."));
                return;
            }
            if (sdp == null || sdp.description == null) {
                post(() -> sdpObserver.onSetFailure("SessionDescription is NULL."));
                return;
            }
            SessionDescriptionText parsed = SessionDescriptionText.parse(sdp.description);
            if (!localUfrag.equals(parsed.iceUfrag)) {
                post(() -> sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm()
                        + " sdp: the description was not made by this connection."));
                return;
            }
            if (sdp.type == SessionDescription.Type.OFFER) {
                if (signalingState != SignalingState.STABLE && signalingState != SignalingState.HAVE_LOCAL_OFFER) {
                    post(() -> sdpObserver.onSetFailure("Failed to set local offer sdp: Called in wrong state: " + signalingState));
                    return;
                }
                newState = SignalingState.HAVE_LOCAL_OFFER;
            } else {
                if (signalingState != SignalingState.HAVE_REMOTE_OFFER && signalingState != SignalingState.HAVE_LOCAL_PRANSWER) {
                    post(() -> sdpObserver.onSetFailure("Failed to set local answer sdp: Called in wrong state: " + signalingState));
                    return;
                }
                newState = sdp.type == SessionDescription.Type.PRANSWER ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.STABLE;
                if (newState == SignalingState.STABLE) {
                    videoCodec = firstCodec(parsed);
                }
            }
            localDescription = sdp;
            startGathering = iceGatheringState == IceGatheringState.NEW;
            if (startGathering) {
                iceGatheringState = IceGatheringState.GATHERING;
                String mid = parsed.sections.isEmpty() || parsed.sections.get(0).mid == null ? "0" : parsed.sections.get(0).mid;
                int port = 50000 + (localUfrag.hashCode() & 0x3fff);
                localCandidate = new IceCandidate(mid, 0, "candidate:" + (localUfrag.hashCode() & 0x7fffffff)
                        + " 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0 ufrag " + localUfrag + " network-id 1");
            }
            signalingState = newState;
        }
        final IceCandidate candidate = localCandidate;
        // Told on the caller's thread, so what the caller does on success (draining queued
        // candidates) is done before its next call.
        sdpObserver.onSetSuccess();
        post(() -> {
            observer.onSignalingChange(newState);
            if (startGathering) {
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(candidate);
                synchronized (LINK) {
                    iceGatheringState = IceGatheringState.COMPLETE;
                }
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
        });
        tryConnect();
    }

    private static VideoCodecInfo firstCodec(SessionDescriptionText description) {
        SessionDescriptionText.Section video = description.section("video");
        if (video == null) return null;
        for (String payload : video.payloadTypes) {
            String name = video.codecNames.get(payload);
            if (name != null) {
                Map<String, String> params = new HashMap<>();
                String fmtp = video.fmtp.get(payload);
                if (fmtp != null) {
                    for (String pair : fmtp.split(";")) {
                        String[] kv = pair.split("=", 2);
                        if (kv.length == 2) params.put(kv[0].trim(), kv[1].trim());
                    }
                }
                return new VideoCodecInfo(name, params);
            }
        }
        return null;
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SignalingState newState;
        List<Runnable> events = new ArrayList<>();
        synchronized (LINK) {
            if (disposed) {
                post(() -> sdpObserver.onSetFailure("PeerConnection is closed."));
                return;
            }
            if (sdp == null || sdp.description == null) {
                post(() -> sdpObserver.onSetFailure("SessionDescription is NULL."));
                return;
            }
            SessionDescriptionText parsed = SessionDescriptionText.parse(sdp.description);
            if (parsed.iceUfrag == null || parsed.sections.isEmpty()) {
                post(() -> sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm()
                        + " sdp: Failed to parse SessionDescription."));
                return;
            }
            if (sdp.type == SessionDescription.Type.OFFER) {
                if (signalingState != SignalingState.STABLE && signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    post(() -> sdpObserver.onSetFailure("Failed to set remote offer sdp: Called in wrong state: " + signalingState));
                    return;
                }
                newState = SignalingState.HAVE_REMOTE_OFFER;
            } else {
                if (signalingState != SignalingState.HAVE_LOCAL_OFFER && signalingState != SignalingState.HAVE_REMOTE_PRANSWER) {
                    post(() -> sdpObserver.onSetFailure("Failed to set remote answer sdp: Called in wrong state: " + signalingState));
                    return;
                }
                newState = sdp.type == SessionDescription.Type.PRANSWER ? SignalingState.HAVE_REMOTE_PRANSWER : SignalingState.STABLE;
                if (newState == SignalingState.STABLE) {
                    videoCodec = firstCodec(parsed);
                }
            }
            remoteDescription = sdp;
            remote = parsed;
            for (String candidate : parsed.candidates) {
                String ufrag = SessionDescriptionText.ufragOf(candidate);
                remoteCandidateUfrags.add(ufrag != null ? ufrag : parsed.iceUfrag);
            }
            signalingState = newState;
            updateRemoteTracks(parsed, events);
        }
        sdpObserver.onSetSuccess();
        post(() -> {
            observer.onSignalingChange(newState);
            for (Runnable event : events) event.run();
        });
        tryConnect();
    }

    /** Makes a receiver for each track the remote description sends and drops the ones it no longer has. */
    private void updateRemoteTracks(SessionDescriptionText parsed, List<Runnable> events) {
        Set<String> present = new LinkedHashSet<>();
        for (SessionDescriptionText.Section section : parsed.sections) {
            if (section.kind.equals("application")) continue;
            boolean theySend = section.direction.equals("sendrecv") || section.direction.equals("sendonly");
            if (!theySend) continue;
            for (String[] msid : section.msids) {
                String streamId = msid[0];
                String trackId = msid[1];
                present.add(trackId);
                if (receiverFor(trackId) != null) continue;
                MediaStreamTrack track = section.kind.equals("video") ? new VideoTrack(trackId, null) : new AudioTrack(trackId, null);
                RtpReceiver receiver = new RtpReceiver("receiver_" + trackId, track);
                receivers.add(receiver);
                RtpTransceiver transceiver = new RtpTransceiver(section.mid, receiver.mediaType(),
                        new RtpSender("sender_" + section.mid, null, new ArrayList<>()), receiver,
                        RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
                transceivers.add(transceiver);
                List<MediaStream> streams = new ArrayList<>();
                if (!streamId.equals("-")) {
                    MediaStream stream = remoteStreams.get(streamId);
                    boolean newStream = stream == null;
                    if (newStream) {
                        stream = new MediaStream(streamId);
                        remoteStreams.put(streamId, stream);
                    }
                    if (track instanceof VideoTrack) stream.addTrack((VideoTrack) track);
                    else stream.addTrack((AudioTrack) track);
                    streams.add(stream);
                    if (newStream) {
                        final MediaStream added = stream;
                        events.add(() -> observer.onAddStream(added));
                    }
                }
                final MediaStream[] streamArray = streams.toArray(new MediaStream[0]);
                events.add(() -> observer.onAddTrack(receiver, streamArray));
                events.add(() -> observer.onTrack(transceiver));
            }
        }
        for (RtpReceiver receiver : new ArrayList<>(receivers)) {
            if (!present.contains(receiver.track().id())) {
                receivers.remove(receiver);
                unlinkReceiver(receiver);
                for (MediaStream stream : new ArrayList<>(remoteStreams.values())) {
                    boolean removed = receiver.track() instanceof VideoTrack ? stream.removeTrack((VideoTrack) receiver.track())
                            : stream.removeTrack((AudioTrack) receiver.track());
                    if (removed && stream.audioTracks.isEmpty() && stream.videoTracks.isEmpty()) {
                        remoteStreams.remove(stream.getId());
                        events.add(() -> observer.onRemoveStream(stream));
                    }
                }
                events.add(() -> observer.onRemoveTrack(receiver));
            }
        }
    }

    private RtpReceiver receiverFor(String trackId) {
        for (RtpReceiver receiver : receivers) {
            if (receiver.track().id().equals(trackId)) return receiver;
        }
        return null;
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (candidate == null || candidate.sdp == null) {
            return false;
        }
        synchronized (LINK) {
            if (disposed || remote == null) {
                return false;
            }
            String ufrag = SessionDescriptionText.ufragOf(candidate.sdp);
            remoteCandidateUfrags.add(ufrag != null ? ufrag : remote.iceUfrag);
            remoteCandidate = candidate;
        }
        tryConnect();
        return true;
    }

    public boolean removeIceCandidates(final IceCandidate[] candidates) {
        return true;
    }

    // ---- ICE ----------------------------------------------------------------------------------

    private boolean readyForChecks() {
        return !disposed && localDescription != null && remote != null && signalingState == SignalingState.STABLE
                && remoteCandidateUfrags.contains(remote.iceUfrag);
    }

    private void tryConnect() {
        PeerConnection other;
        synchronized (LINK) {
            if (peer != null || !readyForChecks()) {
                return;
            }
            if (iceConnectionState == IceConnectionState.NEW) {
                setIce(IceConnectionState.CHECKING);
                setConnection(PeerConnectionState.CONNECTING);
                scheduleCheckTimeout();
            }
            other = endsByUfrag.get(remote.iceUfrag);
            if (other == null || other == this || other.peer != null || !other.readyForChecks()
                    || !localUfrag.equals(other.remote.iceUfrag)) {
                return;
            }
            if (other.iceConnectionState == IceConnectionState.NEW) {
                other.setIce(IceConnectionState.CHECKING);
                other.setConnection(PeerConnectionState.CONNECTING);
            }
            peer = other;
            other.peer = this;
            connectedAtMs = other.connectedAtMs = System.currentTimeMillis();
            linkMedia(this, other);
            linkMedia(other, this);
            setIce(IceConnectionState.CONNECTED);
            other.setIce(IceConnectionState.CONNECTED);
            setConnection(PeerConnectionState.CONNECTED);
            other.setConnection(PeerConnectionState.CONNECTED);
            selectedPair();
            other.selectedPair();
            pairDataChannels(this, other);
            pairDataChannels(other, this);
        }
    }

    private void scheduleCheckTimeout() {
        final long timeout = iceCheckTimeoutMs;
        Thread timer = new Thread(() -> {
            try {
                Thread.sleep(timeout);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (LINK) {
                if (peer == null && !disposed && iceConnectionState == IceConnectionState.CHECKING) {
                    setIce(IceConnectionState.FAILED);
                    setConnection(PeerConnectionState.FAILED);
                }
            }
        }, "PeerConnection-ice-timeout");
        timer.setDaemon(true);
        timer.start();
    }

    private void setIce(IceConnectionState state) {
        if (iceConnectionState == state) return;
        iceConnectionState = state;
        post(() -> {
            observer.onIceConnectionChange(state);
            observer.onStandardizedIceConnectionChange(state);
            if (state == IceConnectionState.CONNECTED) observer.onIceConnectionReceivingChange(true);
        });
    }

    private void setConnection(PeerConnectionState state) {
        if (connectionState == state) return;
        connectionState = state;
        post(() -> observer.onConnectionChange(state));
    }

    private void selectedPair() {
        final IceCandidate local = localCandidate;
        final IceCandidate remoteOne = remoteCandidate != null ? remoteCandidate : peer.localCandidate;
        post(() -> observer.onSelectedCandidatePairChanged(
                new CandidatePairChangeEvent(local, remoteOne, 0, "Candidate pair selected", 0)));
    }

    /** Each track that {@code from} sends reaches the receiver of that track id at {@code to}. */
    private static void linkMedia(PeerConnection from, PeerConnection to) {
        for (RtpSender sender : from.senders) {
            MediaStreamTrack track = sender.track();
            if (track == null) continue;
            RtpReceiver receiver = to.receiverFor(track.id());
            if (receiver == null) continue;
            if (track instanceof VideoTrack) {
                VideoCodecInfo codec = from.videoCodec != null ? from.videoCodec : to.videoCodec;
                if (codec != null) {
                    // Made on each end's own thread, outside the link lock, as the factories call into the app.
                    from.post(() -> {
                        if (sender.encoder == null && from.factory != null) {
                            sender.codec = codec;
                            sender.encoder = from.factory.createVideoEncoder(codec);
                        }
                    });
                    to.post(() -> {
                        if (receiver.decoder == null && to.factory != null) {
                            receiver.codec = codec;
                            receiver.decoder = to.factory.createVideoDecoder(codec);
                        }
                    });
                }
                ((VideoTrack) track).addRemoteCopy((VideoTrack) receiver.track());
            } else if (track instanceof AudioTrack && receiver.track() instanceof AudioTrack) {
                ((AudioTrack) receiver.track()).sentBy = (AudioTrack) track;
            }
            to.post(receiver::onPacket);
        }
    }

    private void unlinkReceiver(RtpReceiver receiver) {
        PeerConnection other = peer;
        if (other == null || !(receiver.track() instanceof VideoTrack)) return;
        for (RtpSender sender : other.senders) {
            if (sender.track() instanceof VideoTrack) {
                ((VideoTrack) sender.track()).removeRemoteCopy((VideoTrack) receiver.track());
            }
        }
    }

    /** Channels that {@code from} opened appear at {@code to} through onDataChannel; both then open. */
    private static void pairDataChannels(PeerConnection from, PeerConnection to) {
        for (DataChannel channel : from.dataChannels) {
            pairOne(from, to, channel);
        }
    }

    private static void pairOne(PeerConnection from, PeerConnection to, DataChannel channel) {
        if (channel.state() != DataChannel.State.CONNECTING || channel.announcedByRemote) return;
        DataChannel.Init init = channel.init();
        DataChannel counterpart = null;
        if (init.negotiated) {
            for (DataChannel candidate : to.dataChannels) {
                if (candidate.id() == channel.id() && candidate.state() == DataChannel.State.CONNECTING) {
                    counterpart = candidate;
                }
            }
            if (counterpart == null) return;
        } else {
            counterpart = new DataChannel(channel.label(), channel.id(), init, to.executor);
            counterpart.announcedByRemote = true;
            to.dataChannels.add(counterpart);
            final DataChannel announced = counterpart;
            to.post(() -> to.observer.onDataChannel(announced));
        }
        final DataChannel a = channel;
        final DataChannel b = counterpart;
        // Opened after the other end has had onDataChannel, so its observer is registered first.
        to.post(() -> DataChannel.pair(a, b));
    }

    // ---- tracks and channels ------------------------------------------------------------------

    public boolean addStream(MediaStream stream) {
        synchronized (LINK) {
            if (disposed || localStreams.contains(stream)) return false;
            localStreams.add(stream);
            List<String> ids = new ArrayList<>();
            ids.add(stream.getId());
            for (AudioTrack track : stream.audioTracks) addSender(track, ids);
            for (VideoTrack track : stream.videoTracks) addSender(track, ids);
        }
        post(observer::onRenegotiationNeeded);
        return true;
    }

    public void removeStream(MediaStream stream) {
        synchronized (LINK) {
            localStreams.remove(stream);
            for (RtpSender sender : new ArrayList<>(senders)) {
                if (sender.getStreams().contains(stream.getId())) {
                    senders.remove(sender);
                }
            }
        }
        post(observer::onRenegotiationNeeded);
    }

    public RtpSender addTrack(MediaStreamTrack track) {
        return addTrack(track, Collections.emptyList());
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (track == null || streamIds == null) {
            throw new NullPointerException("No MediaStreamTrack specified in addTrack.");
        }
        RtpSender sender;
        synchronized (LINK) {
            if (disposed) throw new IllegalStateException("PeerConnection has been closed.");
            for (RtpSender existing : senders) {
                if (existing.track() == track) {
                    throw new IllegalStateException("C++ addTrack failed: Sender already exists for track " + track.id());
                }
            }
            sender = addSender(track, new ArrayList<>(streamIds));
        }
        post(observer::onRenegotiationNeeded);
        return sender;
    }

    private RtpSender addSender(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender("sender_" + track.id(), track, streamIds);
        senders.add(sender);
        String mid = Integer.toString(transceivers.size());
        MediaStreamTrack.MediaType type = track instanceof VideoTrack ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
        transceivers.add(new RtpTransceiver(mid, type, sender, new RtpReceiver("receiver_" + mid, track), RtpTransceiver.RtpTransceiverDirection.SEND_ONLY));
        if (peer != null) {
            linkMedia(this, peer);
        }
        return sender;
    }

    public boolean removeTrack(RtpSender sender) {
        synchronized (LINK) {
            if (!senders.remove(sender)) return false;
            if (peer != null && sender.track() instanceof VideoTrack) {
                RtpReceiver receiver = peer.receiverFor(sender.track().id());
                if (receiver != null) ((VideoTrack) sender.track()).removeRemoteCopy((VideoTrack) receiver.track());
            }
        }
        post(observer::onRenegotiationNeeded);
        return true;
    }

    public List<RtpSender> getSenders() {
        synchronized (LINK) {
            return new ArrayList<>(senders);
        }
    }

    public List<RtpReceiver> getReceivers() {
        synchronized (LINK) {
            return new ArrayList<>(receivers);
        }
    }

    public List<RtpTransceiver> getTransceivers() {
        synchronized (LINK) {
            return new ArrayList<>(transceivers);
        }
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel;
        boolean first;
        synchronized (LINK) {
            if (disposed) return null;
            DataChannel.Init used = init != null ? init : new DataChannel.Init();
            int id = used.negotiated && used.id >= 0 ? used.id : dataChannels.size() * 2 + (isOfferer() ? 0 : 1);
            channel = new DataChannel(label, id, used, executor);
            first = dataChannels.isEmpty();
            dataChannels.add(channel);
            if (peer != null) {
                pairOne(this, peer, channel);
            }
        }
        if (first) {
            post(observer::onRenegotiationNeeded);
        }
        return channel;
    }

    private boolean isOfferer() {
        return localDescription == null || localDescription.type == SessionDescription.Type.OFFER;
    }

    public void setAudioPlayout(boolean playout) {
        synchronized (LINK) {
            audioPlayout = playout;
        }
    }

    public void setAudioRecording(boolean recording) {
        synchronized (LINK) {
            audioRecording = recording;
        }
    }

    // ---- stats --------------------------------------------------------------------------------

    /** Legacy stats of the sent and received tracks (all of them, or only {@code track}). */
    public boolean getStats(StatsObserver statsObserver, @Nullable MediaStreamTrack track) {
        final List<StatsReport> reports = new ArrayList<>();
        synchronized (LINK) {
            if (disposed) return false;
            double now = System.currentTimeMillis();
            for (RtpReceiver receiver : receivers) {
                MediaStreamTrack t = receiver.track();
                if (track != null && !t.id().equals(track.id())) continue;
                List<StatsReport.Value> values = new ArrayList<>();
                values.add(new StatsReport.Value("ssrc", Long.toString(ssrcOf(t.id()))));
                values.add(new StatsReport.Value("mediaType", t.kind()));
                values.add(new StatsReport.Value("googTrackId", t.id()));
                values.add(new StatsReport.Value("transportId", "Channel-0-1"));
                if (t instanceof VideoTrack) {
                    VideoTrack video = (VideoTrack) t;
                    values.add(new StatsReport.Value("googCodecName", receiver.codec != null ? receiver.codec.name : ""));
                    values.add(new StatsReport.Value("codecImplementationName",
                            receiver.decoder != null ? receiver.decoder.getImplementationName() : "unknown"));
                    values.add(new StatsReport.Value("packetsReceived", Long.toString(video.getFramesDelivered())));
                    values.add(new StatsReport.Value("packetsLost", "0"));
                    values.add(new StatsReport.Value("googFrameWidthReceived", Integer.toString(video.getLastWidth())));
                    values.add(new StatsReport.Value("googFrameHeightReceived", Integer.toString(video.getLastHeight())));
                    values.add(new StatsReport.Value("googMaxDecodeMs", "0"));
                } else {
                    values.add(new StatsReport.Value("audioOutputLevel",
                            Integer.toString(t.enabled() && audioPlayout ? ((AudioTrack) t).audioLevel() : 0)));
                    values.add(new StatsReport.Value("packetsLost", "0"));
                }
                reports.add(new StatsReport("ssrc_" + ssrcOf(t.id()) + "_recv", "ssrc", now,
                        values.toArray(new StatsReport.Value[0])));
            }
            for (RtpSender sender : senders) {
                MediaStreamTrack t = sender.track();
                if (t == null || (track != null && !t.id().equals(track.id()))) continue;
                List<StatsReport.Value> values = new ArrayList<>();
                values.add(new StatsReport.Value("ssrc", Long.toString(ssrcOf(t.id()))));
                values.add(new StatsReport.Value("mediaType", t.kind()));
                values.add(new StatsReport.Value("googTrackId", t.id()));
                if (t instanceof VideoTrack) {
                    values.add(new StatsReport.Value("googCodecName", sender.codec != null ? sender.codec.name : ""));
                    values.add(new StatsReport.Value("codecImplementationName",
                            sender.encoder != null ? sender.encoder.getImplementationName() : "unknown"));
                    values.add(new StatsReport.Value("framesEncoded", Long.toString(((VideoTrack) t).getFramesDelivered())));
                } else {
                    values.add(new StatsReport.Value("audioInputLevel",
                            Integer.toString(t.enabled() && audioRecording ? ((AudioTrack) t).audioLevel() : 0)));
                }
                reports.add(new StatsReport("ssrc_" + ssrcOf(t.id()) + "_send", "ssrc", now,
                        values.toArray(new StatsReport.Value[0])));
            }
        }
        post(() -> statsObserver.onComplete(reports.toArray(new StatsReport[0])));
        return true;
    }

    private long[] dataChannelBytes() {
        long sent = 0;
        long received = 0;
        long messagesSent = 0;
        long messagesReceived = 0;
        List<DataChannel> channels = new ArrayList<>(dataChannels);
        for (DataChannel channel : channels) {
            synchronized (channel) {
                sent += channel.bytesSent;
                received += channel.bytesReceived;
                messagesSent += channel.messagesSent;
                messagesReceived += channel.messagesReceived;
            }
        }
        return new long[] {sent, received, messagesSent, messagesReceived};
    }

    private JSONArray trackStats(boolean publish) {
        JSONArray tracks = new JSONArray();
        try {
            if (publish) {
                for (RtpSender sender : senders) {
                    if (sender.track() instanceof VideoTrack) {
                        VideoTrack track = (VideoTrack) sender.track();
                        tracks.put(new JSONObject().put("id", track.id()).put("FramesSent", track.getFramesDelivered())
                                .put("Width", track.getLastWidth()).put("Height", track.getLastHeight())
                                .put("Codec", sender.codec != null ? sender.codec.name : ""));
                    }
                }
            } else {
                for (RtpReceiver receiver : receivers) {
                    if (receiver.track() instanceof VideoTrack) {
                        VideoTrack track = (VideoTrack) receiver.track();
                        tracks.put(new JSONObject().put("id", track.id()).put("FramesReceived", track.getFramesDelivered())
                                .put("Width", track.getLastWidth()).put("Height", track.getLastHeight())
                                .put("Codec", receiver.codec != null ? receiver.codec.name : ""));
                    }
                }
            }
        } catch (JSONException e) {
            Logging.e("PeerConnection", "track stats", e);
        }
        return tracks;
    }

    /** Counters since the previous call: bytes sent and received over the data channels, and per-track video stats. */
    public Map<String, String> getPeriodicStatsMap(boolean publish) {
        synchronized (LINK) {
            long now = System.currentTimeMillis();
            long[] bytes = dataChannelBytes();
            Map<String, String> map = new HashMap<>();
            map.put("BytesSent", Long.toString(bytes[0] - lastPeriodicBytesSent));
            map.put("BytesReceived", Long.toString(bytes[1] - lastPeriodicBytesReceived));
            map.put("Period", Long.toString(lastPeriodicMs == 0 ? 0 : now - lastPeriodicMs));
            map.put("tracks", trackStats(publish).toString());
            lastPeriodicBytesSent = bytes[0];
            lastPeriodicBytesReceived = bytes[1];
            lastPeriodicMs = now;
            return map;
        }
    }

    /** Totals over the whole connection. */
    public Map<String, String> getFinalStatsMap(boolean publish) {
        synchronized (LINK) {
            long[] bytes = dataChannelBytes();
            Map<String, String> map = new HashMap<>();
            map.put("BytesSent", Long.toString(bytes[0]));
            map.put("BytesReceived", Long.toString(bytes[1]));
            map.put("MessagesSent", Long.toString(bytes[2]));
            map.put("MessagesReceived", Long.toString(bytes[3]));
            map.put("ConnectedTime", Long.toString(connectedAtMs == 0 ? 0 : System.currentTimeMillis() - connectedAtMs));
            map.put("tracks", trackStats(publish).toString());
            return map;
        }
    }

    /** The numbers a stats panel shows for one received video track; null for an unknown track. */
    public Map<String, String> getStatsMapShowPanel(boolean publish, String trackId) {
        synchronized (LINK) {
            RtpReceiver receiver = receiverFor(trackId);
            if (receiver == null || !(receiver.track() instanceof VideoTrack)) return null;
            VideoTrack track = (VideoTrack) receiver.track();
            Map<String, String> map = new HashMap<>();
            map.put("TrackId", trackId);
            map.put("Codec", receiver.codec != null ? receiver.codec.name : "");
            map.put("Decoder", receiver.decoder != null ? receiver.decoder.getImplementationName() : "");
            map.put("Width", Integer.toString(track.getLastWidth()));
            map.put("Height", Integer.toString(track.getLastHeight()));
            map.put("FramesReceived", Long.toString(track.getFramesDelivered()));
            map.put("Rtt", "0");
            return map;
        }
    }

    /** In this process the path between the ends never degrades. */
    public NetStateInfo getNetStateInfo() {
        return new NetStateInfo(CcNetRes.kNormal, 0);
    }

    // ---- closing ------------------------------------------------------------------------------

    public void close() {
        PeerConnection other;
        List<DataChannel> channels;
        synchronized (LINK) {
            if (disposed) return;
            disposed = true;
            endsByUfrag.remove(localUfrag);
            other = peer;
            peer = null;
            channels = new ArrayList<>(dataChannels);
            if (other != null) {
                for (RtpSender sender : senders) {
                    if (sender.track() instanceof VideoTrack) {
                        RtpReceiver receiver = other.receiverFor(sender.track().id());
                        if (receiver != null) ((VideoTrack) sender.track()).removeRemoteCopy((VideoTrack) receiver.track());
                    }
                }
                for (RtpSender sender : other.senders) {
                    if (sender.track() instanceof VideoTrack) {
                        RtpReceiver receiver = receiverFor(sender.track().id());
                        if (receiver != null) ((VideoTrack) sender.track()).removeRemoteCopy((VideoTrack) receiver.track());
                    }
                }
                other.peer = null;
                other.setIce(IceConnectionState.DISCONNECTED);
                other.setConnection(PeerConnectionState.DISCONNECTED);
            }
            signalingState = SignalingState.CLOSED;
            iceConnectionState = IceConnectionState.CLOSED;
            connectionState = PeerConnectionState.CLOSED;
        }
        for (DataChannel channel : channels) {
            channel.close();
        }
        if (other != null) {
            for (DataChannel channel : new ArrayList<>(other.dataChannels)) {
                channel.closeLocally();
            }
        }
    }

    public void dispose() {
        close();
        synchronized (LINK) {
            for (RtpSender sender : senders) sender.dispose();
            for (RtpReceiver receiver : receivers) receiver.dispose();
        }
        executor.shutdown();
        try {
            executor.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
