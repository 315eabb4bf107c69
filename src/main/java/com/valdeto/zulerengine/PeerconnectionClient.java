/*
 * Wraps one WebRTC peer connection that either publishes the local camera and microphone or
 * receives and renders remote media, with an optional ordered data channel for text control
 * messages. Public calls such as createOffer, createAnswer, setRemoteSdp, addRemoteIceCandidate,
 * sendRemoteControl and destroy enqueue tasks on a static single-worker queue, which also runs the
 * init task the constructor queues. SDP and ICE callbacks arrive on WebRTC threads and meet the
 * queue thread through three locks. localSdpSync hands a created SDP to the waiting task,
 * localCandidteSync buffers local candidates until the remote SDP is set, and remoteCandidateSync
 * holds remote candidates until both descriptions are applied. Local ICE candidates are reported
 * as engineHandler messages, and the created SDP is read back through getLocalSdp.
 */
package com.valdeto.zulerengine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.valdeto.zulerengine.model.IceServer;
import com.valdeto.zulerengine.taskqueue.BasicTask;
import com.valdeto.zulerengine.taskqueue.TaskQueue;
import com.valdeto.zulerengine.taskqueue.TaskSymbol;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class PeerconnectionClient {
    private static final String TAG = "PeerconnectionClient";
    private Context context=null;
    private EglBase eglBase=null;
    private PeerConnectionFactory factory=null;
    private PeerConnection peerConnection=null;
    private DataChannel dataChannel = null;
    /**
     * Codec name moved to the front of the video m-line of each locally created SDP; it must match
     * the rtpmap encoding name exactly, because preferCodec builds a case-sensitive regex from it.
     */
    private String preferCodec="H264";
    /**
     * True makes this client send local media and offer to receive none; false makes it receive
     * only and draw remote video into renderer.
     */
    private boolean bPublish=false;
    /**
     * Controls both creating the local "remote_control" channel in initLocal and accepting a
     * channel opened by the peer in onDataChannel.
     */
    private boolean bEnableDataChannel=true;
    /**
     * Captured once per instance; createVideoTrack uses it to pick Camera1 below API 21 and
     * Camera2 otherwise.
     */
    private final int CURRENT_SDK_VERSION = Build.VERSION.SDK_INT;
    private SurfaceViewRenderer renderer=null;
    /**
     * Written by the SDP observer on a WebRTC thread and read by queue tasks and getLocalSdp;
     * localSdpSync guards both the handoff and the reset to null before each create.
     */
    private SessionDescription localSdp = null; // either offer or answer SDP
    private Object localSdpSync=new Object();
    /**
     * Guards localCandidates and remoteReady together so each local candidate is either buffered
     * or forwarded, never lost between the two while setRemoteSdp flushes the buffer.
     */
    private final Object localCandidteSync=new Object();
    private  final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();
    private MediaConstraints audioConstraints=null;
    private MediaConstraints sdpMediaConstraints=null;
    /**
     * Null until initLocal runs and again after drainCandidates; while non-null, incoming remote
     * candidates are held here instead of applied. Guarded by remoteCandidateSync.
     */
    private List<IceCandidate> queuedRemoteCandidates;
    /**
     * Filled by the constructor before the init task reads it into the RTC configuration.
     */
    public LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
    /**
     * Local candidates gathered before setRemoteSdp; entries are forwarded once that method runs
     * but are not removed from the list.
     */
    public ArrayList<IceCandidate> localCandidates=new ArrayList<>();
    private boolean remoteReady=false;
    private MediaStream localMediaStream;
    private SurfaceTextureHelper surfaceTextureHelper=null;
    private VideoSource videoSource=null;
    private VideoTrack localVideoTrack=null;
    private VideoCapturer videoCapturer=null;
    private AudioSource audioSource=null;
    private AudioTrack localAudioTrack=null;
    private VideoTrack videoTrack;
    private AudioTrack audioTrack;
    private RtpSender localAudioSender=null;
    private RtpSender localVideoSender=null;
    private final Object taskQueueSync=new Object();
    /**
     * Set by the close task and read by destroy under taskQueueSync, so destroy can tell whether
     * the task already finished before it started waiting.
     */
    private boolean closeDone=false;
    private final Object remoteCandidateSync=new Object();
    /**
     * The queue is static and single-worker, so every client instance shares it; the constructor
     * clears it only when no other client is active, and restarts it.
     */
    private static TaskQueue taskQueue= new TaskQueue(1);
    private static final Object clientCountSync=new Object();
    /**
     * Number of constructed clients not yet destroyed; guarded by clientCountSync and used to
     * decide when the shared queue is cleared and when it is stopped.
     */
    private static int clientCount=0;
    private long streamId;
    /**
     * Fixed ids for the single local audio and video track; the *_TYPE values are the track kind
     * strings that findAVSender and onAddTrack compare against.
     */
    public  static final String AUDIO_TRACK_ID="ARDAMSa0";
    public  static final String AUDIO_TRACK_TYPE="audio";
    public  static final String VIDEO_TRACK_ID="ARDAMSv0";
    public  static final String VIDEO_TRACK_TYPE="video";
    /**
     * Only logs camera lifecycle events; an error, freeze or disconnect changes no state in this
     * class.
     */
    private CameraVideoCapturer.CameraEventsHandler cameraEventsHandler= new CameraVideoCapturer.CameraEventsHandler() {
        public void onCameraError(String errorString) {
            Log.e(TAG,"camera event,onCameraError:"+errorString);
        }

        public void onCameraDisconnected() {
            Log.d(TAG,"camera event,onCameraDisconnected");
        }

        public void onCameraFreezed(String errorString) {
            Log.e(TAG,"camera event,onCameraFreezed:"+errorString);
        }

        public void onCameraOpening(String cameraName) {
            Log.d(TAG,"camera event,onCameraOpening:"+cameraName);
        }

        public void onFirstFrameAvailable() {
            Log.d(TAG,"camera event,onFirstFrameAvailable");
        }

        public void onCameraClosed() {
            Log.d(TAG,"camera event,onCameraClosed");
        }
    };

    private Handler engineHandler;

    /**
     * Only records settings and converts ICE servers here; peerConnection stays null until the
     * init task queued at the end runs on the queue thread.
     */
    public PeerconnectionClient(final Context context,EglBase eglBase,PeerConnectionFactory factory,
                                SurfaceViewRenderer renderer, final Handler engineHandler, final boolean bPublish,
                                final boolean bEnableDataChannel, final long streamId, List<IceServer> iceServerList){
        this.context=context;
        this.eglBase=eglBase;
        this.factory=factory;
        this.bPublish=bPublish;
        this.bEnableDataChannel=bEnableDataChannel;
        this.renderer=renderer;
        this.streamId=streamId;
        this.engineHandler = engineHandler;
        // Clearing before start means a new client never runs leftover tasks queued by a previous
        // instance; it is skipped while another client is still active.
        synchronized (clientCountSync) {
            if (clientCount == 0) {
                taskQueue.cleanTaskQueue();
            }
            clientCount++;
            taskQueue.start();
        }

        // A null list leaves iceServers empty.
        if(iceServerList != null) {
            for(IceServer server : iceServerList) {
                // Only "turn:" and "turns:" URLs get the username and credential; every other URL
                // is registered without them.
                if(server.url.startsWith("turn:") || server.url.startsWith("turns:")) {
                    PeerConnection.IceServer stunServer = PeerConnection.IceServer.builder(server.url)
                            .setUsername(server.username)
                            .setPassword(server.credential)
                            .createIceServer();
                    iceServers.add(stunServer);
                }else {
                    PeerConnection.IceServer turnServer = PeerConnection.IceServer.builder(server.url)
                            .createIceServer();
                    iceServers.add(turnServer);
                }

            }
        }


        // Building the connection is deferred so it runs on the queue thread like the other queued
        // operations of this instance.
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
     * Called from closeInternal after the peer connection is disposed; the source is the only
     * audio object disposed here, the track and sender references are simply cleared.
     */
    private void closeAudio(){
        if(audioSource!=null){
            audioSource.dispose();
            audioSource=null;
        }
        localAudioSender = null;
        localAudioTrack = null;
    }

    /**
     * Runs on the queue thread as the close task. Order: data channel and peer connection are
     * disposed first, then audio, then capture is stopped before localStreamReleaseVideoTrack
     * disposes the texture helper, source and capturer.
     */
    private void closeInternal(){
        Log.d(TAG, "Enter " + Utils.getMethodName());
        Log.d(TAG, "关闭 peer connection.");
        long ts = System.currentTimeMillis();
        if(dataChannel != null) {
            dataChannel.dispose();
            dataChannel = null;
        }
        if(peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        closeAudio();
        stopCapture();
        localStreamReleaseVideoTrack();
        long delay = System.currentTimeMillis() - ts;
        Log.d(TAG,"关闭peerConnection返回, costs: " + delay + "ms");
    }
    /**
     * Tries front-facing cameras first, then the rest, returning the first capturer the enumerator
     * manages to create; null means none could be created. Example: with devices listed back then
     * front, the front one is still tried first.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        Log.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating front facing camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, cameraEventsHandler);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        Log.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, cameraEventsHandler);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }
    /**
     * audioConstraints stays empty; only the SDP constraints differ by role. A publisher offers to
     * receive neither audio nor video, a viewer asks for both, and the same constraints serve
     * createOffer and createAnswer.
     */
    private void createMediaConstraintsInternal() {
        audioConstraints=new MediaConstraints();
        sdpMediaConstraints=new MediaConstraints();
        if(bPublish) {
            sdpMediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "OfferToReceiveVideo", Boolean.toString(false)));
        }else{
            sdpMediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "OfferToReceiveVideo", Boolean.toString(true)));
        }
    }

    /**
     * Builds the capture pipeline in a fixed order: capturer, texture helper on its own thread,
     * video source, capturer initialization against the source's observer, capture start, then the
     * track. Returns null if no camera or helper can be created, leaving pieces already made
     * assigned for later release.
     */
    private VideoTrack createVideoTrack() {
        if(videoCapturer==null) {
            if (CURRENT_SDK_VERSION < 21) {
                videoCapturer = createCameraCapturer(new Camera1Enumerator(true));
            } else {
                videoCapturer = createCameraCapturer(new Camera2Enumerator(context));
            }
            if(videoCapturer==null){
                Log.e(TAG,"无法创建视频采集");
                return null;
            }
        }
        surfaceTextureHelper =
                SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
        if(surfaceTextureHelper==null){
            Log.e(TAG,"无法创建SurfaceTextureHelper");
            return null;
        }

        // This dereferences the capturer, which the null branch above has ruled out.
        videoSource = factory.createVideoSource(videoCapturer.isScreencast());
        initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
        // The camera's frames reach the source only once capture starts (1280x720 at 30 fps, the
        // camera's default size); closeInternal stops it.
        videoCapturer.startCapture(1280, 720, 30);
        localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);

        return localVideoTrack;
    }
    /**
     * Adds every remote candidate held since initLocal and nulls the list so addRemoteIceCandidate
     * then goes straight to the connection; a second call finds null and does nothing. Called from
     * onSetSuccess once both descriptions are in place.
     */
    private void drainCandidates() {
        synchronized (remoteCandidateSync) {
            if (queuedRemoteCandidates != null) {

                Log.d(TAG, "Add " + queuedRemoteCandidates.size() + " remote candidates");
                for (IceCandidate candidate : queuedRemoteCandidates) {
                    peerConnection.addIceCandidate(candidate);
                }
                queuedRemoteCandidates = null;
            }
        }
    }
    /**
     * Walks the connection's senders after addStream and keeps the one carrying a video track and
     * the one carrying an audio track; senders without a track are skipped, and a kind that is
     * absent leaves its field null.
     */
    private void findAVSender() {
        for (RtpSender sender : peerConnection.getSenders()) {
            if (sender.track() != null) {
                String trackType = sender.track().kind();
                if (trackType.equals(VIDEO_TRACK_TYPE)) {
                    Log.d(TAG, "Found video sender.");
                    localVideoSender = sender;
                } else if (trackType.equals(AUDIO_TRACK_TYPE)) {
                    Log.d(TAG, "Found audio sender.");
                    localAudioSender = sender;
                }
            }
        }
    }
    /**
     * Returns the index of the first m-line of the requested kind, or -1. The trailing space in
     * the prefix keeps a line such as "m=videox" from matching.
     */
    private static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines) {
        String mediaDescription = isAudio ? "m=audio " : "m=video ";
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs on the queue thread. Example for a publisher with only RECORD_AUDIO granted: no video
     * track is made, a new "ARDAMS" stream holding just the audio track is added, and findAVSender
     * sets localAudioSender while localVideoSender stays null.
     */
    private void initLocal(){
        Log.d(TAG, "Enter " + Utils.getMethodName());
        PeerConnection.RTCConfiguration rtc_conf = new PeerConnection.RTCConfiguration(iceServers);
        // Settings: TCP candidates off, all media bundled on one transport, RTCP multiplexed with
        // RTP, and gathering continues after the first round, so onIceCandidate can keep firing
        // later.
        rtc_conf.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtc_conf.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtc_conf.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtc_conf.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // Use ECDSA encryption.
        rtc_conf.keyType = PeerConnection.KeyType.ECDSA;
        Log.d(TAG, "before create peerConnection");
        peerConnection = this.factory.createPeerConnection(rtc_conf, pcObserver);
        Log.d(TAG, "created peerConnection");

        // Created only once the connection exists, so remote candidates arriving before the
        // descriptions are applied are held rather than added too early.
        queuedRemoteCandidates = new ArrayList<>();
        if (bEnableDataChannel) {
            DataChannel.Init dataChannelInit = new DataChannel.Init();
            // Ordered delivery with at most three retransmissions per message; the peer sees this
            // channel under the label "remote_control".
            dataChannelInit.ordered = true;
            dataChannelInit.maxRetransmits = 3;
            dataChannel = peerConnection.createDataChannel("remote_control", dataChannelInit);
            Log.d(TAG, "created dataChannel");
        }
        createMediaConstraintsInternal();
        // Each track is added only if its runtime permission is already granted; nothing requests
        // a permission here.
        if (bPublish){
            boolean videoPermission = ContextCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean audioPermission = ContextCompat.checkSelfPermission(this.context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            if(videoPermission)
                localSteamCreateVideoTrack();

            if(audioPermission) {
                createAudioTrack();
                // localMediaStream is normally created in localSteamCreateVideoTrack; without the
                // camera permission it is created here.
                if(localMediaStream == null) {
                    localMediaStream = factory.createLocalMediaStream("ARDAMS");
                }
                localMediaStream.addTrack(localAudioTrack);
            }

            // Still null when neither permission was granted, so a publisher may add no stream at
            // all.
            if(localMediaStream != null) {
                peerConnection.addStream(localMediaStream);
            }
            findAVSender();
        }
        peerConnection.setAudioPlayout(true);
        Log.d(TAG, "Exit " + Utils.getMethodName());
    }

    /**
     * Initializes local VideoCapturer object.
     */
    private void initialize(SurfaceTextureHelper surfaceTextureHelper,
                           Context applicationContext, CapturerObserver capturerObserver) {
        // Without a capturer this does nothing; otherwise the capturer gets the texture helper and
        // the source observer so frames reach videoSource once capture starts.
        if(videoCapturer!=null) {
            videoCapturer.initialize(surfaceTextureHelper, applicationContext, capturerObserver);
        }
    }
    /**
     * Example: ["a","b","c"] with " " gives "a b c", or "a b c " with delimiterAtEnd; an empty
     * iterable gives "" even when delimiterAtEnd is true.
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
     * An m-line is "m=<media> <port> <proto> <payload types...>", so the first three tokens are
     * kept as the header. Example: preferred [102,127] on "m=video 9 UDP/TLS/RTP/SAVPF 96 97 102
     * 127" gives "m=video 9 UDP/TLS/RTP/SAVPF 102 127 96 97". Null when no payload type follows
     * the header.
     */
    private String movePayloadTypesToFront(List<String> preferredPayloadTypes, String mLine) {
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        if (origLineParts.size() <= 3) {
            Log.d(TAG, "Wrong SDP media description format: " + mLine);
            return null;
        }
        final List<String> header = origLineParts.subList(0, 3);
        final List<String> unpreferredPayloadTypes =
                new ArrayList<>(origLineParts.subList(3, origLineParts.size()));
        // Removing the preferred types from the rest keeps each of them from appearing twice in
        // the result.
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        List<String> newLineParts = new ArrayList<>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);
        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    /**
     * Splits on CRLF, finds the first m-line of the kind, collects the payload type of every
     * rtpmap line naming the codec anywhere in the SDP, and rewrites that m-line with those types
     * first. A missing m-line, no matching codec or a malformed m-line each return the input
     * unchanged.
     */
    private String preferCodec(String sdpDescription,
                               String codec,
                               boolean isAudio) {
        final String[] lines = sdpDescription.split("\r\n");
        final int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {
            Log.d("perferCodec", "can not find codec " + "No mediaDescription line, so can't prefer " + codec);
            return sdpDescription;
        }
        final List<String> codecPayloadTypes = new ArrayList<>();
        // Example: "a=rtpmap:102 H264/90000" matches with group 1 being "102"; "a=rtpmap:102
        // H2640/90000" does not, because a slash must follow the codec name directly.
        final String pattern = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        final Pattern p = Pattern.compile(pattern);
        for (String line : lines) {
            Matcher m = p.matcher(line);
            if (m.matches()) {
                codecPayloadTypes.add(m.group(1));
            }
        }
        if (codecPayloadTypes.isEmpty()) {
            Log.d(TAG, "No payload types with name " + codec);
            return sdpDescription;
        }
        final String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
        if (newMLine == null) {
            return sdpDescription;
        }
        Log.d(TAG, "Change media description from: " + lines[mLineIndex] + " to " + newMLine);
        lines[mLineIndex] = newMLine;
        // The trailing delimiter restores the CRLF after the last line, which split dropped.
        return joinString(Arrays.asList(lines), "\r\n", true /* delimiterAtEnd */);
    }
    /**
     * closeInternal calls this before localStreamReleaseVideoTrack disposes the capturer; an
     * interrupt is logged and teardown carries on.
     */
    private void stopCapture() {
        if(videoCapturer!=null){
            Log.d(TAG," closeCapture");
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Log.e(TAG,e.toString());
            }
        }
    }
    private void waitForLocalSdp(){
        synchronized(localSdpSync){
            try {
                // Returns at once when an SDP is already present; otherwise blocks until
                // onCreateSuccess sets it. There is no timeout; a failed create wakes the caller
                // with no SDP.
                if(localSdp==null) {
                    localSdpSync.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e(TAG,e.toString());
            }
        }
    }

    /**
     * Receives peer connection events on WebRTC threads; only candidate, track and data channel
     * events do any work, the others are empty or only branch on the state.
     */
    public class PCObserver implements PeerConnection.Observer {
        private PCObserver() {
        }

        @Override
        public void onAddStream(final MediaStream stream) {
        }

        @Override
        public void onSignalingChange(
                PeerConnection.SignalingState newState) {
        }

        @Override
        public void onIceConnectionChange(
                final PeerConnection.IceConnectionState newState) {

            // Every state branch is empty, so ICE connection changes have no effect in this class.
            if (newState == PeerConnection.IceConnectionState.CONNECTED) {

            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {

            } else if (newState == PeerConnection.IceConnectionState.FAILED) {

                return;
            }else if (newState == PeerConnection.IceConnectionState.COMPLETED) {
            }
            else if (newState == PeerConnection.IceConnectionState.CLOSED) {

            } else if (newState == PeerConnection.IceConnectionState.CHECKING) {

            } else if (newState == PeerConnection.IceConnectionState.NEW) {

            } else {
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(
                PeerConnection.IceGatheringState newState) {

            if (newState == PeerConnection.IceGatheringState.NEW) {

            } else if (newState == PeerConnection.IceGatheringState.GATHERING) {

            } else if (newState == PeerConnection.IceGatheringState.COMPLETE) {

            } else {

            }
        }

        /**
         * Before setRemoteSdp a candidate is appended to localCandidates; afterwards it is posted
         * straight to engineHandler with what set to the ACTION_ON_ICECANDIDATE ordinal and the
         * candidate as obj. With no handler a late candidate is dropped.
         */
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            if(candidate==null){
                return;
            }
            synchronized (localCandidteSync) {
                if(remoteReady==true) {
                    if(engineHandler != null) {
                        Message message = engineHandler.obtainMessage();
                        message.what = EngineActions.ACTION_ON_ICECANDIDATE.ordinal();
                        message.obj = candidate;
                        engineHandler.sendMessage(message);
                    }
                }else{
                    localCandidates.add(candidate);
                }
            }
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        }

        /**
         * Enables every remote track; a video track is drawn into renderer, and both kinds get an
         * observer that logs the first audio packet. Any other kind is only logged.
         */
        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            MediaStreamTrack track=receiver.track();
            track.setEnabled(true);
            if(track.kind().equals("video")){
                receiver.SetObserver(new FirstPktReceivedObServer());
                ((VideoTrack)track).addSink(renderer);
            }else if(track.kind().equals("audio")){
                receiver.SetObserver(new FirstPktReceivedObServer());
            }else{
                Log.e(TAG,"unknown track type");
            }
        }

        /**
         * Channels opened by the peer are only observed for logging, and ignored entirely when
         * data channels are disabled.
         */
        @Override
        public void onDataChannel(final DataChannel remoteDataChannel) {
            Log.d(TAG,"New Data channel " + remoteDataChannel.label());
            if(!bEnableDataChannel)
                return;
            remoteDataChannel.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long amount) {
                    Log.d(TAG,"Data channel buffered amount changed: " +
                            remoteDataChannel.label() + ": " + remoteDataChannel.state());
                }

                @Override
                public void onStateChange() {
                    Log.d(TAG,"Data channel state changed: " +
                            remoteDataChannel.label() + ": " + remoteDataChannel.state());
                }

                @Override
                public void onMessage(final DataChannel.Buffer buffer) {
                    if (buffer.binary) {
                        Log.d(TAG,"Received binary msg over " + remoteDataChannel);
                        return;
                    }
                    ByteBuffer data = buffer.data;
                    // Copies the buffer by capacity and decodes it as UTF-8 only for the log;
                    // binary messages returned above without being read.
                    final byte[] bytes = new byte[data.capacity()];
                    data.get(bytes);
                    Log.d(TAG,"Got msg: " + new String(bytes, Charset.forName("UTF-8")) +
                            " over " + remoteDataChannel);
                }
            });
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }
    //回调
    public class SDPObserver implements SdpObserver {
        private SDPObserver() {
        }

        @Override
        public void onCreateSuccess(SessionDescription origSdp) {
            // A second created SDP is only logged; it still replaces the first below.
            if (localSdp != null) {
                Log.e(TAG,"duplicate sdp");
            }
            final String sdpDescription = origSdp.description;
            // Only the video m-line is reordered; the audio section is kept as created.
            final String sdpDescriptionPreferred = preferCodec(sdpDescription, preferCodec, false);
            final SessionDescription sdp = new SessionDescription(origSdp.type, sdpDescriptionPreferred);
            // Setting the SDP and notifying under the lock wakes the create task blocked in
            // waitForLocalSdp and any getLocalSdp caller.
            synchronized (localSdpSync) {
                localSdp = sdp;
                localSdpSync.notifyAll();
            }
            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_PC_SET_LOCAL_SDP.name());
            taskQueue.add(task);
        }
        @Override
        public void onSetSuccess() {
            Log.d(TAG,"setSDP success");
            if(peerConnection == null){
                return;
            }
            if(bPublish){
                if(peerConnection.getRemoteDescription() == null){
                    // We've just set our local SDP.
                    Log.d(TAG, "Local SDP set successfully");
                }else{
                    // We've just set the remote SDP.
                    Log.d(TAG, "Remote SDP set successfully");
                    drainCandidates();
                }
            }else{
                if(peerConnection.getLocalDescription() != null){
                    // We've just set our local SDP.
                    Log.d(TAG, "Local SDP set successfully");
                    drainCandidates();
                }else{
                    // We've just set the remote SDP.
                    Log.d(TAG, "Remote SDP set successfully");
                }
            }

        }
        @Override
        public void onCreateFailure(String error) {
            Log.e(TAG,"createSDP error: " + error);
            synchronized (localSdpSync) {
                localSdpSync.notifyAll();
            }
        }
        @Override
        public void onSetFailure(String error) {
            Log.e(TAG,"setSDP error: " + error);
        }
    }

    //创建本地音频轨
    public AudioTrack createAudioTrack() {
        // A source is made only when no track exists yet; a repeated call builds a new track on
        // the existing source and replaces localAudioTrack.
        if(localAudioTrack == null){
            audioSource = factory.createAudioSource(audioConstraints);
        }
        localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(true);
        return localAudioTrack;
    }

    /**
     * Queues creation and applying of the local description as one task. Clearing localSdp first
     * makes waitForLocalSdp wait for this offer rather than return an earlier SDP, and the offer
     * applied is the codec-reordered copy built in onCreateSuccess.
     */
    public void createOffer(){
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                if(peerConnection!=null){
                    Log.d(TAG,"PC Create OFFER");
                    synchronized (localSdpSync) {
                        localSdp = null;
                    }
                    peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
                }
                // This runs on the queue thread and blocks it until the SDP observer delivers the
                // offer or reports failure, so later tasks wait behind it.
                waitForLocalSdp();
                if(localSdp != null) {
                    peerConnection.setLocalDescription(sdpObserver,localSdp);
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_PC_CREATE_OFFER.name());
        taskQueue.add(task);
    }
    /**
     * Same sequence as createOffer for an answer, which requires the remote offer to have been
     * applied by the task setRemoteSdp queues.
     */
    public void createAnswer(){
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                if(peerConnection!=null) {
                    Log.d(TAG, "PC create ANSWER");
                    synchronized (localSdpSync) {
                        localSdp = null;
                    }
                    peerConnection.createAnswer(sdpObserver, sdpMediaConstraints);
                }
                waitForLocalSdp();
                if(localSdp != null) {
                    peerConnection.setLocalDescription(sdpObserver,localSdp);
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_PC_CREATE_ANSWER.name());
        taskQueue.add(task);
    }
    //本地流增加一个视频轨
    public void localSteamCreateVideoTrack(){
        // Always replaces localMediaStream with a new "ARDAMS" stream. With an existing track a
        // second track is made on the same videoSource without touching the camera; otherwise the
        // whole capture pipeline is built, and a null result leaves the stream empty.
        localMediaStream= factory.createLocalMediaStream("ARDAMS");

        if (localVideoTrack!=null){
            localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
        } else {
            localVideoTrack = createVideoTrack();
        }
        if(localVideoTrack !=null) {
            localVideoTrack.setEnabled(true);
            localMediaStream.addTrack(localVideoTrack);
        }else{
            Log.e(TAG,"can not create Track");
        }
    }
    //本地流删除视频轨
    public void localStreamReleaseVideoTrack(){
        long ts = System.currentTimeMillis();
        Log.d(TAG, "Enter " + Utils.getMethodName());
        // The texture helper and source are disposed only when a track exists, while the capturer
        // is disposed whenever one exists and the local stream reference is always cleared;
        // closeInternal stops capture before calling this.
        if (localVideoTrack != null) {

            Log.d(TAG,
                    "stop capture.");
            if(surfaceTextureHelper!=null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper=null;
            }

            Log.d(TAG, "关闭 video source.");
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            localVideoTrack = null;
        }
        if(videoCapturer!=null){
            videoCapturer.dispose();
            videoCapturer=null;
        }
         localMediaStream = null;

        long delay = System.currentTimeMillis() - ts;

        Log.d(TAG, "Exit " + Utils.getMethodName() + " cost: " + delay + "ms");
    }
    /**
     * Blocks the caller up to 5000 ms waiting for the close task, then stops the shared queue,
     * whether or not closing finished, when no other client remains.
     */
    public void destroy(){
        Log.d(TAG, "Enter PeerconnectionClient " + Utils.getMethodName());
        long ts = System.currentTimeMillis();
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                closeInternal();
                synchronized (taskQueueSync){
                    closeDone=true;
                    taskQueueSync.notifyAll();
                }
            }
        };

        task.setSymbol(TaskSymbol.SYMBOL_PC_CLOSE.name());
        taskQueue.add(task);


        synchronized (taskQueueSync){
            try {
                // closeDone is checked first because the close task may finish before this thread
                // takes taskQueueSync; its notify would then already have been missed.
                if(!closeDone) {
                    taskQueueSync.wait(5000);
                }
            } catch (InterruptedException e) {
                Log.d(TAG,e.toString());
            }finally {
                // The count is floored at zero so an extra destroy cannot make it negative;
                // reaching zero stops the queue shared by all instances.
                synchronized (clientCountSync) {
                    if (clientCount > 0) {
                        clientCount--;
                    }
                    if (clientCount == 0) {
                        taskQueue.stop();
                    }
                }
            }
        }
        long delay = System.currentTimeMillis() - ts;
        Log.d(TAG, "Exit PeerconnectionClient " + Utils.getMethodName() + " costs: " + delay + "ms");

    }

    /**
     * Marks the remote side ready and flushes buffered local candidates to engineHandler at once
     * on the calling thread, while the description itself is applied later by a queued task.
     * Holding localCandidteSync keeps onIceCandidate from posting a new candidate ahead of the
     * buffered ones.
     */
    public void setRemoteSdp(SessionDescription sdp){
        synchronized (localCandidteSync) {
            remoteReady=true;
            for(IceCandidate candidate:localCandidates){
                if(candidate != null) {
                    if (engineHandler != null) {
                        Message message = engineHandler.obtainMessage();
                        message.what = EngineActions.ACTION_ON_ICECANDIDATE.ordinal();
                        message.obj = candidate;
                        engineHandler.sendMessage(message);
                    }
                }
            }
        }
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                // The description is rebuilt unchanged; no codec preference is applied to a remote
                // SDP.
                final String sdpDescription = sdp.description;
                final SessionDescription sdpRemote = new SessionDescription(sdp.type, sdpDescription);
                Log.d(TAG, "Set remote SDP.");
                peerConnection.setRemoteDescription(sdpObserver, sdpRemote);
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_PC_SET_REMOTE_SDP.name());
        taskQueue.add(task);
    }
    public void addRemoteIceCandidate(final IceCandidate candidate){
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                // A candidate whose task runs before initLocal or after close finds no connection
                // and is dropped.
                if (peerConnection != null) {
                    // Before the descriptions are applied candidates are queued; once drained the
                    // list is null and they are added directly.
                    // The peer connection is called outside the lock: drainCandidates takes it on
                    // the signaling thread, which addIceCandidate may wait for.
                    boolean queued;
                    synchronized (remoteCandidateSync) {
                        queued = queuedRemoteCandidates != null;
                        if (queued) {
                            queuedRemoteCandidates.add(candidate);
                        }
                    }
                    if (!queued) {
                        Log.d(TAG,"addRemoteIceCandidate");
                        peerConnection.addIceCandidate(candidate);
                    }
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_PC_ADD_CANDIDATE.name());
        taskQueue.add(task);
    }
    public SessionDescription getLocalSdp(){
        // Blocks the calling thread until an SDP exists; it returns null when a create failure
        // woke it.
        waitForLocalSdp();
        return localSdp;
    }
    public long getStreamId() {
        return streamId;
    }
    public void sendRemoteControl(final String message) {
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                // Skipped silently before init, after close, or with data channels disabled; the
                // text goes out as a non-binary buffer.
                if (peerConnection != null && dataChannel != null) {
                    ByteBuffer data = ByteBuffer.wrap(message.getBytes());
                    DataChannel.Buffer buffer = new DataChannel.Buffer(data, false);
                    dataChannel.send(buffer);
                }
            }
        };
        // The time suffix gives each send its own symbol, unlike the fixed symbols of the other
        // tasks.
        task.setSymbol(TaskSymbol.SYMBOL_PC_SEND_REMOTE_CONTROL.name() + System.currentTimeMillis());
        taskQueue.add(task);
    }
    /**
     * Attached to every remote audio and video receiver, but logs only for audio.
     */
    public class FirstPktReceivedObServer implements RtpReceiver.Observer{
        private FirstPktReceivedObServer() {
        }

        @Override
        public void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType) {
            if(mediaType== MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO){
                Log.d(TAG,"receive fist remote audio frame");
            }
        }
    }
}
