/*
 * Manages one WebRTC peer connection that either sends local media (bPublish true) or receives
 * remote media, and forwards its events to rtcObserver, mostly tagged with peerConnectionId. Most
 * public calls wrap their work in a BasicTask on taskQueue. Queued SDP tasks then block for up to
 * 500 ms on the SDPObserver callbacks through the localSdpSync and setSdpSync monitors. The
 * constructor queues initLocal, which builds the connection from the ICE servers and rtcConfig,
 * adds tracks or a data channel, and starts a 2-second timer that queues stats collection. ICE
 * candidates are held in both directions until the session descriptions allow them through.
 * destroy queues final stats and teardown, then waits up to 2 seconds.
 */
package com.valdeto.zulerengine;

import android.content.Context;
import android.util.Log;

import com.valdeto.zulerengine.model.CustomizeStatsReport;
import com.valdeto.zulerengine.model.IceServer;
import com.valdeto.zulerengine.model.IceStateChangedInfo;
import com.valdeto.zulerengine.model.SendStatus;
import com.valdeto.zulerengine.taskqueue.BasicTask;
import com.valdeto.zulerengine.taskqueue.Priority;
import com.valdeto.zulerengine.taskqueue.TaskQueue;
import com.valdeto.zulerengine.taskqueue.TaskSymbol;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.BitRateAdaptiveSettingHelper;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.DecoderType;
import org.webrtc.EglBase;
import org.webrtc.HardwareVideoEncoderFactory;
import org.webrtc.IceCandidate;
import org.webrtc.IceCandidateErrorEvent;
import org.webrtc.MediaCodecVideoDecoderFactory;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoTrack;

/**
 * Instances are single-use. The constructor is the only place that starts taskQueue and queues
 * initLocal. destroy stops the queue and disposes peerConnection, and no method here builds either
 * of them again.
 */
public class ToDeskPeerconnection {
    private static final String P2P_TYPE = "1";
    private static final String ERIZO_TYPE = "0";
    private static final String SFU_TYPE = "2";
    private static final String TAG = "ToDeskPeerconnection";
    private static final String DATACHANNEL_LABEL = "user_data";
    public static final String VIDEO_TRACK_TYPE = "video";
    public static final String AUDIO_TRACK_TYPE = "audio";
    /**
     * Passed as the first argument of most rtcObserver callbacks so a listener can tell
     * connections apart. The codec callbacks in onCreateSuccess and onConnectionNetworkPoor do not
     * carry it.
     */
    private String peerConnectionId;
    private Context context;
    private EglBase eglBase;
    private PeerConnectionFactory factory;
    /**
     * Read only in initLocal. A local "user_data" channel is created only when this and bPublish
     * are both true. Otherwise a channel can still arrive from the peer through onDataChannel.
     */
    private boolean bEnableDataChannel;
    private boolean disableIPv6Address = false;
    private TodeskRtcObserver rtcObserver;
    private DataChannel localDataChannel = null;
    private SessionDescription localSdp = null;
    /**
     * Monitor for handing localSdp from SDPObserver.onCreateSuccess or onCreateFailure to a thread
     * blocked in waitForLocalSdp. Both callbacks assign and notifyAll inside it.
     */
    private Object localSdpSync = new Object();
    /**
     * Monitor for the setLocalDescription and setRemoteDescription round trip; onSetSuccess and
     * onSetFailure notify it, and waitForSetSdp waits on it.
     */
    private Object setSdpSync = new Object();
    /**
     * Cleared right before each setLocalDescription or setRemoteDescription call and set by
     * onSetSuccess. waitForSetSdp checks it under the monitor, so a success that lands before the
     * wait starts is not lost.
     */
    private boolean bSdpSetSuccess = false;
    /**
     * Selects the role: it decides whether tracks and the data channel are added, which
     * OfferToReceive constraints are used, when remote candidates are drained, and which stats
     * each timer tick gathers.
     */
    private boolean bPublish;
    private MediaStream localMediaStream;
    private PeerConnection peerConnection;
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();
    private MediaConstraints audioConstraints = null;
    private MediaConstraints sdpMediaConstraints = null;
    /**
     * Filled by the constructor before initLocal is queued, so the RTCConfiguration built there
     * sees every converted server.
     */
    public LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
    /**
     * Local candidates gathered while remoteReady is false. Guarded by localCandidatesSync and
     * flushed once by setRemoteSdp.
     */
    public ArrayList<IceCandidate> localCandidates = new ArrayList<>();
    /**
     * Flipped to true only in setRemoteSdp and never reset. After that, onIceCandidate forwards
     * candidates at once instead of buffering them.
     */
    private boolean remoteReady = false;
    private String streamType = null;
    private StatsObserver statsObserver = null;
    /**
     * Remote video tracks added in onAddTrack and removed by id in onRemoveTrack. The stats timer
     * iterates it under receivedVideoTracksSync, and destroy clears it.
     */
    private List<VideoTrack> receivedVideoTracks = new ArrayList<>();
    private Object receivedVideoTracksSync = new Object();
    /**
     * Latest parsed receive stats per remote video track, keyed by the googTrackId value. Entries
     * are only added or overwritten, never removed. The timer task and destroy read PacketsLost,
     * decoder name and max decode time from it.
     */
    private Map<String, CustomizeStatsReport> videoTrackStats = new LinkedHashMap<>();

    private String codecName = null;
    private String packetsLost = null;
    private String packetsReceived = null;
    private String codecImplementationName = null;
    private String receivedWidth = null;
    private String receivedHeight = null;
    private String decodeMs = null;

    /**
     * Codec name whose payload types are moved to the front of the video m-line, both in local
     * offers and in every remote SDP given to setRemoteSdp. Only onCreateSuccess checks it for
     * null.
     */
    private String preferCodec = "H264";
    /**
     * Filled with H264 then VP8 in the constructor. getVideoCodecs reports matches in this order,
     * and getCurrentVideoCodec tries codecs in this order.
     */
    private List<String> codecsList = new ArrayList<>();
    private Map<String, Object> rtcConfigMap = null;

    /**
     * Null until initLocal creates the connection, then an empty list that holds remote
     * candidates. drainCandidates adds them to the connection and sets the field back to null,
     * after which addRemoteIceCandidate adds candidates directly.
     */
    private List<IceCandidate> queuedRemoteCandidates = null;
    private Timer updatePeriodStatsTimer = null;
    /**
     * Set in initLocal. destroy reports ConnTime in the final stats as the time since this point.
     */
    private long startConnectTime = 0;
    /**
     * Start of the current periodic window. A periodic report is sent when 5 minutes have passed
     * since it, and ConnTime in periodStatsMap is measured from it.
     */
    private long lastReportTime = 0;
    private Map<String, String> periodStatsMap = null;
    /**
     * These four mirror the library's state callbacks. Their enum ordinals are written into the
     * stats maps as ConnState, IceState, SigState and GatherState.
     */
    private PeerConnection.SignalingState signalingState = PeerConnection.SignalingState.STABLE;
    private PeerConnection.IceConnectionState iceConnectionState = PeerConnection.IceConnectionState.NEW;
    private PeerConnection.IceGatheringState iceGatheringState = PeerConnection.IceGatheringState.NEW;
    private PeerConnection.PeerConnectionState peerConnectionState = PeerConnection.PeerConnectionState.NEW;

    private AudioSource audioSource = null;
    private AudioTrack localAudioTrack = null;
    private RtpSender localAudioSender = null;
    private RtpSender localVideoSender = null;

    /**
     * Work queue that runs the queued BasicTasks, including initLocal, SDP and candidate handling,
     * stats parsing, sends and teardown.
     */
    private TaskQueue taskQueue = new TaskQueue(1);
    /**
     * Used only by destroy: the close task notifies it and the caller waits on it.
     */
    private final Object taskQueueSync = new Object();

    /**
     * Written by whichever data-channel observer is active and read by onConnectionChange. This
     * lets the two events decide together when kConnected or kDisconnected is reported.
     */
    private DataChannel.State dataChannelState = DataChannel.State.CONNECTING;
    private AudioTrack remoteAudioTrack = null;
    /**
     * Desired enable state for remote audio, stored even before a track exists so onAddTrack can
     * apply it to a track that arrives later.
     */
    private boolean enableRemoteAudio = false;
    private Object remoteAudioSync = new Object();

    /**
     * Set on any SDP create or set failure or timeout. Queued offer, answer, remote-SDP and
     * candidate tasks then do nothing, and no method in this class resets it.
     */
    private boolean rtcFailed = false;

    /**
     * Remote description with the codec reordering already applied. It is read by the queued task
     * when the task runs, not when setRemoteSdp is called.
     */
    private SessionDescription sdpRemote = null;
    private boolean enableRtcAudio = false;
    private Object localCandidatesSync = new Object();
    /**
     * Set from the enableAudioRecord key in initLocal. When true, a publisher adds a microphone
     * track made by createAudioTrack.
     */
    private boolean enableAudioRecord = false;

    /**
     * Library callbacks for the connection. They run outside taskQueue and update the shared state
     * fields directly, forwarding events to rtcObserver.
     */
    public class PCObserver implements PeerConnection.Observer {
        private PCObserver() {
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            // Only recorded; it is reported as SigState in the stats maps.
            ToDeskPeerconnection.this.signalingState = signalingState;
        }

        @Override
        public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState newState) {
            PeerConnection.Observer.super.onStandardizedIceConnectionChange(newState);
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            // A change is reported only once the data channel is OPEN. CONNECTED maps to
            // kConnected and every other connection state maps to kDisconnected. If the channel
            // opens after the connection is up, the channel observer reports kConnected instead.
            peerConnectionState = newState;
            if (dataChannelState == DataChannel.State.OPEN) {
                if (peerConnectionState == PeerConnection.PeerConnectionState.CONNECTED) {
                    if (rtcObserver != null) {
                        rtcObserver.onUpdateDataChannelState(peerConnectionId, DataChannelState.kConnected);
                    }
                } else {
                    if (rtcObserver != null) {
                        rtcObserver.onUpdateDataChannelState(peerConnectionId, DataChannelState.kDisconnected);
                    }
                }
            }
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            // Forwarded with the role and a connect type: "1" when streamType is "p2p", "0" for
            // anything else, including a null streamType.
            ToDeskPeerconnection.this.iceConnectionState = iceConnectionState;
            if (rtcObserver != null) {
                IceStateChangedInfo iceStateChangedInfo = new IceStateChangedInfo();
                iceStateChangedInfo.setPeerConnectionId(peerConnectionId);
                iceStateChangedInfo.setState(iceConnectionState);
                iceStateChangedInfo.setPublish(bPublish);
                if (streamType != null && streamType.equals("p2p")) {
                    iceStateChangedInfo.setConnectType("1");
                } else {
                    iceStateChangedInfo.setConnectType("0");
                }
                rtcObserver.onIceConnectionChange(iceStateChangedInfo);
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            // The state is only recorded here; it is reported as GatherState by the stats tasks.
            ToDeskPeerconnection.this.iceGatheringState = iceGatheringState;
            if (iceGatheringState == PeerConnection.IceGatheringState.NEW) {
            } else if (iceGatheringState == PeerConnection.IceGatheringState.GATHERING) {
            } else if (iceGatheringState == PeerConnection.IceGatheringState.COMPLETE) {
            }
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // Null candidates are dropped. Before a remote SDP has been supplied, candidates are
            // kept in localCandidates under the lock. Checking remoteReady and adding to the list
            // under the same lock as setRemoteSdp means a candidate is either flushed there or
            // forwarded here, never both.
            if (candidate == null) {
                return;
            }
            synchronized (localCandidatesSync) {
                if (!remoteReady) {
                    localCandidates.add(candidate);
                    return;
                }
            }
            if (rtcObserver != null) {
                rtcObserver.onIceCandidate(peerConnectionId, candidate);
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            //handled in onAddTrack
        }

        @Override
        public void onSelectedCandidatePairChanged(CandidatePairChangeEvent candidatePairChangeEvent) {
            // Logs both ends of the newly chosen pair and the timing fields, then passes the raw
            // event to the observer.
            Constant.getInstance().getLogger().i(TAG, "onSelectedCandidatePairChanged,local:" + candidatePairChangeEvent.local
                    + ",remote:" + candidatePairChangeEvent.remote + ",lastDataReceivedMs:" + candidatePairChangeEvent.lastDataReceivedMs + ",estimatedDisconnectedTimeMs:" + candidatePairChangeEvent.estimatedDisconnectedTimeMs + ",reason:" + candidatePairChangeEvent.reason);
            if (rtcObserver != null) {
                rtcObserver.onSelectedCandidatePair(peerConnectionId, candidatePairChangeEvent);
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            //handled in onRemoveTrack
        }

        @Override
        public void onIceCandidateError(IceCandidateErrorEvent iceCandidateErrorEvent) {
            PeerConnection.Observer.super.onIceCandidateError(iceCandidateErrorEvent);
        }

        @Override
        public void onDataChannel(final DataChannel dataChannel) {
            Log.d(TAG, "New DataChannel " + dataChannel.label());
            Constant.getInstance().getLogger().i(TAG, "New DataChannel:" + dataChannel.label());
            // A channel opened by the peer replaces localDataChannel, so the send methods and
            // closeInternal use it from then on.
            localDataChannel = dataChannel;
            dataChannel.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long l) {
                    Log.d(TAG, "Data channel buffered amount changed: " + dataChannel.label() + ": " + dataChannel.state());
                }

                @Override
                public void onStateChange() {
                    Log.d(TAG, "Data channel state changed: " + dataChannel.label() + ": " + dataChannel.state());
                    // CONNECTING, CLOSING and CLOSED are always reported. OPEN is reported as
                    // kConnected only if ICE is already CONNECTED; otherwise onConnectionChange
                    // reports it later.
                    dataChannelState = dataChannel.state();
                    if (dataChannelState == DataChannel.State.OPEN) {
                        if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                            if (rtcObserver != null) {
                                rtcObserver.onUpdateDataChannelState(peerConnectionId, DataChannelState.kConnected);
                            }
                        }
                    } else if (dataChannelState == DataChannel.State.CONNECTING) {
                        if (rtcObserver != null) {
                            rtcObserver.onUpdateDataChannelState(peerConnectionId, DataChannelState.kConnecting);
                        }
                    } else if (dataChannelState == DataChannel.State.CLOSING) {
                        if (rtcObserver != null) {
                            rtcObserver.onUpdateDataChannelState(peerConnectionId, DataChannelState.kClosing);
                        }
                    } else if (dataChannelState == DataChannel.State.CLOSED) {
                        if (rtcObserver != null) {
                            rtcObserver.onUpdateDataChannelState(peerConnectionId, DataChannelState.kClosed);
                        }
                    }
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                    // Binary frames go to the observer with the buffer as it came. Text frames are
                    // decoded as UTF-8 and only logged.
                    if (buffer.binary) {
                        Constant.getInstance().getLogger().i(TAG, "Received binary msg over " + dataChannel);
                        ByteBuffer data = buffer.data;
                        if (rtcObserver != null) {
                            rtcObserver.onDataChannelMessage(peerConnectionId, data);
                        }
                        return;
                    }
                    ByteBuffer data = buffer.data;
                    // The array is sized from the buffer capacity, and the whole buffer is decoded
                    // as one string.
                    byte[] bytes = new byte[data.capacity()];
                    data.get(bytes);
                    String strData = new String(bytes, Charset.forName("UTF-8"));
                    Log.d(TAG, "Got msg: " + strData + " over " + dataChannel);
                }

                @Override
                public void onReadyForSend() {
                    // This and onSuggestFragmentSize pass straight through to the observer with
                    // the connection id.
                    if (rtcObserver != null) {
                        rtcObserver.onDataChannelReadyForSend(peerConnectionId);
                    }
                }

                @Override
                public void onSuggestFragmentSize(int fragmentSize) {
                    if (rtcObserver != null) {
                        rtcObserver.onDataChannelSuggestFragmentSize(peerConnectionId, fragmentSize);
                    }
                }
            });
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            Log.d(TAG, "onAddTrack,set render");
            // Each new remote track is enabled first. Video tracks are announced to the observer
            // and recorded for per-track stats. Audio tracks become remoteAudioTrack. Exceptions,
            // such as a cast failure, are only logged.
            if (rtpReceiver == null) return;
            try {
                MediaStreamTrack mediaStreamTrack = rtpReceiver.track();
                Log.d(TAG, "onAddTrack,track id:" + mediaStreamTrack.id() + " track kind:" + mediaStreamTrack.kind());
                mediaStreamTrack.setEnabled(true);
                if (mediaStreamTrack.kind().equals("video")) {
                    rtpReceiver.SetObserver(new FirstPktReceivedObServer());
                    VideoTrack remoteVideoTrack = (VideoTrack) mediaStreamTrack;
                    if (rtcObserver != null) {
                        rtcObserver.onAddVideoTrack(peerConnectionId, remoteVideoTrack);
                    }
                    synchronized (receivedVideoTracksSync) {
                        receivedVideoTracks.add(remoteVideoTrack);
                    }
                } else if (mediaStreamTrack.kind().equals("audio")) {
                    rtpReceiver.SetObserver(new FirstPktReceivedObServer());
                    // The last audio track added replaces any earlier one. It is then set to the
                    // stored enableRemoteAudio value, so a mute chosen before the track arrived
                    // still applies.
                    remoteAudioTrack = (AudioTrack) mediaStreamTrack;
                    synchronized (remoteAudioSync) {
                        if (remoteAudioTrack != null) {
                            remoteAudioTrack.setEnabled(enableRemoteAudio);
                        }
                    }
                } else {
                    Log.e(TAG, "unknown track type");
                }
            } catch (Exception e) {
                Log.e(TAG, "onAddTrack exception:" + e.getMessage());
            }
        }

        @Override
        public void onTrack(RtpTransceiver rtpTransceiver) {
            PeerConnection.Observer.super.onTrack(rtpTransceiver);
        }

        @Override
        public void onRemoveTrack(RtpReceiver rtpReceiver) {
            try {
                if (rtpReceiver == null) return;
                MediaStreamTrack mediaStreamTrack = rtpReceiver.track();
                // The track is disabled before it is reported. Video tracks are removed from
                // receivedVideoTracks by matching id, not by reference. Audio removal only
                // disables the track and leaves remoteAudioTrack set. Exceptions are swallowed.
                mediaStreamTrack.setEnabled(false);
                Log.d(TAG, "onRemoveTrack,remove track:" + mediaStreamTrack.id());
                if (mediaStreamTrack.kind().equals("video")) {
                    VideoTrack remoteVideoTrack = (VideoTrack) mediaStreamTrack;
                    if (rtcObserver != null) {
                        rtcObserver.onRemoveVideoTrack(peerConnectionId, remoteVideoTrack);
                    }
                    synchronized (receivedVideoTracksSync) {
                        VideoTrack videoTrack = null;
                        for (VideoTrack track : receivedVideoTracks) {
                            if (track != null) {
                                if (track.id().equals(remoteVideoTrack.id())) {
                                    videoTrack = track;
                                    break;
                                }
                            }
                        }
                        if (videoTrack != null) {
                            receivedVideoTracks.remove(videoTrack);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Attached to each remote receiver in onAddTrack. Only the first audio packet is logged; the
     * first video packet is ignored.
     */
    public class FirstPktReceivedObServer implements RtpReceiver.Observer {
        private FirstPktReceivedObServer() {
        }

        @Override
        public void onFirstPacketReceived(MediaStreamTrack.MediaType media_type) {
            if (media_type == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) {
                Log.d(TAG, "receive fist remote audio frame");
            }
        }
    }

    /**
     * Completes the create-then-set handshake that the offer, answer and remote-SDP tasks block
     * on, and starts candidate draining once both descriptions are in place.
     */
    public class SDPObserver implements SdpObserver {
        private SDPObserver() {
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            // A second description is logged but still replaces the first one below.
            if (localSdp != null) {
                Log.e(TAG, "duplicate sdp");
            }
            String sdp = sessionDescription.description;

            // Offers get their video m-line reordered to preferCodec before use. For an answer,
            // the observer gets every known codec present in the answer and the one selected. For
            // example, an answer whose first video payload is 102 with a=rtpmap:102 H264/90000
            // reports [H264, VP8] (if VP8 also has an rtpmap) and H264.
            if (sessionDescription.type == SessionDescription.Type.OFFER) {
                if (preferCodec != null) {
                    sdp = preferCodec(sdp, preferCodec, false);
                }
            } else {
                if (rtcObserver != null) {
                    rtcObserver.onUpdateRemoteVideoCodecs(getVideoCodecs(sessionDescription.description, codecsList), streamType);
                    rtcObserver.onUpdateUsedCodec(getCurrentVideoCodec(sdp, codecsList), streamType);
                }
            }
            // The possibly rewritten text is wrapped in a new description. It is published under
            // the monitor so a task blocked in waitForLocalSdp wakes and sees it at once.
            final SessionDescription newDesc = new SessionDescription(sessionDescription.type, sdp);
            synchronized (localSdpSync) {
                localSdp = newDesc;
                localSdpSync.notifyAll();
            }
        }

        @Override
        public void onSetSuccess() {
            // The flag is set before taking the monitor; waitForSetSdp reads it under the monitor
            // before waiting, so either order works.
            bSdpSetSuccess = true;
            synchronized (setSdpSync) {
                setSdpSync.notifyAll();
            }
            if (peerConnection == null) {
                return;
            }
            // Remote candidates are drained only once both descriptions exist. A publisher waits
            // for a remote description; a subscriber waits for its own local description.
            // drainCandidates itself runs later on taskQueue.
            if (bPublish) {
                if (peerConnection.getRemoteDescription() != null) {
                    drainCandidates();
                }
            } else {
                if (peerConnection.getLocalDescription() != null) {
                    drainCandidates();
                }
            }
        }

        @Override
        public void onCreateFailure(String error) {
            // The failure flag is set first, and localSdp is cleared and waiters woken, so a
            // blocked offer or answer task sees null without waiting the full 500 ms and marks the
            // connection failed.
            rtcFailed = true;
            synchronized (localSdpSync) {
                localSdp = null;
                localSdpSync.notifyAll();
            }
            if (rtcObserver != null) {
                rtcObserver.onFailure(peerConnectionId, error);
            }
        }

        @Override
        public void onSetFailure(String error) {
            // Waiters are woken without setting bSdpSetSuccess, so the blocked task sees false and
            // sets rtcFailed.
            rtcFailed = true;
            synchronized (setSdpSync) {
                setSdpSync.notifyAll();
            }
            if (rtcObserver != null) {
                rtcObserver.onFailure(peerConnectionId, error);
            }
        }
    }

    /**
     * rtcConfig must be non-null because containsKey is called on it directly. iceServers may be
     * null. Only work that needs no connection is done here; the connection itself is built by
     * initLocal on taskQueue.
     */
    public ToDeskPeerconnection(Context context,
                                EglBase eglBase,
                                PeerConnectionFactory factory,
                                TodeskRtcObserver rtcObserver,
                                String peerConnectionId,
                                boolean bPublish,
                                List<IceServer> iceServers,
                                MediaStream localMediaStream,
                                Map<String, Object> rtcConfig) {
        this.context = context;
        this.eglBase = eglBase;
        this.factory = factory;
        this.bPublish = bPublish;
        this.rtcObserver = rtcObserver;
        this.peerConnectionId = peerConnectionId;
        this.localMediaStream = localMediaStream;
        this.codecsList.add("H264");
        this.codecsList.add("VP8");
        this.rtcConfigMap = rtcConfig;
        // The three flags are on only for an Integer value above zero. For example, 1 turns a flag
        // on, while 0, -1 or the String "1" leave it false.
        if (rtcConfigMap.containsKey("enableDataChannel")) {
            if (rtcConfigMap.get("enableDataChannel") instanceof Integer) {
                bEnableDataChannel = (int) rtcConfigMap.get("enableDataChannel") > 0;
            }
        } else {
            bEnableDataChannel = false;
        }
        if (rtcConfigMap.containsKey("disableIPv6Address")) {
            if (rtcConfigMap.get("disableIPv6Address") instanceof Integer) {
                disableIPv6Address = (int) rtcConfigMap.get("disableIPv6Address") > 0;
            }
        } else {
            disableIPv6Address = false;
        }
        if (rtcConfigMap.containsKey("enableRtcAudio")) {
            if (rtcConfigMap.get("enableRtcAudio") instanceof Integer) {
                enableRtcAudio = (int) rtcConfigMap.get("enableRtcAudio") > 0;
            }
        } else {
            enableRtcAudio = false;
        }
        // The queue is cleared and started before any task is added, so initLocal is the first
        // task this instance queues.
        taskQueue.cleanTaskQueue();
        taskQueue.start();
        if (iceServers != null) {
            for (IceServer iceServer : iceServers) {
                PeerConnection.IceServer ice;
                // Credentials are attached only to "turn:" and "turns:" URLs; STUN entries are
                // built without a username or password.
                if (iceServer.url.startsWith("turn:") || iceServer.url.startsWith("turns:")) {
                    ice = PeerConnection.IceServer.builder(iceServer.url)
                            .setUsername(iceServer.username)
                            .setPassword(iceServer.credential)
                            .createIceServer();
                } else {
                    ice = PeerConnection.IceServer.builder(iceServer.url)
                            .createIceServer();
                }
                this.iceServers.add(ice);
            }
        }
        // Everything that touches the connection is queued after this task, so later queued work
        // sees peerConnection already created, unless creation failed and left it null.
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                initLocal();
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_PC_INIT.name());
        taskQueue.add(task);
    }


    /**
     * True only for exactly "p2p"; a null streamType gives false.
     */
    public boolean isP2PType() {
        return "p2p".equals(streamType);
    }

    /**
     * Applies the adaptive bitrate parameters from BitRateAdaptiveSettingHelper to the video
     * sender on taskQueue. It has an effect only when findAVSender found a video sender, which
     * happens only for a publisher.
     */
    public void updateWebrtcGearSetting() {
        BasicTask basicTask = new BasicTask() {
            @Override
            public void run() {
                RtpParameters.RcRtpParameters rcRtpParameters = BitRateAdaptiveSettingHelper.INSTANCE.getRcRtpParams();
                if (localVideoSender != null) {
                    Log.d("setMaxVideoBitrate", "updateWebrtcGearSetting " + rcRtpParameters);
                    localVideoSender.setRcRtpParameters(rcRtpParameters);
                }
            }
        };
        basicTask.setSymbol(TaskSymbol.SYMBOL_SET_GEAR_TABLE.toString());
        taskQueue.add(basicTask);
    }

    /**
     * Read by the ICE callback, the stats tasks and destroy when they pick a ConnType. Setting it
     * later changes what those report from then on.
     */
    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getStreamType() {
        return streamType;
    }

    /**
     * Sets the cap on the parameter object returned by getRcRtpParameters and applies that object
     * to the video sender. Without a video sender nothing is applied, but the cap is still written
     * to that object.
     */
    public void setMaxVideoBitrate(final Integer maxBitrateKbps) {
        BasicTask basicTask = new BasicTask() {
            @Override
            public void run() {
                RtpParameters.RcRtpParameters rcRtpParameters = Constant.getInstance().getRcRtpParameters();
                rcRtpParameters.setMaxVideoEncodeBitrate(maxBitrateKbps);
                if (localVideoSender != null) {
                    localVideoSender.setRcRtpParameters(rcRtpParameters);
                }
            }
        };
        basicTask.setSymbol(TaskSymbol.SYMBOL_PC_SET_VIDEO_BITRATE.toString());
        taskQueue.add(basicTask);
    }

    public PeerConnection.IceConnectionState getIceConnectionState() {
        return iceConnectionState;
    }

    /**
     * If no description is ready, this blocks the caller for up to 500 ms. It can still return
     * null after a timeout, a create failure, or before createOffer or createAnswer has run.
     */
    public SessionDescription getLocalSdp() {
        if (localSdp == null) {
            waitForLocalSdp();
        }
        return localSdp;
    }

    public String getPreferCodec() {
        return preferCodec;
    }

    public void setPreferCodec(String preferCodec) {
        Constant.getInstance().getLogger().i(TAG, "setPreferCodec preferCodec:" + preferCodec);
        this.preferCodec = preferCodec;
    }

    public String getPeerConnectionId() {
        return peerConnectionId;
    }

    /**
     * Runs on the caller's thread, not on taskQueue. It applies to every receiver that exists now
     * and does nothing before initLocal has built the connection.
     */
    public void setPreferredDecoderType(DecoderType decoderType) {
        if (peerConnection == null) return;
        List<RtpReceiver> receivers = peerConnection.getReceivers();
        if (receivers != null) {
            for (RtpReceiver receiver : receivers) {
                if (receiver != null) {
                    receiver.setPreferredDecoderType(decoderType);
                }
            }
        }
    }

    /**
     * Teardown runs in this order: remote audio reference, data channel, connection, local audio
     * source. The channel observer is unregistered before dispose so it stops firing during
     * teardown. Every disposed reference is nulled, so a second call does nothing for those
     * objects.
     */
    private void closeInternal() {
        Log.d(TAG, "Enter " + Utils.getMethodName());
        Constant.getInstance().getLogger().i(TAG, "关闭 peer connection.");
        long closeInternalStart = System.currentTimeMillis();
        synchronized (remoteAudioSync) {
            remoteAudioTrack = null;
        }
        if (localDataChannel != null) {
            localDataChannel.unregisterObserver();
            localDataChannel.dispose();
            localDataChannel = null;
        }
        if (peerConnection != null) {
            Log.d(TAG, "close peerconnection.");
            peerConnection.dispose();
            peerConnection = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        long costs = System.currentTimeMillis() - closeInternalStart;
        Constant.getInstance().getLogger().i(TAG, "关闭peerConnection返回, costs: " + costs + "ms");
    }

    /**
     * A new audio source is created only while localAudioTrack is null. Each call still makes a
     * fresh track labelled "mic" on the current source and enables it.
     */
    private AudioTrack createAudioTrack() {
        MediaConstraints audioSourceConstraints = new MediaConstraints();
        if (localAudioTrack == null) {
            audioSource = factory.createAudioSource(audioSourceConstraints);
        }
        localAudioTrack = factory.createAudioTrack("mic", audioSource);
        localAudioTrack.setEnabled(true);
        return localAudioTrack;
    }

    /**
     * Runs as the first queued task. It builds the RTCConfiguration, overrides it from rtcConfig,
     * creates the connection, adds media for a publisher, and starts the stats timer. If
     * createPeerConnection throws, peerConnection stays null and every later queued task skips its
     * work.
     */
    private void initLocal() {
        Log.d(TAG, "Enter " + Utils.getMethodName());
        // These defaults apply unless a matching rtcConfig key below overrides them. Plan B
        // semantics are the default here.
        PeerConnection.RTCConfiguration conf = new PeerConnection.RTCConfiguration(iceServers);
        conf.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        conf.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        conf.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        conf.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        conf.keyType = PeerConnection.KeyType.ECDSA;
        conf.offerExtmapAllowMixed = true;
        conf.sdpSemantics = PeerConnection.SdpSemantics.PLAN_B;
        conf.disableIpv6 = disableIPv6Address;
        // Recognized keys are copied onto conf or into flags only when the value has the expected
        // type. Every entry is logged, and unrecognized keys are otherwise ignored.
        if (rtcConfigMap != null) {
            Iterator iter = rtcConfigMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Constant.getInstance().getLogger().i(TAG, "rtcConfigMap key:" + (String) entry.getKey() +
                        ",value:" + entry.getValue());
                switch ((String) entry.getKey()) {
                    case "fecRttThreshold":
                        if (entry.getValue() instanceof Integer) {
                            conf.fecRttThreshold = (int) entry.getValue();
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig fecRttThreshold:" +
                                conf.fecRttThreshold);
                        break;
                    // Any Integer above zero selects Unified Plan and anything else keeps Plan B.
                    // For example, 1 gives UNIFIED_PLAN and 0 gives PLAN_B.
                    case "enableUnifiedPlan":
                        if (entry.getValue() instanceof Integer) {
                            conf.sdpSemantics = (int) entry.getValue() > 0 ? PeerConnection.SdpSemantics.UNIFIED_PLAN :
                                    PeerConnection.SdpSemantics.PLAN_B;
                            Constant.getInstance().getLogger().i(TAG, "rtcConfig sdpSemantics:" +
                                    conf.sdpSemantics);
                        }
                        break;
                    case "longTermReferenceFrame":
                        if (entry.getValue() instanceof Integer) {
                            conf.longTermReferenceFrame = (int) entry.getValue() > 0;
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig longTermReferenceFrame:" +
                                conf.longTermReferenceFrame);
                        break;
                    // This flag is inverted: a value above zero disables TCP candidates and zero
                    // or less keeps them enabled.
                    case "disableTcpCandidatePolicy":
                        if (entry.getValue() instanceof Integer) {
                            conf.tcpCandidatePolicy = (int) entry.getValue() > 0 ? PeerConnection.TcpCandidatePolicy.DISABLED :
                                    PeerConnection.TcpCandidatePolicy.ENABLED;
                            Constant.getInstance().getLogger().i(TAG, "rtcConfig tcpCandidatePolicy:" +
                                    conf.tcpCandidatePolicy);
                        }
                        break;
                    // H.265 is switched through static setters on the encoder and decoder factory
                    // classes, not on conf, so the setting is not tied to this connection.
                    case "enableH265Codec":
                        if(entry.getValue() instanceof Integer){
                            boolean enableH265 = (int)entry.getValue() > 0;
                            HardwareVideoEncoderFactory.setEnableH265(enableH265);
                            MediaCodecVideoDecoderFactory.setEnableH265(enableH265);
                            Constant.getInstance().getLogger().i(TAG, "rtcConfig enableH265Codec:" + enableH265);
                        }
                        break;
                    // Taken only as a String and passed through unchanged.
                    case "zrtcSettingConfig":
                        if(entry.getValue() instanceof String){
                            conf.zrtcSettingConfig = (String)entry.getValue();
                            Constant.getInstance().getLogger().i(TAG, "rtcConfig zrtcSettingConfig:" + conf.zrtcSettingConfig);
                        }
                        break;
                    case "jitterDelayFilterOutBurstLargeFrame":
                        if(entry.getValue() instanceof Integer){
                            conf.jitterDelayFilterOutBurstLargeFrame = (int) entry.getValue() > 0;
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig jitterDelayFilterOutBurstLargeFrame:" + conf.jitterDelayFilterOutBurstLargeFrame);
                        break;
                    case "periodicAlrBandwidthProbing":
                        if(entry.getValue() instanceof Integer){
                            conf.periodicAlrBandwidthProbing = (int) entry.getValue() > 0;
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig periodicAlrBandwidthProbing:" + conf.periodicAlrBandwidthProbing);
                        break;
                    case "enableAdjustProbe":
                        if(entry.getValue() instanceof Integer){
                            conf.enableAdjustProbe = (int) entry.getValue() > 0;
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig enableAdjustProbe:" + conf.enableAdjustProbe);
                        break;
                    case "enableRedetectOveruse":
                        if(entry.getValue() instanceof Integer){
                            conf.enableRedetectOveruse = (int) entry.getValue() > 0;
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig enableRedetectOveruse:" + conf.enableRedetectOveruse);
                        break;
                    case "useVsyncToRender":
                        if(entry.getValue() instanceof Integer){
                            conf.useVsyncToRender = (int) entry.getValue() > 0;
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig useVsyncToRender:" + conf.useVsyncToRender);
                        break;
                    case "fecLossThreshold":
                        if(entry.getValue() instanceof Integer){
                            conf.fecLossThreshold = (int)entry.getValue();
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig fecLossThreshold:" + conf.fecLossThreshold);
                        break;
                    case "enableAbandonLowProbe":
                        if(entry.getValue() instanceof Integer){
                            conf.enableAbandonLowProbe = (int) entry.getValue() > 0;
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig enableAbandonLowProbe:" + conf.enableAbandonLowProbe);
                        break;
                    case "enableAdjustCodeRate":
                        if(entry.getValue() instanceof Integer){
                            conf.enableAdjustCodeRate = (int) entry.getValue() > 0;
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig enableAdjustCodeRate:" + conf.enableAdjustCodeRate);
                        break;
                    case "enableRealLossBwe":
                        if(entry.getValue() instanceof Integer){
                            conf.enableRealLossBwe = (int) entry.getValue() > 0;
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig enableRealLossBwe:" + conf.enableRealLossBwe);
                        break;
                    case "enablePrerendererSmoothing":
                        if(entry.getValue() instanceof Integer){
                            conf.enablePrerendererSmoothing = (int) entry.getValue() > 0;
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig enablePrerendererSmoothing:" + conf.enablePrerendererSmoothing);
                        break;
                    case "useSimplifiedJitterDelay":
                        if(entry.getValue() instanceof Integer){
                            conf.useSimplifiedJitterDelay = (int) entry.getValue() > 0;
                            Constant.getInstance().getLogger().i(TAG, "rtcConfig useSimplifiedJitterDelay:" + conf.useSimplifiedJitterDelay);
                        }
                        break;
                    case "enableGoodnetPacerMore":
                        if(entry.getValue() instanceof Integer){
                            conf.enableGoodnetPacerMore = (int) entry.getValue() > 0;
                        }
                        Constant.getInstance().getLogger().i(TAG, "rtcConfig enableGoodnetPacerMore:" + conf.enableGoodnetPacerMore);
                        break;
                    // Sets an instance field instead of conf, so the media setup below can see it.
                    case "enableAudioRecord":
                        if(entry.getValue() instanceof Integer){
                            enableAudioRecord = (int) entry.getValue() > 0;
                        }
                        Constant.getInstance().getLogger().i(TAG, "config enableAudioRecord:" + enableAudioRecord);
                        break;
                }
            }
        }
        Constant.getInstance().getLogger().w(TAG, "before create peerConnection");
        try {
            peerConnection = factory.createPeerConnection(conf, pcObserver);
        } catch (Exception e) {
            Constant.getInstance().getLogger().w(TAG, "createPeerConnection error:" + e.getMessage());
            return;
        }
        Constant.getInstance().getLogger().w(TAG, "created peerConnection");
        // From here on, remote candidates given to addRemoteIceCandidate are held until
        // drainCandidates runs.
        queuedRemoteCandidates = new ArrayList<>();
        if (bEnableDataChannel && bPublish) {
            createLocalDataChannel();
        }
        // Built after the connection exists. These constraints are used by createAnswer;
        // createOffer builds its own.
        createMediaConstraintsInternal();
        // A publisher adds every video and audio track of localMediaStream under that stream's id.
        // If enableAudioRecord is set, it also adds a microphone track, under the fallback stream
        // id "android_audio_src" when there is no local stream. Senders are looked up only after
        // all tracks are added.
        if (bPublish) {
            if (localMediaStream != null) {
                List<String> mediaStreamId = new ArrayList<>();
                mediaStreamId.add(localMediaStream.getId());
                for (VideoTrack videoTrack : localMediaStream.videoTracks) {
                    peerConnection.addTrack(videoTrack, mediaStreamId);
                }
                for (AudioTrack audioTrack : localMediaStream.audioTracks) {
                    peerConnection.addTrack(audioTrack, mediaStreamId);
                }
                if (enableAudioRecord) {
                    peerConnection.addTrack(createAudioTrack(), mediaStreamId);
                }
            } else {
                if (enableAudioRecord) {
                    List<String> mediaStreamId = new ArrayList<>();
                    mediaStreamId.add("android_audio_src");
                    peerConnection.addTrack(createAudioTrack(), mediaStreamId);
                }
            }
            findAVSender();
        }
        peerConnection.setAudioPlayout(true);
        // Any earlier timer is cancelled before a new one is made, so only one stats timer per
        // instance runs.
        if (updatePeriodStatsTimer != null) {
            updatePeriodStatsTimer.cancel();
            updatePeriodStatsTimer = null;
        }
        startConnectTime = lastReportTime = System.currentTimeMillis();
        // Receives video receive stats requested by the timer. Parsing is handed to taskQueue, so
        // videoTrackStats is written only by queued tasks. Each parse task gets a symbol with the
        // current time appended.
        statsObserver = new StatsObserver() {
            @Override
            public void onComplete(final StatsReport[] reports) {
                BasicTask task = new BasicTask() {
                    @Override
                    public void run() {
                        for (StatsReport report : reports) {
                            // Only reports whose id looks like ssrc_<n>_recv are parsed, and only
                            // if one of their values prints as [mediaType: ... video].
                            if (report.id.startsWith("ssrc_") && report.id.endsWith("_recv")) {
                                boolean IsVideo = false;
                                for (int k = 0; k < report.values.length; ++k) {
                                    if (report.values[k].toString().startsWith("[mediaType: ") && report.values[k].toString().endsWith("video]")) {
                                        IsVideo = true;
                                        break;
                                    }
                                }
                                if (IsVideo) {
                                    String codecName = null;
                                    String packetsLost = null;
                                    String packetsReceived = null;
                                    String codecImplementationName = null;
                                    String receivedWidth = null;
                                    String receivedHeight = null;
                                    String decodeMs = null;
                                    String VideoTrackId = null;
                                    for (StatsReport.Value value : report.values) {
                                        Log.d(TAG, "stats report:" + value.toString());
                                        if (value.name.equals("packetsLost")) {
                                            packetsLost = value.value;
                                        } else if (value.name.equals("googCodecName")) {
                                            codecName = value.value;
                                        } else if (value.name.equals("codecImplementationName")) {
                                            codecImplementationName = value.value;
                                        } else if (value.name.equals("googMaxDecodeMs")) {
                                            decodeMs = value.value;
                                        } else if (value.name.equals("googFrameWidthReceived")) {
                                            receivedWidth = value.value;
                                        } else if (value.name.equals("googFrameHeightReceived")) {
                                            receivedHeight = value.value;
                                        } else if (value.name.equals("packetsReceived")) {
                                            packetsReceived = value.value;
                                        } else if (value.name.equals("googTrackId")) {
                                            VideoTrackId = value.value;
                                        }
                                    }
                                    CustomizeStatsReport customizeStatsReport = new CustomizeStatsReport();
                                    customizeStatsReport.setCodecName(codecName);
                                    customizeStatsReport.setCodecImplementationName(codecImplementationName);
                                    customizeStatsReport.setDecodeMs(decodeMs);
                                    customizeStatsReport.setPacketsLost(packetsLost);
                                    customizeStatsReport.setPacketsReceived(packetsReceived);
                                    customizeStatsReport.setReceivedWidth(receivedWidth);
                                    customizeStatsReport.setReceivedHeight(receivedHeight);
                                    // Stored under the track id so the timer and destroy can match
                                    // it against their stats. A report without googTrackId is
                                    // dropped.
                                    if (videoTrackStats != null && VideoTrackId != null) {
                                        videoTrackStats.put(VideoTrackId, customizeStatsReport);
                                    }
                                }
                            }
                        }
                    }
                };
                task.setSymbol(TaskSymbol.SYMBOL_PC_PARSE_STATS.name() + System.currentTimeMillis());
                taskQueue.add(task);
            }
        };
        // For remote audio: the audioOutputLevel of each ssrc_*_recv report is sent to the
        // observer with the track id, or -1 if the report has no level. This runs in the stats
        // callback, not on taskQueue.
        final StatsObserver statsObserverAudio = new StatsObserver() {
            @Override
            public void onComplete(final StatsReport[] reports) {
                for (StatsReport report : reports) {
                    Log.d(TAG, "audioStatsObserver report id:" + report.id + " report:" + report.toString());
                    if (report.id.startsWith("ssrc_") && report.id.endsWith("_recv")) {
                        int audioOutputLevel = -1;
                        String TrackId = null;
                        String AudioId = null;
                        for (StatsReport.Value value : report.values) {
                            if (value.name.equals("audioOutputLevel")) {
                                audioOutputLevel = Integer.valueOf(value.value);
                            }
                            if (value.name.equals("googTrackId")) {
                                TrackId = value.value;
                            }
                            if (value.name.equals("ssrc")) {
                                AudioId = value.value;
                            }
                        }
                        Log.d(TAG, "audioStatsObserver get audioOutputLevel=" + audioOutputLevel + " track id=" + TrackId + " ssrc=" + AudioId);
                        if (rtcObserver != null) {
                            rtcObserver.onUpdateOutputAudioLevel(peerConnectionId, TrackId, audioOutputLevel);
                        }
                    }
                }
            }
        };

        // Same idea for the local microphone track, using ssrc_*_send reports and audioInputLevel.
        // It reports -1 when there is no level.
        final StatsObserver statsObserverLocalAudio = new StatsObserver() {
            @Override
            public void onComplete(final StatsReport[] reports) {
                for (StatsReport report : reports) {
                    Log.d(TAG, "localAudioStatsObserver report id:" + report.id + " report:" + report.toString());
                    if (report.id.startsWith("ssrc_") && report.id.endsWith("_send")) {
                        int audioInputLevel = -1;
                        String TrackId = null;
                        for (StatsReport.Value value : report.values) {
                            if (value.name.equals("audioInputLevel")) {
                                audioInputLevel = Integer.valueOf(value.value);
                            }
                            if (value.name.equals("googTrackId")) {
                                TrackId = value.value;
                            }
                        }
                        Log.d(TAG, "localAudioStatsObserver get audioInputLevel=" + audioInputLevel + " track id=" + TrackId);
                        if (rtcObserver != null) {
                            rtcObserver.onUpdateInputAudioLevel(peerConnectionId, TrackId, audioInputLevel);
                        }
                    }
                }
            }
        };

        // Fires first after 2000 ms and then every 2000 ms. Each tick only queues a task, so all
        // stats work runs on taskQueue in order with the other tasks.
        updatePeriodStatsTimer = new Timer();
        updatePeriodStatsTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                BasicTask task = new BasicTask() {
                    @Override
                    public void run() {
                        if (peerConnection != null) {
                            // A fresh map is fetched on every tick. The state keys added below are
                            // therefore rebuilt each time, and ConnTime is measured from
                            // lastReportTime on each tick.
                            periodStatsMap = peerConnection.getPeriodicStatsMap(bPublish);
                            long currentTime = System.currentTimeMillis();
                            Log.d(TAG, "report period stats");
                            // Publisher only: when the network result is kSwitchNet, the observer
                            // gets onConnectionNetworkPoor with the bad reason. Local audio levels
                            // are requested only if a microphone track was created.
                            if (bPublish) {
                                PeerConnection.NetStateInfo cur_net = peerConnection.getNetStateInfo();
                                Log.d(TAG, "current NetStateInfo CcNetRes:" + cur_net.getCcNetRes() + " BadReason:" + cur_net.getBadReason());
                                if (cur_net.getCcNetRes() == PeerConnection.CcNetRes.kSwitchNet) {
                                    if (rtcObserver != null) {
                                        rtcObserver.onConnectionNetworkPoor(cur_net.getBadReason());
                                    }
                                }
                                if (localAudioTrack != null) {
                                    peerConnection.getStats(statsObserverLocalAudio, localAudioTrack);
                                }
                            }
                            long period = currentTime - lastReportTime;
                            periodStatsMap.put("ConnTime", Long.toString(period));
                            periodStatsMap.put("ConnState", Integer.toString(peerConnectionState.ordinal()));
                            periodStatsMap.put("IceState", Integer.toString(iceConnectionState.ordinal()));
                            periodStatsMap.put("SigState", Integer.toString(signalingState.ordinal()));
                            periodStatsMap.put("GatherState", Integer.toString(iceGatheringState.ordinal()));
                            if (streamType != null && streamType.equals("p2p")) {
                                periodStatsMap.put("ConnType", Integer.toString(1));
                            } else {
                                periodStatsMap.put("ConnType", Integer.toString(0));
                            }
                            // A periodic report goes out once at least 300000 ms have passed since
                            // lastReportTime. With 2000 ms ticks that is about the 150th tick.
                            // ConnTime then holds that gap, and lastReportTime moves to now so the
                            // next window starts.
                            if (currentTime - lastReportTime >= 5 * 60 * 1000) {
                                // Subscriber only: the "tracks" value is parsed as a JSON array.
                                // Each entry whose id appears in videoTrackStats gets PacketsLost,
                                // DecoderImplementation and MaxDecodeMs added. The rebuilt array
                                // replaces "tracks" only if at least one entry was added and the
                                // last parse did not fail.
                                if (!bPublish) {
                                    if (periodStatsMap != null) {
                                        boolean getTrack = false;
                                        JSONArray jsonArray = new JSONArray();
                                        JSONObject jsonObject = null;
                                        for (Map.Entry<String, String> entry : periodStatsMap.entrySet()) {
                                            if (entry.getKey().equals("tracks")) {
                                                String TrackStats = entry.getValue();

                                                if (TrackStats == null || TrackStats.equals("null")) continue;
                                                try {
                                                    JSONArray jsonArrayTrack = new JSONArray(TrackStats);
                                                    for (int m = 0; m < jsonArrayTrack.length(); m++) {
                                                        jsonObject = jsonArrayTrack.getJSONObject(m);
                                                        if (jsonObject == null) continue;
                                                        Log.d(TAG, "updatePeriodStatsTimer get number " + m + " JSONObject:" + jsonObject.toString());
                                                        if (jsonObject.getString("id") == null) continue;
                                                        String id = jsonObject.getString("id");
                                                        Log.d(TAG, "updatePeriodStatsTimer current track id:" + jsonObject.getString("id"));
                                                        if (videoTrackStats.containsKey(id)) {
                                                            CustomizeStatsReport customizeStatsReport = videoTrackStats.get(id);
                                                            if (customizeStatsReport.getPacketsLost() != null) {
                                                                jsonObject.put("PacketsLost", customizeStatsReport.getPacketsLost());
                                                            }
                                                            if (customizeStatsReport.getCodecImplementationName() != null) {
                                                                jsonObject.put("DecoderImplementation", customizeStatsReport.getCodecImplementationName());
                                                            }
                                                            if (customizeStatsReport.getDecodeMs() != null) {
                                                                jsonObject.put("MaxDecodeMs", customizeStatsReport.getDecodeMs());
                                                            }
                                                        }
                                                        jsonArray.put(jsonObject);
                                                        getTrack = true;
                                                    }
                                                } catch (JSONException e) {
                                                    Log.e(TAG, "updatePeriodStatsTimer use data:" + TrackStats + " parse JSONArray error:" + e.toString());
                                                    getTrack = false;
                                                    continue;
                                                }
                                            }
                                        }
                                        if (getTrack) {
                                            periodStatsMap.put("tracks", jsonArray.toString());
                                        }
                                    }
                                }
                                if (rtcObserver != null) {
                                    rtcObserver.onPeriodStats(peerConnectionId, periodStatsMap, bPublish);
                                }
                                lastReportTime = currentTime;
                            }
                            // Subscriber only, on every tick: each received video track gets a
                            // panel map with IceState, the last parsed PacketsLost and ConnType,
                            // sent through onUpdateRtcData. A new stats request is then made. Its
                            // parse task is queued behind this one, so PacketsLost lags by at
                            // least one tick.
                            if (!bPublish) {
                                synchronized (receivedVideoTracksSync) {
                                    for (VideoTrack videoTrack : receivedVideoTracks) {
                                        if (videoTrack != null) {
                                            Map<String, String> hashMap = peerConnection.getStatsMapShowPanel(bPublish, videoTrack.id());
                                            if (hashMap != null) {
                                                hashMap.put("IceState", Integer.toString(iceConnectionState.ordinal()));
                                                if (videoTrackStats.containsKey(videoTrack.id())) {
                                                    CustomizeStatsReport customizeStatsReport = videoTrackStats.get(videoTrack.id());
                                                    hashMap.put("PacketsLost", customizeStatsReport.getPacketsLost());
                                                }
                                                if (streamType != null && streamType.equals("p2p")) {
                                                    hashMap.put("ConnType", "1");
                                                } else {
                                                    hashMap.put("ConnType", "0");
                                                }
                                                if (rtcObserver != null) {
                                                    rtcObserver.onUpdateRtcData(peerConnectionId, hashMap, bPublish);
                                                }
                                            }
                                            peerConnection.getStats(statsObserver, videoTrack);
                                        }
                                    }
                                }
                                // Remote audio levels are requested only while a remote audio
                                // track is held, under the same lock used by enableRemoteAudio and
                                // closeInternal.
                                synchronized (remoteAudioSync) {
                                    if (remoteAudioTrack != null) {
                                        peerConnection.getStats(statsObserverAudio, remoteAudioTrack);
                                    }
                                }
                            }
                            // Sent to every role on every tick: a small map with only IceState and
                            // ConnType.
                            if (rtcObserver != null) {
                                Map<String, String> hashMap_fileTransport = new HashMap<>();
                                hashMap_fileTransport.put("IceState", Integer.toString(iceConnectionState.ordinal()));
                                if(streamType != null && streamType.equals("p2p")){
                                    hashMap_fileTransport.put("ConnType", "1");
                                } else {
                                    hashMap_fileTransport.put("ConnType", "0");
                                }
                                rtcObserver.onUpdateFileRtcData(peerConnectionId,hashMap_fileTransport, bPublish);
                            }
                        }
                    }
                };
                task.setSymbol(TaskSymbol.SYMBOL_PC_GET_STATS.name());
                taskQueue.add(task);
            }
        }, 2000, 2000);
        Log.d(TAG, "Exit " + Utils.getMethodName());
    }

    /**
     * Creates an ordered "user_data" channel. The observer reports state changes with the same
     * rules as the channel observer in onDataChannel. kConnecting is announced as soon as the
     * channel exists.
     */
    private void createLocalDataChannel() {
        DataChannel.Init DataChannelConfig = new DataChannel.Init();
        DataChannelConfig.ordered = true;
        localDataChannel = peerConnection.createDataChannel(DATACHANNEL_LABEL, DataChannelConfig);
        localDataChannel.registerObserver(new DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long l) {
                Log.d(TAG, "Local Data channel buffered amount changed: " + localDataChannel.label() + ": " + localDataChannel.state());
            }

            @Override
            public void onStateChange() {
                Log.d(TAG, "Local Data channel state changed: " + localDataChannel.label() + ": " + localDataChannel.state());
                dataChannelState = localDataChannel.state();
                if (dataChannelState == DataChannel.State.OPEN) {
                    if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                        if (rtcObserver != null) {
                            rtcObserver.onUpdateDataChannelState(peerConnectionId, DataChannelState.kConnected);
                        }
                    }
                } else if (dataChannelState == DataChannel.State.CONNECTING) {
                    if (rtcObserver != null) {
                        rtcObserver.onUpdateDataChannelState(peerConnectionId, DataChannelState.kConnecting);
                    }
                } else if (dataChannelState == DataChannel.State.CLOSING) {
                    if (rtcObserver != null) {
                        rtcObserver.onUpdateDataChannelState(peerConnectionId, DataChannelState.kClosing);
                    }
                } else if (dataChannelState == DataChannel.State.CLOSED) {
                    if (rtcObserver != null) {
                        rtcObserver.onUpdateDataChannelState(peerConnectionId, DataChannelState.kClosed);
                    }
                }
            }

            @Override
            public void onMessage(DataChannel.Buffer buffer) {
                if (buffer.binary) {
                    Constant.getInstance().getLogger().i(TAG, "Received binary msg over " + localDataChannel);
                    ByteBuffer data = buffer.data;
                    if (rtcObserver != null) {
                        rtcObserver.onDataChannelMessage(peerConnectionId, data);
                    }
                    return;
                }
                ByteBuffer data = buffer.data;
                byte[] bytes = new byte[data.capacity()];
                data.get(bytes);
                String strData = new String(bytes, Charset.forName("UTF-8"));
                Log.d(TAG, "Got msg: " + strData + " over " + localDataChannel);
            }

            @Override
            public void onReadyForSend() {
                if (rtcObserver != null) {
                    rtcObserver.onDataChannelReadyForSend(peerConnectionId);
                }
            }

            @Override
            public void onSuggestFragmentSize(int fragmentSize) {
                if (rtcObserver != null) {
                    rtcObserver.onDataChannelSuggestFragmentSize(peerConnectionId, fragmentSize);
                }
            }
        });
        if (rtcObserver != null) {
            rtcObserver.onUpdateDataChannelState(peerConnectionId, DataChannelState.kConnecting);
        }
        Log.d(TAG, "created dataChannel");
        Constant.getInstance().getLogger().i(TAG, "Create DataChannel:" + localDataChannel.label());
    }

    /**
     * A publisher asks to receive nothing. A subscriber always asks for video and asks for audio
     * only when enableRtcAudio is set.
     */
    private void createMediaConstraintsInternal() {
        audioConstraints = new MediaConstraints();
        sdpMediaConstraints = new MediaConstraints();
        if (bPublish) {
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", Boolean.toString(false)));
        } else {
            if (enableRtcAudio) {
                sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            } else {
                sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
            }
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", Boolean.toString(true)));
        }
    }

    /**
     * Runs on taskQueue, so it sees additions made by addRemoteIceCandidate tasks queued before
     * it. Setting the list to null switches later candidates to direct adds. A second drain finds
     * null and does nothing.
     */
    private void drainCandidates() {
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                if (queuedRemoteCandidates != null) {
                    for (IceCandidate candidate : queuedRemoteCandidates) {
                        if (peerConnection != null) {
                            peerConnection.addIceCandidate(candidate);
                        }
                    }
                    queuedRemoteCandidates = null;
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_PC_ADD_CANDIDATE.name() + System.currentTimeMillis());
        taskQueue.add(task);
    }

    /**
     * Scans the senders for tracks. If several senders share a kind, the last one found is kept.
     * Senders without a track are skipped.
     */
    private void findAVSender() {
        for (RtpSender sender : peerConnection.getSenders()) {
            if (sender.track() != null) {
                String trackType = sender.track().kind();
                if (trackType.equals("video")) {
                    Log.d(TAG, "Found video sender.");
                    localVideoSender = sender;
                } else if (trackType.equals("audio")) {
                    Log.d(TAG, "Found audio sender.");
                    localAudioSender = sender;
                }
            }
        }
    }

    /**
     * Returns the index of the first audio or video m-line, or -1 when the SDP has none.
     */
    private static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines) {
        String mediaDescriptionLinePrefix = isAudio ? "m=audio " : "m=video ";
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith(mediaDescriptionLinePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first payload type on the first video m-line, the one the description lists
     * first. For example, "m=video 9 UDP/TLS/RTP/SAVPF 102 96" gives "102". It returns null when
     * there is no video m-line or the line has only three fields.
     */
    private static String findVideoDescriptionPayloadType(String[] sdpLines) {
        String mediaDescription = null;
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith("m=video ")) {
                mediaDescription = sdpLines[i];
                break;
            }
        }
        if (mediaDescription == null) {
            return null;
        }
        List<String> parts = Arrays.asList(mediaDescription.split(" "));
        if (parts.size() <= 3) {
            Log.d(TAG, "Wrong SDP media description format: " + mediaDescription);
            return null;
        }
        return new ArrayList<String>(parts.subList(3, parts.size())).get(0);
    }

    /**
     * Returns the first codec in codecs whose rtpmap payload number equals that first payload
     * type. It returns null if nothing matches or the SDP has no usable video m-line.
     */
    private String getCurrentVideoCodec(String sdpDescription, List<String> codecs) {
        String[] lines = sdpDescription.split("\r\n");
        String payload = findVideoDescriptionPayloadType(lines);
        for (String codec : codecs) {
            // The codec name goes into the pattern unescaped. "a=rtpmap:102 H264/90000" matches
            // with group 1 = "102". The (/\d+)+ part also accepts rate and channel suffixes such
            // as "/48000/2".
            String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
            Pattern codecPattern = Pattern.compile(regex);
            for (int i = 0; i < lines.length; ++i) {
                Matcher codecMatcher = codecPattern.matcher(lines[i]);
                if (codecMatcher.matches()) {
                    if (codecMatcher.group(1).equals(payload)) {
                        return codec;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lists each codec from codecs that has at least one matching rtpmap line anywhere in the SDP,
     * in the order of codecs. For example, [H264, VP8] against an SDP mapping only VP8 gives
     * [VP8].
     */
    private List<String> getVideoCodecs(String sdpDescription, List<String> codecs) {
        String[] lines = sdpDescription.split("\r\n");
        List<String> usedCodec = new ArrayList<>();
        for (String codec : codecs) {
            String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
            Pattern codecPattern = Pattern.compile(regex);
            for (int i = 0; i < lines.length; ++i) {
                Matcher codecMatcher = codecPattern.matcher(lines[i]);
                if (codecMatcher.matches()) {
                    usedCodec.add(codec);
                    break;
                }
            }
        }
        if (usedCodec.isEmpty()) {
            Log.d(TAG, "getVideoCodecs " + "No payload types in codec list ");
        } else {
            for (String codec : usedCodec) {
                Log.d(TAG, "getVideoCodecs :" + codec);
            }
        }
        return usedCodec;
    }

    /**
     * Joins the items with the delimiter between them, plus one at the end when delimiterAtEnd is
     * true. For example, ["a","b"] with "\r\n" and true gives "a\r\nb\r\n". Empty input gives ""
     * even when delimiterAtEnd is true.
     */
    private static String joinString(
            Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
        Iterator<? extends CharSequence> iter = s.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(iter.next());
        while (iter.hasNext()) {
            buffer.append(delimiter).append(iter.next());
        }
        if (delimiterAtEnd) {
            buffer.append(delimiter);
        }
        return buffer.toString();
    }

    /**
     * Keeps the first three fields and puts the preferred payload types first, then the rest in
     * their original order. For example, "m=video 9 UDP/TLS/RTP/SAVPF 96 97 102" with [102]
     * becomes "m=video 9 UDP/TLS/RTP/SAVPF 102 96 97". A line with three fields or fewer gives
     * null.
     */
    private String movePayloadTypesToFront(List<String> preferredPayloadTypes, String mLine) {
        List<String> origLineParts = Arrays.asList(mLine.split(" "));
        if (origLineParts.size() <= 3) {
            Log.d(TAG, "Wrong SDP media description format: " + mLine);
            return null;
        }
        List<String> header = origLineParts.subList(0, 3);
        List<String> unpreferredPayloadTypes = new ArrayList<String>(origLineParts.subList(3, origLineParts.size()));
        // removeAll drops every copy of a preferred type, so nothing appears twice in the rebuilt
        // line.
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        List<String> newLineParts = new ArrayList<>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);
        return joinString(newLineParts, " ", false);
    }

    /**
     * Collects every rtpmap payload type that names codec, wherever it appears in the SDP, and
     * moves those types to the front of the audio or video m-line. It returns the input unchanged
     * when there is no m-line, no matching payload type, or the m-line is malformed.
     */
    private String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        String[] lines = sdpDescription.split("\r\n");
        String preCodec = codec;
        int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {
            Log.d("perferCodec", "can not find codec No mediaDescription line, so can't prefer " + preCodec);
            return sdpDescription;
        }
        final List<String> codecPayloadTypes = new ArrayList<String>();
        String regex = "^a=rtpmap:(\\d+) " + preCodec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        for (int i = 0; i < lines.length; ++i) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecPayloadTypes.add(codecMatcher.group(1));
            }
        }
        if (codecPayloadTypes.isEmpty()) {
            Log.d(TAG, "No payload types with name " + codec);
            return sdpDescription;
        }
        String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
        if (newMLine == null) {
            return sdpDescription;
        }
        Log.d(TAG, "Change media description from: " + lines[mLineIndex] + " to " + newMLine);
        lines[mLineIndex] = newMLine;
        // split drops trailing empty strings, so the final CRLF is appended again and the rebuilt
        // SDP still ends with a line break.
        return joinString(Arrays.asList(lines), "\r\n", true);
    }

    /**
     * Waits at most 500 ms and does not loop. It returns after a notify, a timeout or an
     * interrupt, and callers recheck localSdp afterwards.
     */
    private void waitForLocalSdp() {
        synchronized (localSdpSync) {
            try {
                localSdpSync.wait(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Waits at most 500 ms, and only if no set success has been seen yet. An interrupt is logged
     * and the method returns with the flag as it is.
     */
    private void waitForSetSdp() {
        synchronized (setSdpSync) {
            try {
                if (!bSdpSetSuccess) {
                    setSdpSync.wait(500);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Queued so that it is ordered with initLocal and drainCandidates. Candidates are held while
     * queuedRemoteCandidates exists and added directly after draining. Candidates are dropped when
     * there is no connection or rtcFailed is set, and null candidates are ignored.
     */
    public void addRemoteIceCandidate(final IceCandidate candidate) {
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                if (peerConnection != null && !rtcFailed) {
                    if (queuedRemoteCandidates != null) {
                        if (candidate != null) {
                            queuedRemoteCandidates.add(candidate);
                        }
                    } else {
                        if (candidate != null) {
                            Log.d(TAG, "addRemoteIceCandidate:" + candidate.toString());
                            peerConnection.addIceCandidate(candidate);
                        }
                    }
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_PC_ADD_CANDIDATE.name() + System.currentTimeMillis());
        taskQueue.add(task);
    }

    /**
     * localSdp is cleared on the caller's thread before queueing, so getLocalSdp waits for the new
     * answer instead of returning an older description.
     */
    public void createAnswer() {
        localSdp = null;
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                if (peerConnection != null && !rtcFailed) {
                    Log.d(TAG, "PC create ANSWER");
                    // createAnswer returns before the answer exists, so the task blocks here for
                    // up to 500 ms. If no description arrives, the connection is marked failed and
                    // the local description is never set.
                    peerConnection.createAnswer(sdpObserver, sdpMediaConstraints);
                    if (localSdp == null) {
                        waitForLocalSdp();
                    }
                    if (localSdp == null) {
                        rtcFailed = true;
                        Constant.getInstance().getLogger().w(TAG, "PC create local ANSWER failed");
                        return;
                    }
                    Constant.getInstance().getLogger().i(TAG, "PC set local ANSWER");
                    // The local description is set from the stored copy, which for an offer is the
                    // codec-reordered text. The task then waits up to 500 ms more. A missing
                    // success marks rtcFailed but does not stop the logging that follows.
                    bSdpSetSuccess = false;
                    peerConnection.setLocalDescription(sdpObserver, localSdp);
                    waitForSetSdp();
                    if (!bSdpSetSuccess) {
                        Constant.getInstance().getLogger().w(TAG, "PC set local ANSWER failed");
                        rtcFailed = true;
                    }
                    Constant.getInstance().getLogger().i(TAG, "After set local ANSWER");
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_PC_CREATE_ANSWER.name() + System.currentTimeMillis());
        taskQueue.add(task);
    }

    /**
     * Constraints are rebuilt on each call so IceRestart can follow restartIce. The receive flags
     * follow the same rules as createMediaConstraintsInternal. Creating and setting the
     * description follow the same wait-and-fail steps as createAnswer.
     */
    public void createOffer(final boolean restartIce) {
        localSdp = null;
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                if (peerConnection != null && !rtcFailed) {
                    Log.d(TAG, "PC Create OFFER");
                    MediaConstraints sdpCreateMediaConstraints = new MediaConstraints();
                    if (bPublish) {
                        sdpCreateMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
                        sdpCreateMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", Boolean.toString(false)));
                    } else {
                        if (enableRtcAudio) {
                            sdpCreateMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                        } else {
                            sdpCreateMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
                        }

                        sdpCreateMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", Boolean.toString(true)));
                    }
                    if (restartIce) {
                        sdpCreateMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
                    } else {
                        sdpCreateMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "false"));
                    }
                    peerConnection.createOffer(sdpObserver, sdpCreateMediaConstraints);
                    if (localSdp == null) {
                        waitForLocalSdp();
                    }
                    if (localSdp == null) {
                        rtcFailed = true;
                        Constant.getInstance().getLogger().w("offercheck", "PC create local OFFER failed");
                        return;
                    }
                    Constant.getInstance().getLogger().i(TAG, "Set Local OFFER");
                    bSdpSetSuccess = false;
                    peerConnection.setLocalDescription(sdpObserver, localSdp);
                    waitForSetSdp();
                    if (!bSdpSetSuccess) {
                        Constant.getInstance().getLogger().w(TAG, "PC set local OFFER failed");
                        rtcFailed = true;
                    }
                    Constant.getInstance().getLogger().i(TAG, "finish Set Local OFFER");
                }

            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_PC_CREATE_OFFER.name() + System.currentTimeMillis());
        taskQueue.add(task);
    }

    /**
     * The remote SDP is rewritten on the caller's thread before queueing, so preferCodec's payload
     * types lead its video m-line. Setting it on the connection is queued and blocks the task for
     * up to 500 ms.
     */
    public void setRemoteSdp(final SessionDescription sdp) {
        // Set before flushing so that candidates gathered from now on go straight to the observer
        // from onIceCandidate instead of being buffered.
        // Local candidates gathered before a remote description existed are flushed to the
        // observer here in gathering order, then cleared so none is sent twice.
        synchronized (localCandidatesSync) {
            remoteReady = true;
            for (IceCandidate candidat : localCandidates) {
                if (candidat != null) {
                    Log.d(TAG, "will call observer onIceCandidate");
                    if (rtcObserver != null) {
                        rtcObserver.onIceCandidate(peerConnectionId, candidat);
                    }
                }
            }
            localCandidates.clear();
        }
        //set prefer codec
        Constant.getInstance().getLogger().i(TAG, "setRemoteSdp preferCodec:" + preferCodec);
        String sdpDescription = sdp.description;
        // Applied to every remote SDP, offer or answer. If the SDP has no matching codec or video
        // m-line, it is used as received.
        sdpDescription = preferCodec(sdpDescription, preferCodec, false);
        sdpRemote = new SessionDescription(sdp.type, sdpDescription);

        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                Constant.getInstance().getLogger().i(TAG, "Set remote SDP.");
                // The flag is cleared even when the connection is missing or already failed; in
                // that case the task only logs.
                bSdpSetSuccess = false;
                if (peerConnection != null && !rtcFailed) {
                    peerConnection.setRemoteDescription(sdpObserver, sdpRemote);
                    waitForSetSdp();
                    if (!bSdpSetSuccess) {
                        Constant.getInstance().getLogger().w(TAG, "PC set remote sdp failed");
                        rtcFailed = true;
                    }
                    Constant.getInstance().getLogger().i(TAG, "After set remote SDP.");
                } else {
                    Log.e(TAG, "peerConnection is null");
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_PC_SET_REMOTE_SDP.name() + System.currentTimeMillis());
        taskQueue.add(task);
    }

    /**
     * The final teardown task is queued, and the caller blocks for up to 2000 ms until that task
     * notifies. taskQueue is then stopped in finally, whether the task completed, timed out or was
     * interrupted.
     */
    public void destroy(final boolean abnormal_close) {
        Constant.getInstance().getLogger().i(TAG, "Enter PeerconnectionClient " + Utils.getMethodName());
        Log.d(TAG, "Enter PeerconnectionClient :" + peerConnectionId);
        long destroyStartTime = System.currentTimeMillis();
        taskQueue.cleanTaskQueue();
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                synchronized (receivedVideoTracksSync) {
                    receivedVideoTracks.clear();
                }
                // The timer is cancelled first so no new stats ticks are queued while the final
                // report is built.
                if (updatePeriodStatsTimer != null) {
                    updatePeriodStatsTimer.cancel();
                    updatePeriodStatsTimer = null;
                }
                if (peerConnection != null) {
                    long currentTime = System.currentTimeMillis();
                    // The closing periodic report follows the same track merge as the timer task.
                    // Unlike the timer, it is sent regardless of how long ago the last report was,
                    // and ConnTime covers only the part since the last report.
                    periodStatsMap = peerConnection.getPeriodicStatsMap(bPublish);
                    if (!bPublish) {
                        if (periodStatsMap != null) {
                            boolean getTrack = false;
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = null;
                            for (Map.Entry<String, String> entry : periodStatsMap.entrySet()) {
                                if (entry.getKey().equals("tracks")) {
                                    String TrackStats = entry.getValue();

                                    if (TrackStats == null || TrackStats.equals("null")) continue;
                                    try {
                                        JSONArray jsonArrayTrack = new JSONArray(TrackStats);
                                        for (int m = 0; m < jsonArrayTrack.length(); m++) {
                                            jsonObject = jsonArrayTrack.getJSONObject(m);
                                            if (jsonObject == null) continue;
                                            Log.d(TAG, "destroy get number " + m + " JSONObject:" + jsonObject.toString());
                                            if (jsonObject.getString("id") == null) continue;
                                            String id = jsonObject.getString("id");
                                            Log.d(TAG, "destroy current track id:" + jsonObject.getString("id"));
                                            if (videoTrackStats.containsKey(id)) {
                                                CustomizeStatsReport customizeStatsReport = videoTrackStats.get(id);
                                                if (customizeStatsReport.getPacketsLost() != null) {
                                                    jsonObject.put("PacketsLost", customizeStatsReport.getPacketsLost());
                                                }
                                                if (customizeStatsReport.getCodecImplementationName() != null) {
                                                    jsonObject.put("DecoderImplementation", customizeStatsReport.getCodecImplementationName());
                                                }
                                                if (customizeStatsReport.getDecodeMs() != null) {
                                                    jsonObject.put("MaxDecodeMs", customizeStatsReport.getDecodeMs());
                                                }
                                            }
                                            jsonArray.put(jsonObject);
                                            getTrack = true;
                                        }
                                    } catch (JSONException e) {
                                        Log.e(TAG, "destroy use data:" + TrackStats + " parse JSONArray error:" + e.toString());
                                        getTrack = false;
                                        continue;
                                    }
                                }
                            }
                            if (getTrack) {
                                periodStatsMap.put("tracks", jsonArray.toString());
                            }
                        }
                    }
                    long period = currentTime - lastReportTime;
                    periodStatsMap.put("ConnTime", Long.toString(period));
                    periodStatsMap.put("ConnState", Integer.toString(peerConnectionState.ordinal()));
                    periodStatsMap.put("IceState", Integer.toString(iceConnectionState.ordinal()));
                    periodStatsMap.put("SigState", Integer.toString(signalingState.ordinal()));
                    periodStatsMap.put("GatherState", Integer.toString(iceGatheringState.ordinal()));
                    // Here streamType "sfu" maps to ConnType "2". The periodic timer task has no
                    // such case and reports it as "0".
                    if (streamType != null && streamType.equals("p2p")) {
                        periodStatsMap.put("ConnType", "1");
                    } else if (streamType != null && streamType.equals("sfu")) {
                        periodStatsMap.put("ConnType", "2");
                    } else {
                        periodStatsMap.put("ConnType", "0");
                    }
                    // Final stats cover the whole session: ConnTime counts from startConnectTime
                    // in initLocal. For example, a connection built 600000 ms before destroy
                    // reports "600000".
                    Map<String, String> statsMap = peerConnection.getFinalStatsMap(bPublish);
                    statsMap.put("ConnTime", Long.toString(currentTime - startConnectTime));
                    statsMap.put("ConnState", Integer.toString(peerConnectionState.ordinal()));
                    statsMap.put("IceState", Integer.toString(iceConnectionState.ordinal()));
                    statsMap.put("SigState", Integer.toString(signalingState.ordinal()));
                    statsMap.put("GatherState", Integer.toString(iceGatheringState.ordinal()));
                    if (streamType != null && streamType.equals("p2p")) {
                        statsMap.put("ConnType", "1");
                    } else if (streamType != null && streamType.equals("sfu")) {
                        statsMap.put("ConnType", "2");
                    } else {
                        statsMap.put("ConnType", "0");
                    }
                    // Both maps carry Abnormal as "1" or "0" from the caller's flag, so the
                    // listener can tell an abnormal close from a normal one.
                    if (abnormal_close) {
                        periodStatsMap.put("Abnormal", Integer.toString(1));
                        statsMap.put("Abnormal", Integer.toString(1));
                    } else {
                        periodStatsMap.put("Abnormal", Integer.toString(0));
                        statsMap.put("Abnormal", Integer.toString(0));
                    }
                    if (rtcObserver != null) {
                        rtcObserver.onPeriodStats(peerConnectionId, periodStatsMap, bPublish);
                        rtcObserver.onFinalStats(peerConnectionId, statsMap, bPublish);
                    }
                }
                // Resources are released after the last stats are read from the connection. The
                // notify comes last so the waiting caller resumes only after the dispose calls.
                closeInternal();
                synchronized (taskQueueSync) {
                    taskQueueSync.notifyAll();
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_PC_CLOSE.name());
        taskQueue.add(task);
        synchronized (taskQueueSync) {
            try {
                taskQueueSync.wait(2000);
            } catch (InterruptedException e) {
                Log.d(TAG, e.toString());
            } finally {
                taskQueue.stop();
            }
        }
        Constant.getInstance().getLogger().i(TAG, "Exit PeerconnectionClient " + Utils.getMethodName() + " costs: " + (System.currentTimeMillis() - destroyStartTime) + "ms");
        Log.d(TAG, "Exit PeerconnectionClient :" + peerConnectionId);
    }

    /**
     * The flag is stored even when no track exists yet. onAddTrack applies it to a remote audio
     * track that arrives later, and an existing track is switched at once under the lock.
     */
    public void enableRemoteAudio(boolean enable) {
        enableRemoteAudio = enable;
        synchronized (remoteAudioSync) {
            if (remoteAudioTrack != null) {
                Constant.getInstance().getLogger().i(TAG, "enableRemoteAudio == " + enable);
                remoteAudioTrack.setEnabled(enable);
            }
        }
    }

    /**
     * Reads the description from the connection itself. It returns null before initLocal has built
     * the connection and after closeInternal.
     */
    public SessionDescription getLocalDescription() {
        if (peerConnection != null) {
            return peerConnection.getLocalDescription();
        } else {
            return null;
        }
    }

    /**
     * @param msg
     * @param ack receives BLOCK, SUCCESS or FAILURE (not connected or channel not open)
     */
    public void sendRemoteControl(final ByteBuffer msg, final SendDataAck ack) {
        // Checks and sends on taskQueue. It fails fast unless ICE is CONNECTED and a channel
        // exists. A send result of 0 maps to SUCCESS, 2 to BLOCK, and any other value to FAILURE.
        BasicTask basicTask = new BasicTask() {
            @Override
            public void run() {
                if (peerConnection == null || iceConnectionState != PeerConnection.IceConnectionState.CONNECTED
                        || localDataChannel == null) {
                    if (ack != null) {
                        ack.onResult(SendStatus.FAILURE);
                    }
                    return;
                }
                // The buffer is sent as a binary frame, which the peer's onMessage forwards to its
                // observer.
                DataChannel.Buffer buffer = new DataChannel.Buffer(msg, true);
                int send = localDataChannel.send(buffer);
                Constant.getInstance().getLogger().i(TAG, "data channel send buffer:" + send);
                if (ack != null) {
                    if (send == 0) {
                        ack.onResult(SendStatus.SUCCESS);
                    } else if (send == 2) {
                        ack.onResult(SendStatus.BLOCK);
                    } else {
                        ack.onResult(SendStatus.FAILURE);
                    }
                }

            }
        };
        // The time plus a random number makes each send's symbol distinct even for two sends in
        // the same millisecond. This is the only task here given a priority.
        basicTask.setSymbol(TaskSymbol.SYMBOL_PC_SEND_REMOTE_CONTROL.name() + System.currentTimeMillis() + Math.random());
        basicTask.setPriority(Priority.HIGH);
        taskQueue.add(basicTask);
    }

    /**
     * Runs on the caller's thread without taskQueue and returns the raw send result. It returns -1
     * when there is no connection, ICE is not CONNECTED, or no channel exists.
     */
    public int sendDataByFileTransport(ByteBuffer msg){
        int send = -1;
        if (peerConnection == null || iceConnectionState != PeerConnection.IceConnectionState.CONNECTED
                || localDataChannel == null) {
            return send;
        }
        DataChannel.Buffer buffer = new DataChannel.Buffer(msg, true);
        send = localDataChannel.send(buffer);
        Constant.getInstance().getLogger().i(TAG, "data channel send buffer:" + send);
        return send;
    }

    /**
     * Sends text with no ICE check and no acknowledgement. The message is encoded with getBytes()
     * using the platform default charset and sent as a non-binary frame.
     */
    public void sendRemoteControl(final String message) {
        BasicTask basicTask = new BasicTask() {
            @Override
            public void run() {
                if (peerConnection == null || localDataChannel == null) {
                    return;
                }
                DataChannel.Buffer buffer = new DataChannel.Buffer(ByteBuffer.wrap(message.getBytes()), false);
                localDataChannel.send(buffer);
            }
        };
        basicTask.setSymbol(TaskSymbol.SYMBOL_PC_SEND_REMOTE_CONTROL.name() + System.currentTimeMillis() + Math.random());
        taskQueue.add(basicTask);
    }
}
