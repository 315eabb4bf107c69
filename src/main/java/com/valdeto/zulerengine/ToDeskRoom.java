package com.valdeto.zulerengine;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.valdeto.zulerengine.model.AckInfo;
import com.valdeto.zulerengine.model.CodecMode;
import com.valdeto.zulerengine.model.ErizoMessage;
import com.valdeto.zulerengine.model.IceStateChangedInfo;
import com.valdeto.zulerengine.model.PCStreamInfo;
import com.valdeto.zulerengine.model.PublishOptions;
import com.valdeto.zulerengine.model.PublishReq;
import com.valdeto.zulerengine.model.RemoteSDPInfo;
import com.valdeto.zulerengine.model.RoomJoinInfo;
import com.valdeto.zulerengine.model.RoomSetting;
import com.valdeto.zulerengine.model.RtcConnectInfo;
import com.valdeto.zulerengine.model.SendStatus;
import com.valdeto.zulerengine.model.Stream;
import com.valdeto.zulerengine.model.StreamType;
import com.valdeto.zulerengine.taskqueue.BasicTask;
import com.valdeto.zulerengine.taskqueue.TaskQueue;
import com.valdeto.zulerengine.taskqueue.TaskSymbol;

import io.socket.client.Ack;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.BitRateAdaptiveSettingHelper;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DecoderType;
import org.webrtc.EglBase;
import org.webrtc.EncoderDecoderSelectHelper;
import org.webrtc.IceCandidate;
import org.webrtc.MediaCodecUtils;
import org.webrtc.MediaStream;
import org.webrtc.NativeAndroidExternalAudioSource;
import org.webrtc.PeerConnection.IceConnectionState;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.VideoTrackInfo;

/**
 * State is read and written from signalling callbacks, peer-connection callbacks, taskQueue tasks
 * and the roomHandler thread. The shared lists are synchronized or copy-on-write, but most flags
 * and status fields are plain fields with no lock.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ToDeskRoom {
    private final String TAG = "ToDeskRoom";

    // Set from roomJoinInfo.getRoom() in the constructor. It is the first argument of every
    // observer callback, and it is also the peer of each VideoTrackInfo, which lets leaveRoom pick
    // out this room's tracks.
    private String roomName;

    // The first onIceCandidate task sets this flag after reporting the 70 step, so that step is
    // reported at most once per instance. Nothing here resets the flag, so a rejoin on the same
    // instance does not report the step again.
    private boolean IS_SEND_PERCENT_70 = false; // 用于百分比进度
    // Set after the first erizo offer reports the 60 step. It works in the same one-shot way as
    // IS_SEND_PERCENT_70.
    private boolean IS_SEND_PERCENT_60 = false; // 用于百分比进度

    /** 是否收到 offer 信号 */
    private boolean receivedOffer = false;

    // Disposed and set to null together with the local video source when the local video track is
    // released.
    private SurfaceTextureHelper surfaceTextureHelper;

    /** Webrtc 引擎会话的相关参数 */
    private Context context;
    private EglBase rootEglBase;
    // Creates every local source, track and media stream in this class and is passed to each
    // ToDeskPeerconnection, so it must stay alive for as long as the room holds connections.
    private PeerConnectionFactory factory;
    // Supplies the role ("presenter" or "viewer" are the values compared), the decoder mode, the
    // rtc config map and the report fields. setDecoderMode and setVerified write back into it.
    private RoomJoinInfo roomInfo;
    // Receives all outward notifications. Every call site checks it for null first, so a null
    // observer only silences reports.
    private ToDeskObserver observer;

    // Holds the connections created with the publish flag false, for erizo, sfu or p2p offers
    // received from the far side. Lookups match on getPeerConnectionId(), and entries leave the
    // list when ICE handling, onRemoveStream or leaveRoom destroys them.
    private final List<ToDeskPeerconnection> subscribePCList = Collections.synchronizedList(new ArrayList<>());
    // Holds the connections created with the publish flag true, for erizo, sfu and onPublishMe p2p
    // publishing. processIceRestart, incoming answers and candidates find their target here by pc
    // id.
    private final List<ToDeskPeerconnection> publishPCList = Collections.synchronizedList(new ArrayList<>());
    // Links a pc id to its stream id, signalling connection id and, for erizo or sfu routes, erizo
    // id. P2P entries use the three-argument constructor, and onAddVideoTrack relies on a non-null
    // erizo id to tell erizo-backed subscriptions apart. Entries are added on publish acks, erizo
    // subscribe acks, new p2p offers and onPublishMe, and only onFinalStats removes them.
    private final List<PCStreamInfo> pcStreamInfoList = Collections.synchronizedList(new ArrayList<>());
    // One Stream is appended per publishStream call before the server replies, and its id is
    // filled in from the ack. isPublishedStream searches this list, so the ack must arrive before
    // this client can tell its own stream from a remote one. A copy-on-write list allows iteration
    // from any thread without a lock.
    private final List<Stream> localPubStreams = new CopyOnWriteArrayList<>();

    // Streams waiting to be subscribed. Only the roomHandler callback touches it:
    // ADD_SUB_STREAM_MSG appends, PROCESS_SUB_STREAM_MSG drains, and REMOVE_SUB_STREAM_MSG prunes.
    private final List<Stream> readyToSubStreams = Collections.synchronizedList(new ArrayList<>());

    // Tracks already announced through onNewVideoTrack, where peer plus source identifies a track.
    // onAddVideoTrack uses it to announce each track once, onRemoveVideoTrack reports removal only
    // for tracks found here, and leaveRoom removes the entries whose peer is this room.
    private final List<VideoTrackInfo> receivedVideoTrackInfos = Collections.synchronizedList(new ArrayList<>());

    /** 音频捕获器列表 */
    private final List<ValdetoAudioCapturer> audioCapturers = Collections.synchronizedList(new ArrayList<>());

    // Replaced on every joinRoom, after any previous client is disconnected, and set to null by
    // the leave task. Many paths check it for null because tasks can still run after leaving.
    private SignalClient signalClient = null;

    // The constructor cleans and starts it. leaveRoom cleans it again before adding its own task,
    // so work queued before the leave, such as pending offers or candidates, is dropped.
    private final TaskQueue taskQueue = new TaskQueue(1);
    /** 是否已创建 offer */
    private boolean createdOffer = false;

    /** 房间是否已验证，验证后才开始推流和订阅 */
    private AtomicBoolean roomVerified = new AtomicBoolean(false);

    // 客户端与服务器的连接是否已建立的标志位，可能还没开始推流订阅
    private boolean signalConnected = false;

    // The string from rtc config key "adjustBitrateEncoderSetting". joinRoom passes it to
    // BitRateAdaptiveSettingHelper, but only when the value is a String.
    private String encoderSetting;

    // region WebRTC 视频相关变量
    /** 本地推流的媒体流 */
    private MediaStream localMediaStream;

    // Made by createVideoTrack and handed to capturerClient, which feeds it frames. The release
    // methods detach it from the capturer before disposing it.
    private VideoSource videoSource;
    // When a track already exists, the create methods make a new track on the current videoSource
    // instead of a new source. A null value here is what lets them build a fresh source.
    private VideoTrack localVideoTrack;

    // Used both as the local media stream id and as the video track id, and sent as the label of
    // every publish request.
    private final String LOCAL_STREAM_LABEL = "src0";
    // endregion

    private final String ERIZO = "erizo";
    // "erizo" and "p2p" are sent as PublishReq.state and are also passed to
    // ToDeskPeerconnection.setStreamType. The sfu route passes the literal "sfu" instead.
    private final String P2P = "p2p";

    // region 信号协议关键字
    private final String H264 = "H264";
    // Compared with the codec names that rtcObserver reports, as is H264 above.
    private final String VP8 = "VP8";

    // The MIME type checked for VP8 hardware decoding. isDecoderSupportedHardware applies a
    // stricter vendor rule when it gets exactly this string.
    private final String VP8MIMETYPE = "video/x-vnd.on2.vp8";

    // Decoders whose names begin with this prefix are not counted as hardware support for non-VP8
    // types.
    private final String HISIDECODERPREFIX = "OMX.hisi.video.decoder";

    // The message type strings compared against the "type" field of erizo and p2p messages. OFFER
    // and ANSWER are also sent as the role of outgoing SDP.
    private final String OFFER = "offer";
    private final String ANSWER = "answer";
    private final String CANDIDATE = "candidate";
    private final String SUB_READY = "sub_ready";
    private final String SUB_DISCONNECTED = "sub_disconnected";
    private final String SUB_FAILED = "sub_failed";
    // Null until the first onUpdateRemoteVideoCodecs task builds it. Later updates re-report this
    // cached list and ignore the new codec names.
    private List<CodecCapacity> remoteSupportedCodecs = null;
    // The last non-null codec name reported by a connection. getUsedCodec returns null until it is
    // set.
    private String usedCodec = null;
    // endregion

    private EngineStatus subPCStatus = EngineStatus.NONE;
    // Publish-side status. The publish paths move it from NONE to RTC_FAILED before trying, and a
    // publish ICE CONNECTED sets RTC_CONNECTED. The FAILED branch only tries to keep another
    // connection when this status is RTC_CONNECTED.
    private EngineStatus pubPCStatus = EngineStatus.NONE;

    /** Subscribe 状态 */
    private EngineStatus subStatus = EngineStatus.NONE;

    private final int DELAY_TIME = 4000;

    // Drives the presenter's capture-FPS log. leaveRoom shuts it down with shutdownNow, and
    // joinRoom creates a new executor when the previous one has been shut down.
    private ScheduledExecutorService scheduleExecutor = Executors.newScheduledThreadPool(1);

    // Both values stay -1 until the first FPS tick, so that tick only records a baseline. Example:
    // 1000 frames at 10000 ms, then 1060 frames at 12000 ms, gives (1060-1000)*1000/(12000-10000)
    // = 30 fps in the log.
    private long lastCaptureTime = -1;
    private long lastCapturedFrames = -1;

    /** 是否开启定时检查订阅是否正常 */
    private boolean enableCheckSub = false;

    // Supplies frames, size and frame rate for publishing. It can be swapped by setVideoCapturer,
    // and some publish preconditions require it to be non-null when video capture is enabled.
    private ValdetoCapturerClient capturerClient;

    private static boolean onlySubscribeErizo = false;

    // The connection that last became active: a publish connection on publish CONNECTED, or a
    // matching subscribe connection on subscribe CONNECTED. sendData, enableRemoteAudio,
    // setDecoderMode and the bitrate setters act only on it. leaveRoom sets it to null, after
    // which sendData reports FAILURE.
    private AtomicReference<ToDeskPeerconnection> currentPeerconnection = new AtomicReference<>(null);

    // The last data-channel state sent to the observer. A state equal to it is not reported again.
    private DataChannelState reportedDataChannelState = DataChannelState.kUnknown;

    // The latest data-channel state per pc id. It is used to report the room as connected while
    // any connection is connected.
    private ConcurrentHashMap<String, DataChannelState> dataChannelStateConcurrentHashMap = new ConcurrentHashMap<>();

    // Read from rtc config key "singleSubscribe" in the constructor, where a value > 0 means true.
    // When true, each PROCESS_SUB_STREAM_MSG first subscribes one non-p2p stream, and p2p stream
    // arrivals delay processing by 1000 ms.
    private boolean singleSubscribe = false;

    // Set when an erizo sub_ready message names a connection. For connect type "0",
    // processVideoCapture restarts capture only after this is true; p2p capture does not wait for
    // it.
    private AtomicBoolean remoteErizoSubReady = new AtomicBoolean(false);

    // Join-phase report fields (START_TIME, END_TIME, STATE, REASON) kept as strings. They are
    // filled by joinRoom and the signalling callbacks and read by reportLicodeConnectInfo at
    // leave.
    private ConcurrentHashMap<String, String> licodeConnectReportMap = new ConcurrentHashMap<>();

    // Per-stream timing for the connect report, keyed by the stream id as a decimal string, for
    // example "42". Each publish or subscribe attempt puts a fresh entry, replacing any earlier
    // one for the same id.
    private ConcurrentHashMap<String, RtcConnectInfo> rtcConnectInfoMap = new ConcurrentHashMap<>();

    // This flag and the three below come from the zrtcSettingConfig JSON in joinRoom.
    // allowP2P2Erizo enables the poor-network switch, and useP2P lets publish mode 2 add a p2p
    // publish.
    private boolean allowP2P2Erizo = false;
    private boolean useP2P = true;
    private boolean useErizoReconnect = false;
    private boolean useP2PReconnect = false;

    // The connect type of the last publish connection that reached CONNECTED, "0" or "1". The
    // poor-network switch only acts while it is "1".
    private String currentPublishConnectType = "0";

    // Set after a poor-network switch requests an erizo publish. While it or switch2Sfu is set, an
    // erizo publish that connects unpublishes and destroys the other publish connections.
    private boolean switch2Erizo = false;

    // Set when an sfu publish request is actually sent. It also lets getStream find this client's
    // own published streams.
    private boolean switch2Sfu = false;

    // The wanted remote-audio state. It is applied to the active subscribe connection, while the
    // other connections visited are muted.
    private boolean enableRemoteAudio = false;
    // Re-read from rtc config in joinRoom and true unless "enableVideoCapture" is a non-positive
    // Integer. When false, publishing needs no capturerClient and local streams carry audio only.
    private boolean enableVideoCapture = true;
    // When true, new publish connections use BitRateAdaptiveSettingHelper gear settings. When
    // false, they get a fixed maximum video bitrate.
    private boolean enableAdjustBitrate = false;

    /** 异步线程 */
    private HandlerThread handlerThread = null;

    // Created in joinRoom on the looper of handlerThread, and null when no thread was set or after
    // leaveRoom. Every access is under handlerSync, because signalling threads, tasks and
    // leaveRoom all post to it or clear it.
    private Handler roomHandler = null;

    // Guards roomHandler and handlerThread. Each post, cancel or replacement of the handler is
    // done while holding it.
    private final Object handlerSync = new Object();

    // Together with restartTimes, this caps ICE restarts: a restart is sent while restartTimes <
    // 2, so the third call reports RTC_FAILED instead. Both fields are static, so the count is
    // shared by all rooms in the process.
    private static int MAX_RESTART_TIME = 2;

    // Delay in milliseconds before iceRestartTask tries again. After each restart it sends,
    // processIceRestart re-posts the task, so a restart is retried every 10 s until something
    // cancels it, such as CONNECTED, sub_ready, sub_failed or onConnected.
    private static final long ICE_RESTART_DELAY = 10 * 1000;

    // When no subscribe connection is CONNECTED after a failure or close, checkIceErrorTask
    // reports RTC_FAILED after this many milliseconds, unless a subscribe CONNECTED cancels it
    // first.
    private static final long FALLBACK_WAIT_TIME = 3 * 1000;

    // The pc id that the next processIceRestart targets. The remote peer id is found by deleting
    // the stream id's digits from it, for example "abc42" with stream 42 gives "abc".
    private String iceRestartPeerID = null;
    // Set when a restart offer was built but not sent because signalling was down. onConnected and
    // leaveRoom clear it.
    private boolean re_ice_restart = false;

    // Set at the start of leaveRoom and cleared by joinRoom. While set, ICE failures and closes no
    // longer schedule checkIceErrorTask.
    private boolean roomLeaved = false;

    // When non-null, it is passed to setPreferCodec of every ToDeskPeerconnection made afterwards.
    // Setting it has no effect on existing connections.
    private String preferCodec = null;

    // Keys and values of the joinState JSON in the connect report. STATE holds SUCCESS_STATE or
    // FAILED_STATE, and COST_TIME holds the join time in milliseconds.
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    private static final String STATE = "state";
    private static final String SUCCESS_STATE = "1";
    private static final String FAILED_STATE = "-1";
    private static final String COST_TIME = "time";
    private static final String REASON = "reason";
    private static final String ERROR_TIMEOUT = "connect timeout";
    private static final String CONN_TYPE = "conn_type";
    private static final String LOCAL = "local";
    private static final String REMOTE = "remote";

    // Keys for each selected-candidate-pair event listed under an ICE entry of the connect report.
    private static final String SELECTED_PAIR = "selected";
    private static final String ESTIMATED_DISCONNECTED_TIME = "estimatedDisconnectedTimeMs";
    private static final String LAST_DATA_RECEIVED = "lastDataReceivedMs";
    // Set once by the first onConnected. Publishing through setVerified, setVideoCapturer and
    // publishSfuStream requires it, as does the subscribe trigger in setVerified.
    private AtomicBoolean joinedRoom = new AtomicBoolean(false);
    // Set when signalling reports a connection failure.
    private boolean joinedRoomFailed = false;

    // Counts the restarts sent by processIceRestart across all rooms. This class only increments
    // it.
    public static int restartTimes = 0;

    // ERIZO_TYPE and P2P_TYPE are the same strings as the connect types in ICE events ("0" and
    // "1"). They are stored as connType in report entries.
    private static final String ERIZO_TYPE = "0";

    private static final String P2P_TYPE = "1";

    // Stores the shared engine objects and starts taskQueue. It sets the decoder preference
    // through static EncoderDecoderSelectHelper calls, so the preference is not per instance: AUTO
    // or HARDWARE puts MediaCodec first. It also reads singleSubscribe. The rtc config map must be
    // non-null, and a "singleSubscribe" value must be an Integer, otherwise the cast or unboxing
    // throws.
    public ToDeskRoom(
            Context context,
            EglBase rootEglBase,
            PeerConnectionFactory factory,
            RoomJoinInfo roomJoinInfo,
            ToDeskObserver observer,
            ValdetoCapturerClient capturerClient) {

        this.context = context;

        this.rootEglBase = rootEglBase;

        this.factory = factory;

        this.roomInfo = roomJoinInfo;

        this.observer = observer;

        this.capturerClient = capturerClient;

        roomName = roomJoinInfo.getRoom();

        // Clearing before start means the queue begins with no tasks.
        taskQueue.cleanTaskQueue();
        taskQueue.start();

        // These static calls affect decoder selection for connections made afterwards, whichever
        // room creates them.
        EncoderDecoderSelectHelper.setToDeskObserver(observer);

        if (roomJoinInfo.getDecoderMode() == CodecMode.AUTO || roomJoinInfo.getDecoderMode() == CodecMode.HARDWARE) {
            EncoderDecoderSelectHelper.setDecoderMediaCodecFirst(true);
        } else {
            EncoderDecoderSelectHelper.setDecoderMediaCodecFirst(false);
        }

        Map<String, Object> rtcConfig = roomJoinInfo.getRtcConfigMap();
        // The key is optional. When it is absent, singleSubscribe keeps its default of false.
        if (rtcConfig.containsKey("singleSubscribe")) {
            Integer subscribeVal = (Integer) rtcConfig.get("singleSubscribe");
            if (subscribeVal > 0) {
                singleSubscribe = true;
            } else {
                singleSubscribe = false;
            }
        }
    }

    // Queues one destroy task per connection and clears both lists at once. Lookups therefore stop
    // finding these connections before they are actually destroyed on the task queue.
    private void clearAllPeerConnection() {
        for (ToDeskPeerconnection pc : subscribePCList) {
            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    pc.destroy(false);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
            taskQueue.add(task);
        }
        subscribePCList.clear();

        for (ToDeskPeerconnection pc : publishPCList) {
            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    pc.destroy(false);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
            taskQueue.add(task);
        }
        publishPCList.clear();
    }

    /** 检测是否支持编码格式 */
    private boolean codecSupportsType(MediaCodecInfo info, String mimeType) {
        for (String type : info.getSupportedTypes()) {
            if (mimeType.equals(type)) {
                return true;
            }
        }
        return false;
    }

    // Builds an external audio source from the factory and hands it to the capturer, which pushes
    // its samples into it. The track id is the capturer's capture id, so two capturers with the
    // same id would produce tracks with the same id. A null capturer gives null.
    private AudioTrack createAudioTrack(ValdetoAudioCapturer audioCapturer) {
        if (audioCapturer == null) {
            return null;
        }
        // 创建音频源
        NativeAndroidExternalAudioSource nativeAudioSource = factory.createExternalAudioSource();

        // 创建音频轨道
        AudioTrack audioTrack = factory.createAudioTrack(audioCapturer.getCaptureId(), nativeAudioSource);
        audioTrack.setEnabled(true);

        audioCapturer.setAudioSource(nativeAudioSource);
        return audioTrack;
    }

    /** 创建视频轨道 */
    private VideoTrack createVideoTrack() {
        VideoTrack localVideoTrack = null;
        if (capturerClient != null) {
            // 创建视频源
            videoSource = factory.createVideoSource(capturerClient.isScreencast());
            // 采集数据对接到videoSource
            capturerClient.setVideoSource(videoSource);
            // 创建视频轨道
            localVideoTrack = factory.createVideoTrack(LOCAL_STREAM_LABEL, videoSource);
        }
        return localVideoTrack;
    }

    private String getSessionVersion(String sdp) {
        String[] lines = sdp.split("\r\n");
        String secondLine = lines[1];
        Log.d(TAG, "secondLine:" + secondLine);
        if (secondLine.startsWith("o=") && secondLine.substring(2, secondLine.length() - 1) != null) {
            // 分隔o
            String[] items = sdp.split(" ");
            if (items.length > 3) {
                // 获取 session version
                Log.d(TAG, "sessionId:" + items[2]);
                return items[2];
            }
        }
        return null;
    }

    // Searches the room setting's stream list first. Only after an sfu publish (switch2Sfu), this
    // client's own published streams are also searched. It returns null when signalClient is null
    // or no id matches, and candidate sending and offer handling stop on null.
    private Stream getStream(long streamId) {
        Stream targetStream = null;
        if (signalClient != null) {
            RoomSetting roomSetting = signalClient.getRoomSetting();
            if (roomSetting != null && roomSetting.streams != null) {
                for (Stream stream : roomSetting.streams) {
                    if (stream != null && stream.id == streamId) {
                        targetStream = stream;
                        break;
                    }
                }
            }
            if (switch2Sfu && targetStream == null) { // 有可能是自己推流的stream
                if (localPubStreams != null) {
                    for (Stream stream : localPubStreams) {
                        if (stream != null && stream.id == streamId) {
                            targetStream = stream;
                            Constant.getInstance().getLogger().i(TAG, "in localPubStreams find stream:" + streamId);
                            break;
                        }
                    }
                }
            }
        }
        return targetStream;
    }

    /** 检测当前设备是否支持硬解 */
    private boolean isDecoderSupportedHardware(String mimeType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = null;
            try {
                info = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Cannot retrieve decoder codec info", e);
            }
            if (info == null || info.isEncoder()) {
                continue;
            }
            if (codecSupportsType(info, mimeType)) {
                if (MediaCodecUtils.isHardwareAccelerated(info)) {
                    if (VP8MIMETYPE.equals(mimeType)) {
                        // VP8 只认可 Exynos 硬解
                        if (info.getName().startsWith("OMX.Exynos.")) {
                            return true;
                        }

                    } else if (!info.getName().startsWith(HISIDECODERPREFIX)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether streamId belongs to a locally published stream */
    private boolean isPublishedStream(long streamId) {
        for (Stream stream : localPubStreams) {
            if (stream != null && stream.id == streamId) {
                return true;
            }
        }
        return false;
    }

    // Video-only version of localStreamCreateTrack. It always replaces localMediaStream, even when
    // no track can be made, and logs in that case.
    private void localSteamCreateVideoTrack() {
        localMediaStream = factory.createLocalMediaStream(LOCAL_STREAM_LABEL);
        if (localVideoTrack != null) {
            localVideoTrack = factory.createVideoTrack(LOCAL_STREAM_LABEL, videoSource);
        } else {
            localVideoTrack = createVideoTrack();
        }
        if (localVideoTrack != null) {
            localVideoTrack.setEnabled(true);
            localMediaStream.addTrack(localVideoTrack);
        } else {
            Constant.getInstance().getLogger().e(TAG, "can not create Track");
        }
    }

    // Builds the local media stream used by new publish connections. When video is disabled and
    // there are no audio capturers, it returns early and localMediaStream stays null. A video
    // track is added only when capture is enabled and a track could be made, and then one external
    // audio track per capturer.
    private void localStreamCreateTrack() {
        if (!enableVideoCapture) {
            if (audioCapturers.size() == 0) {
                return;
            }
        }
        localMediaStream = factory.createLocalMediaStream(LOCAL_STREAM_LABEL);
        if (enableVideoCapture) {
            if (localVideoTrack != null) {
                localVideoTrack = factory.createVideoTrack(LOCAL_STREAM_LABEL, videoSource);
            } else {
                localVideoTrack = createVideoTrack();
            }
            if (localVideoTrack != null) {
                localVideoTrack.setEnabled(true);
                localMediaStream.addTrack(localVideoTrack);
            } else {
                Constant.getInstance().getLogger().e(TAG, "can not create Track");
            }
        }
        for (ValdetoAudioCapturer audioCapturer : audioCapturers) {
            if (audioCapturer != null) {
                AudioTrack audioTrack = createAudioTrack(audioCapturer);
                if (audioTrack != null) {
                    localMediaStream.addTrack(audioTrack);
                }
            }
        }
    }

    // Does nothing when there is no local stream. The video source is detached from the capturer
    // before it is disposed, so the capturer no longer holds a disposed source. Capturers lose
    // their audio source, but the capturers stay in the list.
    private void localStreamReleaseTrack() {
        long start = System.currentTimeMillis();
        if (localMediaStream == null) {
            return;
        }
        Constant.getInstance().getLogger().i(TAG, "Enter " + Utils.getMethodName());
        if (localVideoTrack != null) {
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            Constant.getInstance().getLogger().i(TAG, "关闭 video source.");
            if (capturerClient != null) {
                capturerClient.setVideoSource(null);
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            localVideoTrack = null;
        }
        localMediaStream = null;
        for (ValdetoAudioCapturer audioCapturer : audioCapturers) {
            if (audioCapturer != null) {
                audioCapturer.setAudioSource(null);
            }
        }
        Constant.getInstance().getLogger().i(TAG, "Exit " + Utils.getMethodName() + " cost: " + (System.currentTimeMillis() - start) + "ms");
    }

    // Same as localStreamReleaseTrack, but the audio capturers keep their audio sources.
    private void localStreamReleaseVideoTrack() {
        long start = System.currentTimeMillis();
        if (localMediaStream == null) {
            return;
        }
        Constant.getInstance().getLogger().i(TAG, "Enter " + Utils.getMethodName());
        if (localVideoTrack != null) {
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            Constant.getInstance().getLogger().i(TAG, "关闭 video source.");
            if (capturerClient != null) {
                capturerClient.setVideoSource(null);
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            localVideoTrack = null;
        }
        localMediaStream = null;
        Constant.getInstance().getLogger().i(TAG, "Exit " + Utils.getMethodName() + " cost: " + (System.currentTimeMillis() - start) + "ms");
    }

    // Each key is read in its own try, so a missing or non-boolean key only resets that flag to
    // its default: false, true for use_p2p, false, false. For example, {"use_p2p":false} gives
    // useP2P false and the other three false. When the whole string is not valid JSON, all four
    // flags keep their previous values. A null string is ignored.
    private void parseZrtcSettingConfig(String zrtcSettingConfig) {
        if (zrtcSettingConfig == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(zrtcSettingConfig);

            try {
                allowP2P2Erizo = jsonObject.getBoolean("allow_p2p2erizo");
                Log.i(TAG, "parseZrtcSettingConfig get allowP2P2Erizo:" + allowP2P2Erizo);
            } catch (JSONException e) {
                Log.i(TAG, "parseZrtcSettingConfig get allowP2P2Erizo exception:" + e);
                allowP2P2Erizo = false;
            }

            try {
                useP2P = jsonObject.getBoolean("use_p2p");
                Log.i(TAG, "parseZrtcSettingConfig get useP2P:" + useP2P);
            } catch (JSONException e) {
                Log.i(TAG, "parseZrtcSettingConfig get useP2P exception:" + e);
                useP2P = true;
            }

            try {
                useErizoReconnect = jsonObject.getBoolean("use_erizo_reconnect");
                Log.i(TAG, "parseZrtcSettingConfig get useErizoReconnect:" + useErizoReconnect);
            } catch (JSONException e) {
                Log.i(TAG, "parseZrtcSettingConfig get useErizoReconnect exception:" + e);
                useErizoReconnect = false;
            }

            try {
                useP2PReconnect = jsonObject.getBoolean("use_p2p_reconnect");
                Log.i(TAG, "parseZrtcSettingConfig get useP2PReconnect:" + useP2PReconnect);
            } catch (JSONException e) {
                Log.i(TAG, "parseZrtcSettingConfig get useP2PReconnect exception:" + e);
                useP2PReconnect = false;
            }
        } catch (Exception e) {
            Log.i(TAG, "parseZrtcSettingConfig via JSONObject exception:" + e);
        }
    }

    // Queues the restart so it runs in order with other connection work. Only a publish connection
    // whose pc id equals iceRestartPeerID is restarted; otherwise the task just logs. After the
    // cap it cancels the retry timer and reports RTC_FAILED. Otherwise it calls createOffer(true),
    // while first publish offers use false. It then sends the new local SDP over the route of the
    // connection and re-arms iceRestartTask, or sets re_ice_restart when signalling is down.
    private void processIceRestart() {
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                if (signalClient != null && signalClient.getRoomSetting() != null) {
                    ToDeskPeerconnection publishPC = null;
                    for (ToDeskPeerconnection pc : publishPCList) {
                        if (pc.getPeerConnectionId().equals(iceRestartPeerID)) {
                            publishPC = pc;
                            break;
                        }
                    }
                    if (publishPC == null) {
                        Constant.getInstance().getLogger().i("icerestartcheck", " publishPC == null ， return:");
                        return;
                    }
                    Constant.getInstance().getLogger().i("icerestartcheck", "invoke processIceRestart restartTimes:" + restartTimes);
                    if (restartTimes >= MAX_RESTART_TIME) {
                        synchronized (handlerSync) {
                            if (roomHandler != null) {
                                roomHandler.removeCallbacks(iceRestartTask);
                            }
                        }
                        Constant.getInstance().getLogger().i("icerestartcheck", "invoke processIceRestart MAX_RESTART_TIME:");
                        if (observer != null) {
                            observer.onError(roomName, EngineStatus.RTC_FAILED);
                        }
                        return;
                    }
                    restartTimes++;
                    publishPC.createOffer(true);
                    SessionDescription localSDP = publishPC.getLocalSdp();
                    long streamId = -1;
                    String erizoId = null;
                    // Finds the stream id, and for erizo connections the erizo id, of the
                    // connection being restarted. When no entry matches, streamId stays -1 and
                    // erizoId stays null.
                    for (PCStreamInfo pcStreamInfo : pcStreamInfoList) {
                        if (pcStreamInfo != null && iceRestartPeerID.equals(pcStreamInfo.getPcId())) {
                            streamId = pcStreamInfo.getStreamId();
                            if (!publishPC.isP2PType()) {
                                erizoId = pcStreamInfo.getErizoId();
                            }
                            break;
                        }
                    }
                    if (localSDP != null) {
                        if (publishPC.isP2PType()) {
                            if (signalConnected) {
                                // Removing the stream id digits from the pc id gives the remote
                                // peer id, because pc ids are built as peer id followed by stream
                                // id. String.replace removes every occurrence of those digits.
                                String peerID = iceRestartPeerID.replace(Long.toString(streamId), "");
                                Constant.getInstance().getLogger().i("icerestartcheck", "processIceRestart streamId：" + streamId + " peerId：" + peerID);
                                signalClient.sendP2PSdp(localSDP.description, streamId, peerID, "offer");
                                synchronized (handlerSync) {
                                    if (roomHandler != null) {
                                        roomHandler.removeCallbacks(iceRestartTask);
                                        roomHandler.postDelayed(iceRestartTask, ICE_RESTART_DELAY);
                                    }
                                }
                            } else {
                                re_ice_restart = true;
                            }
                        } else {
                            if (signalConnected) {
                                Constant.getInstance().getLogger().i("icerestartcheck", "will send erizo offer sdp:" + localSDP.description);
                                String peerID = iceRestartPeerID.replace(Long.toString(streamId), "");
                                signalClient.sendErizoSdp(localSDP.description, peerID, erizoId, "offer");
                                synchronized (handlerSync) {
                                    if (roomHandler != null) {
                                        roomHandler.removeCallbacks(iceRestartTask);
                                        roomHandler.postDelayed(iceRestartTask, ICE_RESTART_DELAY);
                                    }
                                }
                            } else {
                                re_ice_restart = true;
                            }
                        }
                    }
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_ENGINE_CREATE_OFFER.name() + "icerestart" + System.currentTimeMillis());
        taskQueue.add(task);
    }

    // Runs as a queued task for each ICE state change on any connection. On CONNECTED it records
    // timing and chooses which connection stays; on FAILED it drops the failed connection when a
    // healthy one remains, or restarts ICE, falls back or reports an error; on CLOSED of a
    // subscribe connection it arms the delayed error check. Connect type "0" is the erizo or sfu
    // route and anything else is treated as p2p. Other states are ignored after logging.
    private void processIceStateChanged(IceStateChangedInfo iceInfo) {
        String peerConnectionId = iceInfo.getPeerConnectionId();
        IceConnectionState iceConnectionState = iceInfo.getState();
        String connectType = iceInfo.getConnectType();
        boolean publish = iceInfo.isPublish();
        Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange===connType==" + connectType + ",ice state:" + iceConnectionState + ",peer id:" + peerConnectionId);
        Map<String, String> map = new HashMap<>();
        map.put("clientType", roomInfo.getRole());
        map.put("connType", connectType);
        map.put("roomId", roomInfo.getRoom());
        map.put("connId", roomInfo.getConnId());
        // Any connection reaching CONNECTED cancels the pending ICE restart, even one from a
        // different connection. Each CONNECTED event sends one report with resultCode "1".
        if (iceConnectionState == IceConnectionState.CONNECTED) {
            /** 已连接 ice. 通知外层连接成功 */
            LiCodeConnectInfo.getInstance().setIceConnected(System.currentTimeMillis());
            synchronized (handlerSync) {
                if (roomHandler != null) {
                    roomHandler.removeCallbacks(iceRestartTask);
                }
            }
            map.put("resultCode", "1");
            if (observer != null) {
                observer.onReport(roomName, map);
            }
            // Publish connection connected. It becomes currentPeerconnection, and capture is
            // restarted for its route.
            if (publish) { // 自己的推流连接成功，不一定表示订阅流连接成功
                currentPublishConnectType = connectType;
                pubPCStatus = EngineStatus.RTC_CONNECTED;
                ToDeskPeerconnection connectPC = null;
                for (ToDeskPeerconnection pc : publishPCList) {
                    if (pc.getPeerConnectionId().equals(peerConnectionId)) {
                        connectPC = pc;
                        currentPeerconnection.set(connectPC);
                        break;
                    }
                }
                processVideoCapture(connectType);
                // The subscribe status is also set to connected here, so a later subscribe failure
                // takes the branches that can keep another connection.
                subPCStatus = EngineStatus.RTC_CONNECTED;
                PCStreamInfo pcStreamInfo = null;
                for (PCStreamInfo pcst : pcStreamInfoList) {
                    if (pcst.getPcId().equals(peerConnectionId)) {
                        pcStreamInfo = pcst;
                        break;
                    }
                }
                // Marks ICE as connected in the connect report for the stream behind this pc id.
                // Nothing is recorded when the pc id has no stream info or the stream has no
                // report entry.
                if (pcStreamInfo != null && rtcConnectInfoMap.containsKey(Long.toString(pcStreamInfo.getStreamId()))) {
                    RtcConnectInfo rtcConnectInfo = rtcConnectInfoMap.get(Long.toString(pcStreamInfo.getStreamId()));
                    rtcConnectInfo.ice_connected = true;
                    rtcConnectInfo.ice_connected_time = System.currentTimeMillis();
                    rtcConnectInfoMap.put(Long.toString(pcStreamInfo.getStreamId()), rtcConnectInfo);
                }
                // An erizo or sfu publish only removes the other publish connections after a
                // p2p-to-erizo switch or an sfu publish. Without either, the older connections are
                // kept.
                if ("0".equals(connectType)) { // 通知erizo
                    Constant.getInstance().getLogger().i(TAG, "ice connected,publish p2p:" + false + ",switch2Erizo:" + switch2Erizo + " switch2Sfu:" + switch2Sfu + "PublishMode:" + Constant.getInstance().getPublishMode() + " useP2P:" + useP2P);
                    if (switch2Erizo || switch2Sfu) { // p2p 已切换到 erizo/sfu，清理其它推流连接
                        Constant.getInstance().getLogger().i(TAG, "ice connected,publish p2p:" + false + ",switch2Erizo:" + switch2Erizo + ",switch2Sfu:" + switch2Sfu);
                        List<ToDeskPeerconnection> needRemovePCList = new ArrayList<>();
                        for (PCStreamInfo streamInfo : pcStreamInfoList) {
                            // The surviving connection's own stream is kept. Other pc infos whose
                            // stream is one of this client's published streams get unPublish, and
                            // remote streams are left alone.
                            if (!streamInfo.getPcId().equals(peerConnectionId) && isPublishedStream(streamInfo.getStreamId()) && signalClient != null) {
                                // 不支持多route ,开始需要停止推流
                                Constant.getInstance().getLogger().i(TAG, "will call unPublish:streamid:" + streamInfo.getStreamId() + ",peerid:" + streamInfo.getPcId());
                                signalClient.unPublish(streamInfo.getStreamId());
                            }
                        }
                        for (ToDeskPeerconnection pc : publishPCList) {
                            Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will check publish peerconnection:" + peerConnectionId);
                            if (!peerConnectionId.equals(pc.getPeerConnectionId())) {
                                Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory publish peerconnection:" + pc.getPeerConnectionId());
                                BasicTask task = new BasicTask() {
                                    @Override
                                    public void run() {
                                        // Passes true only for connections still in NEW or
                                        // CHECKING, that is, connections that never reached
                                        // connected.
                                        if (pc.getIceConnectionState() == IceConnectionState.NEW || pc.getIceConnectionState() == IceConnectionState.CHECKING) {
                                            pc.destroy(true);
                                        } else {
                                            pc.destroy(false);
                                        }
                                    }
                                };
                                task.setSymbol(TaskSymbol.SYMBOL_ENGINE_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                                taskQueue.add(task);
                                needRemovePCList.add(pc);
                            }
                        }

                        // Removal happens after the loop, because removing from the list while
                        // iterating it would throw ConcurrentModificationException.
                        for (ToDeskPeerconnection pc : needRemovePCList) {
                            publishPCList.remove(pc);
                        }
                    } else {
                        // In publish mode 2 with useP2P on, a connected erizo publish also starts
                        // a p2p publish alongside it.
                        if (Constant.getInstance().getPublishMode() == 2 && useP2P) {
                            publishStream(StreamType.P2P_T);
                        }
                    }
                } else { // 通知p2p
                    // A p2p publish that connects always wins: every other published stream is
                    // unpublished and every other publish connection is destroyed, whatever the
                    // switch flags.
                    List<ToDeskPeerconnection> needRemovePCList = new ArrayList<>();
                    for (PCStreamInfo streamInfo : pcStreamInfoList) {
                        if (!streamInfo.getPcId().equals(peerConnectionId) && isPublishedStream(streamInfo.getStreamId()) && signalClient != null) {
                            // 不支持多route ,开始需要停止推流
                            Constant.getInstance().getLogger().i(TAG, "will call unPublish:streamid:" + streamInfo.getStreamId() + ",peerid:" + streamInfo.getPcId());
                            signalClient.unPublish(streamInfo.getStreamId());
                        }
                    }
                    // destory other peerConnection
                    for (ToDeskPeerconnection pc : publishPCList) {
                        Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will check publish peerconnection:" + peerConnectionId);
                        if (!peerConnectionId.equals(pc.getPeerConnectionId())) {
                            Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory publish peerconnection:" + pc.getPeerConnectionId());
                            BasicTask task = new BasicTask() {
                                @Override
                                public void run() {
                                    if (pc.getIceConnectionState() == IceConnectionState.NEW || pc.getIceConnectionState() == IceConnectionState.CHECKING) {
                                        pc.destroy(true);
                                    } else {
                                        pc.destroy(false);
                                    }
                                }
                            };
                            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                            taskQueue.add(task);
                            needRemovePCList.add(pc);
                        }
                    }

                    for (ToDeskPeerconnection pc : needRemovePCList) {
                        publishPCList.remove(pc);
                    }
                    Constant.getInstance().getLogger().i(TAG, "ice connected,publish p2p:" + true + ",peerid:" + peerConnectionId);
                }
            } else { // 远端的订阅流
                // A subscribe connection connected, so the pending "no subscribe connected" error
                // check is cancelled.
                synchronized (handlerSync) {
                    if (roomHandler != null) {
                        roomHandler.removeCallbacks(checkIceErrorTask);
                    }
                }
                subPCStatus = EngineStatus.RTC_CONNECTED;

                PCStreamInfo pcStreamInfo = null;
                for (PCStreamInfo pcst : pcStreamInfoList) {
                    if (pcst.getPcId().equals(peerConnectionId)) {
                        pcStreamInfo = pcst;
                        break;
                    }
                }
                if (pcStreamInfo != null && rtcConnectInfoMap.containsKey(Long.toString(pcStreamInfo.getStreamId()))) {
                    RtcConnectInfo rtcConnectInfo = rtcConnectInfoMap.get(Long.toString(pcStreamInfo.getStreamId()));
                    rtcConnectInfo.ice_connected = true;
                    rtcConnectInfo.ice_connected_time = System.currentTimeMillis();
                    rtcConnectInfoMap.put(Long.toString(pcStreamInfo.getStreamId()), rtcConnectInfo);
                }
                // For erizo subscribes no connection is destroyed. The loop mutes each connection
                // before the match, then makes the match current and gives it the
                // enableRemoteAudio setting. Connections after the match are not visited. Example:
                // for [A, B, C] with B connected, A is muted, B is set, and C keeps its state.
                if ("0".equals(connectType)) { // 通知erizo
                    Constant.getInstance().getLogger().i(TAG, "ice connected,subscribe p2p:" + false);
                    for (ToDeskPeerconnection pc : subscribePCList) {
                        if (pc.getPeerConnectionId().equals(peerConnectionId)) {
                            currentPeerconnection.set(pc);
                            pc.enableRemoteAudio(enableRemoteAudio);
                            break;
                        } else {
                            pc.enableRemoteAudio(false);
                        }
                    }
                } else {
                    // A p2p subscribe that connects replaces the rest: the other connections'
                    // remote streams are unsubscribed and those connections are destroyed. The
                    // remaining connection then becomes current with the remote audio setting.
                    for (PCStreamInfo streamInfo : pcStreamInfoList) {
                        if (!streamInfo.getPcId().equals(peerConnectionId) && !isPublishedStream(streamInfo.getStreamId()) && signalClient != null) {
                            // 单 RTC engine 不考虑同一间房多次订阅同一条流,在签名层做处理，根据pc state
                            // 变化主动取消，。
                            signalClient.unsubscribe(streamInfo.getStreamId());
                        }
                    }
                    // destory other peerConnection
                    List<ToDeskPeerconnection> needRemovePCList = new ArrayList<>();
                    for (ToDeskPeerconnection pc : subscribePCList) {
                        if (peerConnectionId.equals(pc.getPeerConnectionId())) {
                            // new pc connected, will destory all other connected pc
                        } else {
                            Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory subscribe peerconnection:" + pc.getPeerConnectionId());
                            BasicTask task = new BasicTask() {
                                @Override
                                public void run() {
                                    if (pc.getIceConnectionState() == IceConnectionState.NEW || pc.getIceConnectionState() == IceConnectionState.CHECKING) {
                                        pc.destroy(true);
                                    } else {
                                        pc.destroy(false);
                                    }
                                }
                            };
                            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                            taskQueue.add(task);
                            needRemovePCList.add(pc);
                        }
                    }

                    for (ToDeskPeerconnection pc : needRemovePCList) {
                        subscribePCList.remove(pc);
                    }
                    Constant.getInstance().getLogger().i(TAG, "ice connected,subscribe p2p:" + true);
                    for (ToDeskPeerconnection pc : subscribePCList) {
                        if (pc.getPeerConnectionId().equals(peerConnectionId)) {
                            currentPeerconnection.set(pc);
                            pc.enableRemoteAudio(enableRemoteAudio);
                            break;
                        } else {
                            pc.enableRemoteAudio(false);
                        }
                    }
                }
            }
        } else if (iceConnectionState == IceConnectionState.FAILED) {
            Log.d(TAG, "icerestart test,enter ice failed state,peer id:" + peerConnectionId);
            // Subscribe failure. Cleanup is only tried once a subscribe connection has been
            // connected; before that only the delayed check below can react.
            if (!publish) { // 远端订阅流连接失败
                if ("0".equals(connectType)) { // 通知erizo
                    Constant.getInstance().getLogger().i(TAG, "ice failed,subscribe p2p:" + false);
                    // Only the first other connection in the list is looked at. If it is
                    // CONNECTED, the failed connection's remote streams are unsubscribed and the
                    // failed connection is destroyed; otherwise RTC_FAILED is reported.
                    if (subPCStatus == EngineStatus.RTC_CONNECTED) {
                        // 先判断list里面是否还存在其它连接
                        boolean foundOtherPeerConnection = false;
                        ToDeskPeerconnection otherPc = null;
                        for (ToDeskPeerconnection pc : subscribePCList) {
                            if (peerConnectionId.equals(pc.getPeerConnectionId())) {

                            } else {
                                otherPc = pc;
                                foundOtherPeerConnection = true;
                                break;
                            }
                        }
                        if (foundOtherPeerConnection && otherPc != null && otherPc.getIceConnectionState() == IceConnectionState.CONNECTED) {
                            // 需要清理掉内存中的resource，如 route，和具体的peerconneciton,
                            // 由于现在是支持
                            // muroute,
                            // 需要做判断确认是否已经发布
                            for (PCStreamInfo streamInfo : pcStreamInfoList) {
                                if (streamInfo.getPcId().equals(peerConnectionId)) {
                                    // 对于非发布的流，直接取消
                                    if (!isPublishedStream(streamInfo.getStreamId()) && signalClient != null) {
                                        signalClient.unsubscribe(streamInfo.getStreamId());
                                    }
                                }
                            }
                            ToDeskPeerconnection matchedPC = null;
                            for (ToDeskPeerconnection pc : subscribePCList) {
                                Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will check subscribe peerconnection:" + peerConnectionId);
                                if (peerConnectionId.equals(pc.getPeerConnectionId())) {
                                    Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory subscribe peerconnection:" + pc.getPeerConnectionId());
                                    BasicTask task = new BasicTask() {
                                        @Override
                                        public void run() {
                                            pc.destroy(false);
                                        }
                                    };
                                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                                    taskQueue.add(task);
                                    matchedPC = pc;
                                    break;
                                }
                            }
                            if (matchedPC != null) {
                                subscribePCList.remove(matchedPC);
                            }
                        } else {
                            subPCStatus = EngineStatus.RTC_FAILED;
                            if (observer != null) {
                                observer.onError(roomName, EngineStatus.RTC_FAILED);
                            }
                        }
                    }
                } else {
                    // For a p2p subscribe failure, any other connection in the list is enough to
                    // drop the failed one, whatever its state. With none left, the status becomes
                    // RTC_FAILED without an observer report; the delayed check below reports it.
                    if (subPCStatus == EngineStatus.RTC_CONNECTED) {
                        boolean foundSameOtherPeerConnection = false;

                        for (ToDeskPeerconnection pc : subscribePCList) {
                            if (peerConnectionId.equals(pc.getPeerConnectionId())) {

                            } else {
                                foundSameOtherPeerConnection = true;
                                break;
                            }
                        }

                        if (foundSameOtherPeerConnection) {
                            for (PCStreamInfo streamInfo : pcStreamInfoList) {
                                if (streamInfo.getPcId().equals(peerConnectionId)) {
                                    if (!isPublishedStream(streamInfo.getStreamId()) && signalClient != null) {
                                        // 单 RTC engine 不考虑同一间房多次订阅同一条流,在签名层做处理，根据pc state
                                        // 变化主动取消，。
                                        signalClient.unsubscribe(streamInfo.getStreamId());
                                    }
                                }
                            }

                            ToDeskPeerconnection matchedPC = null;
                            for (ToDeskPeerconnection pc : subscribePCList) { // 销毁失败的连接
                                Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will check subscribe peerconnection:" + peerConnectionId);
                                if (peerConnectionId.equals(pc.getPeerConnectionId())) {
                                    Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory subscribe peerconnection:" + pc.getPeerConnectionId());
                                    BasicTask task = new BasicTask() {
                                        @Override
                                        public void run() {
                                            pc.destroy(false);
                                        }
                                    };
                                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                                    taskQueue.add(task);
                                    matchedPC = pc;
                                    break;
                                }
                            }

                            if (matchedPC != null) {
                                subscribePCList.remove(matchedPC);
                            }
                        } else {
                            subPCStatus = EngineStatus.RTC_FAILED;
                        }
                    }
                    Constant.getInstance().getLogger().i(TAG, "ice failed,subscribe p2p:" + true);
                }
                // After any subscribe failure, if no subscribe connection is CONNECTED and the
                // room was not left, RTC_FAILED is reported FALLBACK_WAIT_TIME later. Re-posting
                // first means repeated failures push that report back rather than stacking it.
                boolean allConnectFailed = true;
                for (ToDeskPeerconnection pc : subscribePCList) {
                    if (pc.getIceConnectionState() == IceConnectionState.CONNECTED) {
                        allConnectFailed = false;
                        break;
                    }
                }
                if (allConnectFailed && !roomLeaved) {
                    synchronized (handlerSync) {
                        if (roomHandler != null) {
                            roomHandler.removeCallbacks(checkIceErrorTask);
                            roomHandler.postDelayed(checkIceErrorTask, FALLBACK_WAIT_TIME);
                        }
                    }
                }
            } else {
                // Erizo publish failure. If a publish had connected and the first other publish
                // connection is CONNECTED, only the failed one is unpublished and destroyed;
                // otherwise RTC_FAILED is reported.
                if ("0".equals(connectType)) { // 通知erizo
                    if (pubPCStatus == EngineStatus.RTC_CONNECTED) {
                        ToDeskPeerconnection otherPc = null;
                        boolean foundOtherPC = false;
                        for (ToDeskPeerconnection pc : publishPCList) {
                            if (peerConnectionId.equals(pc.getPeerConnectionId())) {

                            } else {
                                otherPc = pc;
                                foundOtherPC = true;
                                break;
                            }
                        }

                        if (foundOtherPC && otherPc != null && otherPc.getIceConnectionState() == IceConnectionState.CONNECTED) {
                            // 需要清理掉内存中的resource，如 route，和具体的peerconneciton,
                            // 由于现在是支持
                            // muroute,
                            // 需要做判断确认是否已经发布
                            for (PCStreamInfo streamInfo : pcStreamInfoList) {
                                if (streamInfo.getPcId().equals(peerConnectionId)) {
                                    if (isPublishedStream(streamInfo.getStreamId()) && signalClient != null) {
                                        signalClient.unPublish(streamInfo.getStreamId());
                                    }
                                }
                            }

                            ToDeskPeerconnection matchedPC = null;
                            for (ToDeskPeerconnection pc : publishPCList) {
                                Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will check publish peerconnection:" + peerConnectionId);
                                if (peerConnectionId.equals(pc.getPeerConnectionId())) {
                                    Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory publish peerconnection:" + pc.getPeerConnectionId());
                                    BasicTask task = new BasicTask() {
                                        @Override
                                        public void run() {
                                            pc.destroy(false);
                                        }
                                    };
                                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                                    taskQueue.add(task);
                                    matchedPC = pc;
                                    break;
                                }
                            }
                            if (matchedPC != null) {
                                publishPCList.remove(matchedPC);
                            }
                        } else {
                            pubPCStatus = EngineStatus.RTC_FAILED;
                            if (observer != null) {
                                observer.onError(roomName, EngineStatus.RTC_FAILED);
                            }
                        }
                    } else {
                        // An erizo publish that never connected falls back to a p2p publish in
                        // mode 2 with useP2P on. Otherwise an ICE restart of this connection
                        // begins.
                        pubPCStatus = EngineStatus.RTC_FAILED;
                        if (Constant.getInstance().getPublishMode() == 2 && useP2P) {
                            publishStream(StreamType.P2P_T);
                        } else { // 其它情况直接进行ice 重启动
                            iceRestartPeerID = peerConnectionId;
                            processIceRestart();
                        }
                    }
                    Constant.getInstance().getLogger().i(TAG, "ice failed,publish p2p:" + false);
                } else { // P2P connect 失败了
                    // P2P publish failure. After an earlier connection, a healthy other connection
                    // lets the failed one be dropped; without one, an ICE restart is tried. A p2p
                    // publish that never connected reports RTC_FAILED at once.
                    if (pubPCStatus == EngineStatus.RTC_CONNECTED) {
                        ToDeskPeerconnection otherPc = null;
                        boolean foundOtherPC = false;
                        for (ToDeskPeerconnection pc : publishPCList) {
                            if (peerConnectionId.equals(pc.getPeerConnectionId())) {

                            } else {
                                otherPc = pc;
                                foundOtherPC = true;
                                break;
                            }
                        }

                        if (foundOtherPC && otherPc != null && otherPc.getIceConnectionState() == IceConnectionState.CONNECTED) {
                            // 需要清理掉内存中的resource，如 route，和具体的peerconneciton,
                            // 由于现在是支持
                            // muroute,
                            // 需要做判断确认是否已经发布
                            for (PCStreamInfo streamInfo : pcStreamInfoList) {
                                if (streamInfo.getPcId().equals(peerConnectionId)) {
                                    if (isPublishedStream(streamInfo.getStreamId()) && signalClient != null) {
                                        signalClient.unPublish(streamInfo.getStreamId());
                                    }
                                }
                            }
                            ToDeskPeerconnection matchedPC = null;
                            for (ToDeskPeerconnection pc : publishPCList) {
                                Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will check publish peerconnection:" + peerConnectionId);
                                if (peerConnectionId.equals(pc.getPeerConnectionId())) {
                                    Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory publish peerconnection:" + pc.getPeerConnectionId());
                                    BasicTask task = new BasicTask() {
                                        @Override
                                        public void run() {
                                            pc.destroy(false);
                                        }
                                    };
                                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                                    taskQueue.add(task);
                                    matchedPC = pc;
                                    break;
                                }
                            }
                            if (matchedPC != null) {
                                publishPCList.remove(matchedPC);
                            }
                        } else {
                            Log.d(TAG, "test icerestart,ice failed,publish p2p:" + true);
                            // 检测到ice断开，进行重连
                            iceRestartPeerID = peerConnectionId;
                            pubPCStatus = EngineStatus.RTC_FAILED;
                            processIceRestart();
                        }
                    } else {
                        pubPCStatus = EngineStatus.RTC_FAILED;
                        if (observer != null) {
                            observer.onError(roomName, EngineStatus.RTC_FAILED);
                        }
                    }
                    Constant.getInstance().getLogger().i(TAG, "ice failed,publish p2p:" + true + ",peerid:" + peerConnectionId);
                }
            }
        } else if (iceConnectionState == IceConnectionState.CLOSED) {
            // A closed subscribe connection arms the same delayed error check as a failure when
            // none is CONNECTED. A closed publish connection is only logged.
            if (!publish) { // 远端订阅流连接关闭
                if ("0".equals(connectType)) { // 通知erizo
                    Constant.getInstance().getLogger().i(TAG, "ice closed,subscribe p2p:" + false);
                } else {
                    Constant.getInstance().getLogger().i(TAG, "ice closed,subscribe p2p:" + true);
                }
                boolean allConnectFailed = true;
                for (ToDeskPeerconnection pc : subscribePCList) {
                    if (pc.getIceConnectionState() == IceConnectionState.CONNECTED) {
                        allConnectFailed = false;
                        break;
                    }
                }
                if (allConnectFailed && !roomLeaved) {
                    synchronized (handlerSync) {
                        if (roomHandler != null) {
                            roomHandler.removeCallbacks(checkIceErrorTask);
                            roomHandler.postDelayed(checkIceErrorTask, FALLBACK_WAIT_TIME);
                        }
                    }
                }
            } else {
                if ("0".equals(connectType)) { // 通知erizo
                    Constant.getInstance().getLogger().i(TAG, "ice closed,publish p2p:" + false);
                } else {
                    Constant.getInstance().getLogger().i(TAG, "ice closed,publish p2p:" + true + ",peerid:" + peerConnectionId);
                }
            }
        }
    }

    // Queued, and skipped when video capture is disabled. It does nothing without a local stream
    // and capturer. Below API 34 the capturer is stopped first. Capture then restarts at the
    // capturer's own width, height and frame rate, for p2p ("1") at once and for erizo ("0") only
    // after sub_ready. When there is no restart, the capturer stays stopped.
    private void processVideoCapture(String connType) {
        if (!enableVideoCapture) {
            return;
        }
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                if (localMediaStream != null && capturerClient != null) {
                    Constant.getInstance().getLogger().i(TAG, "processVideoCapture connType=" + connType);
                    Constant.getInstance().getLogger().i(TAG, "capturerClient stop");
                    if (Build.VERSION.SDK_INT < 34) {
                        capturerClient.stop();
                    }
                    if (("0".equals(connType) && remoteErizoSubReady.get()) || "1".equals(connType)) { // 只有当通过erizo
                        // 订阅 `remoteErizoSubReady` 成功后再通知外层开始采集
                        capturerClient.start(capturerClient.getWidth(), capturerClient.getHeight(), capturerClient.getFramerate());
                        VideoSource videoSource = capturerClient.getVideoSource();
                        if (videoSource != null) {
                            videoSource.adaptOutputFormat(capturerClient.getWidth(), capturerClient.getHeight(), EncoderParam.encoderMaxFrameRate);
                        }
                        Constant.getInstance().getLogger().i(TAG, "capturerClient start");
                    }
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_ENGINE_RESTART_CAPTURE.name() + connType);
        taskQueue.add(task);
    }

    // Starts a publish on the chosen route. Each call appends a new Stream to localPubStreams
    // before the request is sent. For erizo and sfu, the ack creates the publish connection and
    // sends its offer from a task. For p2p, the ack only records the stream id, and the connection
    // is made later in onPublishMe.
    private void publishStream(StreamType streamType) {
        PublishOptions publishOptions = null;
        Constant.getInstance().getLogger().i(TAG, "publishStream type:" + streamType);
        switch (streamType) {
            case SFU_T:
                Stream localSfuStream = new Stream();
                localPubStreams.add(localSfuStream);
                localSfuStream.video = true;
                PublishOptions sfuPublishOps = new PublishOptions();
                sfuPublishOps.p2p = false;
                // Integer arithmetic: 200 * 1024 / 10 = 20480. The same value is sent in the
                // request and, when adaptive bitrate is off, set as the connection's maximum video
                // bitrate.
                sfuPublishOps.maxVideoBW = 200 * 1024 / 10;
                final PublishReq sfuPublishReq = new PublishReq();
                sfuPublishReq.audio = false;
                sfuPublishReq.data = false;
                sfuPublishReq.video = true;
                sfuPublishReq.label = LOCAL_STREAM_LABEL;
                sfuPublishReq.encryptTransport = true;
                sfuPublishReq.dataTransport = false;
                sfuPublishReq.state = ERIZO;
                sfuPublishReq.screen = true;
                sfuPublishReq.maxVideoBW = sfuPublishOps.maxVideoBW;
                Ack sfuPublishErizoAck = new Ack() {
                    @Override
                    public void call(Object... args) {
                        // Ack arguments are [0] the stream id as Long or null on failure, [1] the
                        // erizo id, and [2] the connection id. A failure is only logged, and the
                        // Stream appended above stays in localPubStreams.
                        if (args[0] == null) {
                            // 创建推流失败
                            final String connectionId = (String) args[2];
                            Constant.getInstance().getLogger().e(TAG, "publish sfu stream failure!!!");

                        } else {
                            long streamId = (Long) args[0];
                            String erizoId = (String) args[1];
                            String connectionId = (String) args[2];
                            // The pc id is the connection id followed by the stream id, for
                            // example "conn" and 42 give "conn42". Offers, answers, candidates and
                            // stats use this same form to find their connection.
                            String pc_id = connectionId + streamId;
                            Constant.getInstance().getLogger().i(TAG, "publishSfuAck,return streamId:" + streamId + ",erizoId:" + erizoId + ",connectionId:" + connectionId);
                            localSfuStream.id = streamId;
                            localSfuStream.p2p = false;
                            BasicTask task = new BasicTask() {
                                @Override
                                public void run() {
                                    // The pc info is added before the connection, so messages for
                                    // this connection id can find it.
                                    pcStreamInfoList.add(new PCStreamInfo(pc_id, streamId, connectionId, erizoId));
                                    // The local stream is created lazily on the first publish,
                                    // using the capture and audio settings current at that time.
                                    if (localMediaStream == null) {
                                        localStreamCreateTrack();
                                    }
                                    if (signalClient == null) {
                                        return;
                                    }
                                    RoomSetting roomSetting = signalClient.getRoomSetting();
                                    // create peer connect
                                    Map<String, Object> rtcConfig = roomInfo.getRtcConfigMap();
                                    // Writes 0 into the map returned by getRtcConfigMap when the
                                    // key is present, turning off the data channel for this
                                    // connection. Later connections built from that same map see 0
                                    // as well.
                                    if (rtcConfig.containsKey("enableDataChannel")) {
                                        rtcConfig.put("enableDataChannel", 0); // sfu 推流关闭datachannel
                                    }
                                    ToDeskPeerconnection pcClient =
                                            new ToDeskPeerconnection(
                                                    context,
                                                    rootEglBase,
                                                    factory,
                                                    rtcObserver,
                                                    pc_id,
                                                    true,
                                                    roomSetting.iceServers,
                                                    localMediaStream,
                                                    rtcConfig);
                                    if (preferCodec != null) {
                                        pcClient.setPreferCodec(preferCodec);
                                    }
                                    publishPCList.add(pcClient);
                                    pcClient.setStreamType("sfu");

                                    // The local SDP is read straight after createOffer(false).
                                    // When it is still null no offer is sent, although the
                                    // connection and report entry remain.
                                    pcClient.createOffer(false);

                                    // With adaptive bitrate, the global helper is turned on with
                                    // net type 2 and the connection loads its gear settings.
                                    // Without it, adaptation is turned off and the fixed cap from
                                    // sfuPublishOps is applied.
                                    if (enableAdjustBitrate) {
                                        BitRateAdaptiveSettingHelper.INSTANCE.setEnableAdjust(1);
                                        BitRateAdaptiveSettingHelper.INSTANCE.setCurNetType(2);
                                        pcClient.updateWebrtcGearSetting();
                                    } else {
                                        BitRateAdaptiveSettingHelper.INSTANCE.setEnableAdjust(0);
                                        pcClient.updateWebrtcGearSetting();
                                        Constant.getInstance().getLogger().i(TAG, "setRcRtpParametersEnableBitrateAdjust 0");
                                        pcClient.setMaxVideoBitrate(sfuPublishOps.maxVideoBW);
                                    }
                                    SessionDescription localSDP = pcClient.getLocalSdp();
                                    // A publish entry (subscribe = false). The connect report
                                    // lists it under answerState, and its endTime is set when the
                                    // erizo answer arrives.
                                    RtcConnectInfo rtcConnectInfo = new RtcConnectInfo();
                                    rtcConnectInfo.streamId = streamId;
                                    rtcConnectInfo.connType = ERIZO_TYPE;
                                    rtcConnectInfo.subscribe = false;
                                    rtcConnectInfo.startTime = System.currentTimeMillis();

                                    rtcConnectInfoMap.put(Long.toString(streamId), rtcConnectInfo);
                                    if (localSDP != null) {
                                        Constant.getInstance().getLogger().i(TAG, "发布sfu成功,发送offer, sdp=====" + localSDP.description);
                                        if (signalClient != null) {
                                            signalClient.sendErizoSdp(localSDP.description, connectionId, erizoId, OFFER);
                                        }
                                    }
                                }
                            };

                            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_CREATE_OFFER.name() + streamId);
                            taskQueue.add(task);
                        }
                    }
                };
                if (signalClient != null) {
                    // The flag is set before the request is sent and stays set even if the ack
                    // reports failure.
                    switch2Sfu = true;
                    signalClient.publishSfu(sfuPublishReq, sfuPublishErizoAck);
                }
                break;
            // P2P publishing only announces the stream. The server later calls onPublishMe for
            // each peer, and that builds the publish connection. publishOptions here is filled but
            // not passed to the request.
            case P2P_T:
                Stream localP2pStream = new Stream();
                localPubStreams.add(localP2pStream);
                localP2pStream.video = true;
                publishOptions = new PublishOptions();
                publishOptions.p2p = true;
                publishOptions.maxVideoBW = 100 * 1024;
                final PublishReq publishReq = new PublishReq();
                publishReq.audio = false;
                publishReq.data = false;
                publishReq.video = true;
                publishReq.label = LOCAL_STREAM_LABEL;
                publishReq.encryptTransport = true;
                publishReq.dataTransport = false;
                publishReq.state = P2P;
                Ack publishP2pAck = new Ack() {
                    @Override
                    public void call(Object... args) {
                        // A null stream id is ignored, and the Stream stays in localPubStreams
                        // with p2p false.
                        if (args[0] != null) {
                            long streamId = (Long) args[0];
                            localP2pStream.p2p = true;
                            localP2pStream.id = streamId;
                            Constant.getInstance().getLogger().i(TAG, "publishP2pAck,return streamId:" + streamId);
                        }
                    }
                };
                if (signalClient != null) {
                    signalClient.publishP2P(publishReq, publishP2pAck);
                }
                break;
            // Same flow as SFU_T, except the rtc config is left unchanged, the stream type is
            // "erizo", and switch2Sfu is not set.
            case ERIZO_T:
                Stream localErizoStream = new Stream();
                localPubStreams.add(localErizoStream);
                localErizoStream.video = true;
                PublishOptions erizoPublishOps = new PublishOptions();
                erizoPublishOps.p2p = false;
                erizoPublishOps.maxVideoBW = 200 * 1024 / 10;
                final PublishReq publishErizoReq = new PublishReq();
                publishErizoReq.audio = false;
                publishErizoReq.data = false;
                publishErizoReq.video = true;
                publishErizoReq.label = LOCAL_STREAM_LABEL;
                publishErizoReq.encryptTransport = true;
                publishErizoReq.dataTransport = false;
                publishErizoReq.state = ERIZO;
                publishErizoReq.screen = true;
                publishErizoReq.maxVideoBW = erizoPublishOps.maxVideoBW;
                Ack publishErizoAck = new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] == null) {
                            // 创建推流失败
                            final String connectionId = (String) args[2];
                            Constant.getInstance().getLogger().e(TAG, "publish erizo stream failure!!!");

                        } else {
                            long streamId = (Long) args[0];
                            String erizoId = (String) args[1];
                            String connectionId = (String) args[2];
                            String pc_id = connectionId + streamId;
                            Constant.getInstance().getLogger().i(TAG, "publishErizoAck,return streamId:" + streamId + ",erizoId:" + erizoId + ",connectionId:" + connectionId);
                            localErizoStream.id = streamId;
                            localErizoStream.p2p = false;
                            BasicTask task = new BasicTask() {
                                @Override
                                public void run() {
                                    pcStreamInfoList.add(new PCStreamInfo(pc_id, streamId, connectionId, erizoId));
                                    if (localMediaStream == null) {
                                        localStreamCreateTrack();
                                    }
                                    if (signalClient == null) {
                                        return;
                                    }
                                    RoomSetting roomSetting = signalClient.getRoomSetting();
                                    // create peer connect
                                    final ToDeskPeerconnection pcClient =
                                            new ToDeskPeerconnection(
                                                    context,
                                                    rootEglBase,
                                                    factory,
                                                    rtcObserver,
                                                    pc_id,
                                                    true,
                                                    roomSetting.iceServers,
                                                    localMediaStream,
                                                    roomInfo.getRtcConfigMap());
                                    if (preferCodec != null) {
                                        pcClient.setPreferCodec(preferCodec);
                                    }
                                    publishPCList.add(pcClient);
                                    pcClient.setStreamType(ERIZO);

                                    pcClient.createOffer(false);
                                    if (enableAdjustBitrate) {
                                        BitRateAdaptiveSettingHelper.INSTANCE.setEnableAdjust(1);
                                        BitRateAdaptiveSettingHelper.INSTANCE.setCurNetType(2);
                                        pcClient.updateWebrtcGearSetting();
                                    } else {
                                        BitRateAdaptiveSettingHelper.INSTANCE.setEnableAdjust(0);
                                        pcClient.updateWebrtcGearSetting();
                                        Constant.getInstance().getLogger().i(TAG, " setRcRtpParametersEnableBitrateAdjust 0");
                                        pcClient.setMaxVideoBitrate(erizoPublishOps.maxVideoBW);
                                    }

                                    SessionDescription localSDP = pcClient.getLocalSdp();
                                    RtcConnectInfo rtcConnectInfo = new RtcConnectInfo();
                                    rtcConnectInfo.streamId = streamId;
                                    rtcConnectInfo.connType = ERIZO_TYPE;
                                    rtcConnectInfo.subscribe = false;
                                    rtcConnectInfo.startTime = System.currentTimeMillis();

                                    rtcConnectInfoMap.put(Long.toString(streamId), rtcConnectInfo);
                                    if (localSDP != null) {
                                        Constant.getInstance().getLogger().i(TAG, "发布erizo成功,发送offer, sdp=====" + localSDP.description);
                                        if (signalClient != null) {
                                            signalClient.sendErizoSdp(localSDP.description, connectionId, erizoId, OFFER);
                                        }
                                    }
                                }
                            };

                            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_CREATE_OFFER.name() + streamId);
                            taskQueue.add(task);
                        }
                    }
                };
                if (signalClient != null) {
                    signalClient.publishErizo(publishErizoReq, publishErizoAck);
                }
                break;
            default:
                Log.e(TAG, "Unexpected value: " + streamType);
                break;
        }
    }

    // Builds the connect report at leave. When STATE is success, it sends joinState plus
    // per-stream offerState, answerState and iceState arrays. When STATE is absent, joining never
    // finished, so it sends a failed joinState with "connect timeout". When STATE is failed,
    // nothing is sent, because onConnectionFailed already reported it. Any exception while
    // building is logged and nothing is sent.
    private void reportLicodeConnectInfo() {
        Constant.getInstance().getLogger().i(TAG, "enter reportLicodeConnectInfo");
        if (observer != null) {
            HashMap<String, String> extraMap = new HashMap<>();
            if (licodeConnectReportMap.containsKey(STATE) && SUCCESS_STATE.equals(licodeConnectReportMap.get(STATE))) {
                try {
                    JSONObject joinState = new JSONObject();
                    long startTime = -1;
                    long endTime = -1;
                    for (Map.Entry<String, String> entry : licodeConnectReportMap.entrySet()) {
                        if (entry == null) {
                            continue;
                        }
                        switch (entry.getKey()) {
                            case START_TIME: {
                                startTime = Long.parseLong(entry.getValue());
                                break;
                            }
                            case END_TIME: {
                                endTime = Long.parseLong(entry.getValue());
                                break;
                            }
                            case STATE: {
                                joinState.put(STATE, entry.getValue());
                                break;
                            }
                        }
                    }
                    // The join cost is END_TIME minus START_TIME, for example 1000 and 1850 give
                    // "850". It is left out unless both times were parsed.
                    if (endTime >= 0 && startTime >= 0) {
                        String costTime = Long.toString((endTime - startTime));
                        joinState.put(COST_TIME, costTime);
                    }
                    extraMap.put("joinState", joinState.toString());
                    Constant.getInstance().getLogger().i(TAG, "reportLicodeConnectInfo,key:joinState,value:" + joinState.toString());
                    JSONArray offerState = new JSONArray();
                    JSONArray answerState = new JSONArray();
                    JSONArray iceState = new JSONArray();
                    for (Map.Entry<String, RtcConnectInfo> entry : rtcConnectInfoMap.entrySet()) {
                        Constant.getInstance().getLogger().i(TAG, "reportLicodeConnectInfo,rtcConnectInfoMap key:" + entry.getKey());
                        if (entry.getValue() == null) {
                            continue;
                        }
                        RtcConnectInfo rtcConnectInfo = entry.getValue();
                        JSONObject offer_answer = new JSONObject();
                        offer_answer.put("streamId", Long.toString(rtcConnectInfo.streamId));
                        offer_answer.put("conn_type", rtcConnectInfo.connType);
                        // An SDP exchange counts as successful when both times are set and endTime
                        // is not before startTime; the time reported is the difference. For
                        // subscribes endTime is when the offer arrived, and for publishes when the
                        // answer arrived.
                        if (rtcConnectInfo.startTime >= 0 && rtcConnectInfo.endTime >= 0 && rtcConnectInfo.endTime >= rtcConnectInfo.startTime) {
                            offer_answer.put("state", SUCCESS_STATE);
                            offer_answer.put("time", Long.toString(rtcConnectInfo.endTime - rtcConnectInfo.startTime));
                        } else {
                            offer_answer.put("state", FAILED_STATE);
                        }
                        // Subscribe entries go under offerState, because the far side sent the
                        // offer, and publish entries under answerState.
                        if (rtcConnectInfo.subscribe) {
                            offerState.put(offer_answer);
                        } else {
                            answerState.put(offer_answer);
                        }
                        JSONObject ice = new JSONObject();
                        ice.put("streamId", Long.toString(rtcConnectInfo.streamId));
                        ice.put("conn_type", rtcConnectInfo.connType);
                        if (rtcConnectInfo.ice_connected) {
                            ice.put("state", SUCCESS_STATE);
                            // ICE time runs from ice_start_time, set when the answer was sent or
                            // received, to the CONNECTED time. Each selected candidate pair seen
                            // for the stream is listed with it.
                            ice.put("time", Long.toString(rtcConnectInfo.ice_connected_time - rtcConnectInfo.ice_start_time));
                            JSONArray selectedArray = new JSONArray();
                            for (CandidatePairChangeEvent change : rtcConnectInfo.events) {
                                JSONObject item = new JSONObject();
                                item.put(LOCAL, change.local.toString());
                                item.put(REMOTE, change.remote.toString());
                                item.put(ESTIMATED_DISCONNECTED_TIME, Integer.toString(change.estimatedDisconnectedTimeMs));
                                item.put(LAST_DATA_RECEIVED, Integer.toString(change.lastDataReceivedMs));
                                item.put(REASON, change.reason);
                                selectedArray.put(item);
                            }
                            ice.put(SELECTED_PAIR, selectedArray);

                        } else {
                            ice.put("state", FAILED_STATE);
                        }
                        iceState.put(ice);
                    }
                    if (offerState.length() > 0) {
                        extraMap.put("offerState", offerState.toString());
                    }
                    if (answerState.length() > 0) {
                        extraMap.put("answerState", answerState.toString());
                    }
                    if (iceState.length() > 0) {
                        extraMap.put("iceState", iceState.toString());
                    }
                    observer.onReportCustomized(roomName, extraMap);
                } catch (Exception e) {
                    Constant.getInstance().getLogger().i(TAG, "reportLicodeConnectInfo,error:" + e.toString());
                }
            } else if (!licodeConnectReportMap.containsKey(STATE)) {
                try {
                    JSONObject joinState = new JSONObject();
                    joinState.put(STATE, FAILED_STATE);
                    joinState.put(REASON, ERROR_TIMEOUT);
                    extraMap.put("joinState", joinState.toString());
                    observer.onReportCustomized(roomName, extraMap);
                } catch (Exception e) {
                    Constant.getInstance().getLogger().i(TAG, "reportLicodeConnectInfo,error:" + e.toString());
                }
            }
        }
    }

    // Finds the session version of the local offer that an erizo answer should match. The pc info
    // is found by the message's connection id, then the publish connection with that pc id, then
    // its local description. It returns null when any step finds nothing. A connection with no
    // local description throws, which the caller's catch logs.
    private String sessionVersionFromErizo(final ErizoMessage erizoMessage) {
        PCStreamInfo pcStreamInfoWid = null;
        synchronized (pcStreamInfoList) {
            for (PCStreamInfo pcinfo : pcStreamInfoList) {
                if (pcinfo != null && erizoMessage.connectionId.equals(pcinfo.getConnectionId())) {
                    pcStreamInfoWid = pcinfo;
                    break;
                }
            }
        }
        if (pcStreamInfoWid == null) {
            return null;
        }
        String sdp = null;
        // A copy taken under the list's lock, so that no lock is held while the connection is asked.
        for (ToDeskPeerconnection pc : new ArrayList<>(publishPCList)) {
            if (pcStreamInfoWid.getPcId().equals(pc.getPeerConnectionId())) {
                sdp = pc.getLocalDescription().description;
                break;
            }
        }
        if (sdp == null) {
            return null;
        }
        return getSessionVersion(sdp);
    }

    // P2P version of sessionVersionFromErizo. The pc id already identifies the publish connection,
    // so no pc info lookup is needed.
    private String sessionVersionFromP2P(String pc_id) {
        String sdp = null;
        for (ToDeskPeerconnection pc : publishPCList) {
            if (pc_id.equals(pc.getPeerConnectionId())) {
                sdp = pc.getLocalDescription().description;
                break;
            }
        }
        if (sdp == null) {
            return null;
        }
        return getSessionVersion(sdp);
    }

    // Sends one subscribe request and opens its report entry. Status NONE becomes RTC_FAILED so
    // later code can tell a subscribe was tried. For p2p the ack only sets subStatus, and the
    // connection is made when the peer's offer arrives. For erizo, a successful ack records the pc
    // info in a task. A false or null result sets SIGNAL_SUB_FAILED and records nothing.
    private void subscribeStream(Stream stream) {
        if (signalClient == null) {
            Constant.getInstance().getLogger().e(TAG, "signalClient is null return");
            return;
        }
        if (subPCStatus == EngineStatus.NONE) {
            subPCStatus = EngineStatus.RTC_FAILED;
        }
        if (stream.p2p) {
            Constant.getInstance().getLogger().i(TAG, "subscribeStream licode optimization:" + singleSubscribe + ",will call subscribeP2P");

            RtcConnectInfo rtcConnectInfo = new RtcConnectInfo();
            rtcConnectInfo.streamId = stream.id;
            rtcConnectInfo.connType = P2P_TYPE;
            rtcConnectInfo.subscribe = true;
            rtcConnectInfo.startTime = System.currentTimeMillis();
            rtcConnectInfoMap.put(Long.toString(stream.id), rtcConnectInfo);

            signalClient.subscribeP2P(
                    stream.id,
                    new Ack() {
                        @Override
                        public void call(Object... args) {
                            // 不能设置remote描述以及创建answer 描述，等待peerconnection 的通知
                            Log.d(TAG, "subscribeP2P ack");
                            subStatus = EngineStatus.SIGNAL_SUB_SUCCESS;
                        }
                    });
        } else {
            Constant.getInstance().getLogger().i(TAG, "subscribeStream licode optimization:" + singleSubscribe + ",will call subscribeErizo");
            RtcConnectInfo rtcConnectInfo = new RtcConnectInfo();
            rtcConnectInfo.streamId = stream.id;
            rtcConnectInfo.connType = ERIZO_TYPE;
            rtcConnectInfo.subscribe = true;
            rtcConnectInfo.startTime = System.currentTimeMillis();
            rtcConnectInfoMap.put(Long.toString(stream.id), rtcConnectInfo);
            signalClient.subscribeErizo(
                    stream.id,
                    new Ack() {
                        @Override
                        public void call(Object... args) {
                            if (args[0] == null || !(Boolean) args[0]) {
                                subStatus = EngineStatus.SIGNAL_SUB_FAILED;

                            } else {
                                final AckInfo ackInfo = new AckInfo((Boolean) args[0], (String) args[1], (String) args[2]);
                                BasicTask task = new BasicTask() {
                                    @Override
                                    public void run() {
                                        // Same pc id form as publishing, connection id plus stream
                                        // id. The later erizo offer for this connection id finds
                                        // this entry and reuses or builds the subscribe connection
                                        // under that id.
                                        String pc_id = ackInfo.connectionId + stream.id;
                                        pcStreamInfoList.add(new PCStreamInfo(pc_id, stream.id, ackInfo.connectionId, ackInfo.erizoId));
                                    }
                                };

                                task.setSymbol(TaskSymbol.SYMBOL_ENGINE_ON_SUBSCRIBE.name() + stream.id);
                                taskQueue.add(task);
                                Log.d(TAG, "subscribeErizo ack");
                                subStatus = EngineStatus.SIGNAL_SUB_SUCCESS;
                            }
                        }
                    });
        }
    }

    /**
     * 添加音频捕获器
     *
     * @param audioCapturer 音频捕获器
     */
    public void addAudioCapturer(final ValdetoAudioCapturer audioCapturer) {
        if (audioCapturer == null) {
            return;
        }
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                audioCapturers.add(audioCapturer);
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_ENGINE_ADD_AUDIO_CAPTURER.name() + audioCapturer.toString());
        taskQueue.add(task);
    }

    // Stores the setting for connections that become current later and applies it to the current
    // one now. Other connections keep their audio state.
    public void enableRemoteAudio(boolean isEnable) {
        this.enableRemoteAudio = isEnable;
        if (currentPeerconnection.get() != null) {
            currentPeerconnection.get().enableRemoteAudio(isEnable);
        }
    }

    // Returns the field itself, which is null until the first remote codec list has been
    // processed.
    public List<CodecCapacity> getRemoteSupportedCodecs() {
        return remoteSupportedCodecs;
    }

    public String getRoomName() {
        return roomName;
    }

    // Builds a new attribute from usedCodec. For H264 or VP8, the mode is HARDWARE only when the
    // device has a matching hardware decoder and the room's decoder mode is AUTO or HARDWARE;
    // otherwise SOFTWARE. Example: H264, a non-HiSilicon hardware AVC decoder and AUTO give
    // HARDWARE. Other codec names get only codec_name.
    public CodecAttribute getUsedCodec() {
        if (usedCodec == null) {
            return null;
        }
        CodecAttribute codecAttribute = new CodecAttribute();
        codecAttribute.codec_name = usedCodec;

        if (H264.equals(codecAttribute.codec_name)) {
            if (isDecoderSupportedHardware("video/avc")) {
                if (roomInfo.getDecoderMode() == CodecMode.AUTO || roomInfo.getDecoderMode() == CodecMode.HARDWARE) {
                    codecAttribute.current_mode = CodecMode.HARDWARE;
                } else {
                    codecAttribute.current_mode = CodecMode.SOFTWARE;
                }
            } else {
                codecAttribute.current_mode = CodecMode.SOFTWARE;
            }
        } else if (VP8.equals(usedCodec)) {
            if (isDecoderSupportedHardware("video/x-vnd.on2.vp8")) {
                if (roomInfo.getDecoderMode() == CodecMode.AUTO || roomInfo.getDecoderMode() == CodecMode.HARDWARE) {
                    codecAttribute.current_mode = CodecMode.HARDWARE;
                } else {
                    codecAttribute.current_mode = CodecMode.SOFTWARE;
                }
            } else {
                codecAttribute.current_mode = CodecMode.SOFTWARE;
            }
        }
        return codecAttribute;
    }

    // Starts or restarts the session. It builds roomHandler, resets roomLeaved, drops any previous
    // signalling client, stamps the start time, re-reads the capture and bitrate settings,
    // connects signalling, and for a presenter with capture it starts a 2-second FPS log.
    // Publishing and subscribing begin later, from onConnected and setVerified.
    public void joinRoom() {
        synchronized (handlerSync) {
            // 启动异步线程并创建 roomHandler
            if (handlerThread != null) {
                try {
                    if (!handlerThread.isAlive()) {
                        handlerThread.start();
                    }
                    roomHandler = new Handler(handlerThread.getLooper(), roomHandlerCallback);
                    Constant.getInstance().getLogger().i(TAG, "joinRoom create roomHandler via handlerThread");
                } catch (Exception e) {
                    Constant.getInstance().getLogger().i(TAG, "handlerThread error:" + e.getMessage());
                    roomHandler = null;
                }

            }
        }
        roomLeaved = false;
        // region 发起建链有关任务
        if (signalClient != null) {
            signalClient.disconnect();
            signalClient = null;
        }
        licodeConnectReportMap.put(START_TIME, Long.toString(System.currentTimeMillis()));
        Constant.getInstance().getLogger().i(TAG, "开始加入房间===:" + roomInfo.getEcAddress());
        // The key is optional, and a missing key leaves the four route flags as they were.
        if (roomInfo.getRtcConfigMap() != null && roomInfo.getRtcConfigMap().containsKey("zrtcSettingConfig")) {
            String zrtcSettingConfig = (String) roomInfo.getRtcConfigMap().get("zrtcSettingConfig");
            parseZrtcSettingConfig(zrtcSettingConfig);
        }
        // Only an Integer value can turn capture off (<= 0). Any other type, or no key, means
        // capture on.
        if (roomInfo.getRtcConfigMap() != null && roomInfo.getRtcConfigMap().containsKey("enableVideoCapture")) {
            Object enableVideoCaptureVal = roomInfo.getRtcConfigMap().get("enableVideoCapture");
            if (enableVideoCaptureVal instanceof Integer) {
                Integer captureVal = (Integer) enableVideoCaptureVal;
                if (captureVal > 0) {
                    enableVideoCapture = true;
                } else {
                    enableVideoCapture = false;
                }
            } else {
                enableVideoCapture = true;
            }
        } else {
            enableVideoCapture = true;
        }
        // Only an Integer value can turn adaptive bitrate on (> 0). Any other type, or no key,
        // also turns the helper's adaptation off.
        if (roomInfo.getRtcConfigMap() != null && roomInfo.getRtcConfigMap().containsKey("enableAdjustBitrate")) {
            Object enableAdjustBitrateVal = roomInfo.getRtcConfigMap().get("enableAdjustBitrate");
            if (enableAdjustBitrateVal instanceof Integer) {
                Integer adjustVal = (Integer) enableAdjustBitrateVal;
                if (adjustVal > 0) {
                    enableAdjustBitrate = true;
                } else {
                    enableAdjustBitrate = false;
                }
                BitRateAdaptiveSettingHelper.INSTANCE.setEnableAdjust(1);
            } else {
                enableAdjustBitrate = false;
                BitRateAdaptiveSettingHelper.INSTANCE.setEnableAdjust(0);
            }
        } else {
            enableAdjustBitrate = false;
            BitRateAdaptiveSettingHelper.INSTANCE.setEnableAdjust(0);
        }
        Constant.getInstance().getLogger().i(TAG, "enableAdjustBitrate val " + enableAdjustBitrate);
        if (roomInfo.getRtcConfigMap() != null && roomInfo.getRtcConfigMap().containsKey("adjustBitrateEncoderSetting")) {
            Object adjustBitrateEncoderSetting = roomInfo.getRtcConfigMap().get("adjustBitrateEncoderSetting");
            if (adjustBitrateEncoderSetting instanceof String) {
                encoderSetting = (String) adjustBitrateEncoderSetting;
                if (encoderSetting != null) {
                    Constant.getInstance().getLogger().i(TAG, "set encoderSetting");
                    BitRateAdaptiveSettingHelper.INSTANCE.setBitRateAdaptiveSetting(encoderSetting);
                }
            }
        }
        // The global helper's net type is set to 2 before any connection exists. onPublishMe sets
        // 1 for p2p publishes, and erizo and sfu publishes set 2.
        BitRateAdaptiveSettingHelper.INSTANCE.setCurNetType(2);

        // 连接信令，建连成功后开始建立媒体面连接，并回调建链状态
        signalClient = new SignalClient(roomInfo, signalObserver);

        signalClient.setHandlerThread(handlerThread);
        signalClient.connect();
        // endregion
        if ("presenter".equals(roomInfo.getRole()) && enableVideoCapture) {
            if (scheduleExecutor.isShutdown()) {
                scheduleExecutor = Executors.newScheduledThreadPool(1);
            }
            scheduleExecutor.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (capturerClient != null) {
                                long cur_time = System.currentTimeMillis();
                                long capture_cur_frames = capturerClient.getNumCapturedFrames();
                                if (lastCapturedFrames > 0 && lastCaptureTime > 0) {
                                    long cur_fps = (capture_cur_frames - lastCapturedFrames) * 1000 / (cur_time - lastCaptureTime);
                                    Constant.getInstance().getLogger().i(TAG, "截屏帧率===:" + cur_fps);
                                }
                                lastCaptureTime = cur_time;
                                lastCapturedFrames = capture_cur_frames;
                            }
                        }
                    },
                    2,
                    2,
                    TimeUnit.SECONDS);
        }
    }

    /** 离开房间 */
    public void leaveRoom() {
        roomLeaved = true;
        reportLicodeConnectInfo();
        scheduleExecutor.shutdownNow();
        re_ice_restart = false;
        synchronized (handlerSync) {
            if (roomHandler != null) {
                roomHandler.removeMessages(PROCESS_SUB_STREAM_MSG);
                roomHandler.removeMessages(REMOVE_SUB_STREAM_MSG);
                roomHandler.removeMessages(ADD_SUB_STREAM_MSG);
                roomHandler.removeMessages(PUBLISH_CHECK_MSG);
                roomHandler.removeCallbacks(iceRestartTask);
                roomHandler.removeCallbacks(checkIceErrorTask);
                roomHandler = null;
            }
            handlerThread = null;
        }

        // 清空所有待执行任务
        taskQueue.cleanTaskQueue();
        currentPeerconnection.set(null);
        enableRemoteAudio = false;
        BasicTask task =
                new BasicTask() {
                    @Override
                    public void run() {
                        // region 移除本房间的视频轨道信息
                        List<VideoTrackInfo> needRemoveTrackInfoList = new ArrayList<>();
                        // Only this room's tracks are removed, matched by room name.
                        for (VideoTrackInfo trackInfo : receivedVideoTrackInfos) {
                            if (trackInfo != null) {
                                if (trackInfo.getPeer() != null && trackInfo.getPeer().equals(roomName)) {
                                    needRemoveTrackInfoList.add(trackInfo);
                                }
                            }
                        }

                        for (VideoTrackInfo trackInfo : needRemoveTrackInfoList) {
                            receivedVideoTrackInfos.remove(trackInfo);
                        }
                        // endregion

                        // 取消推流&订阅的流
                        if (signalClient != null) {
                            RoomSetting roomSetting = signalClient.getRoomSetting();
                            if (roomSetting != null && roomSetting.streams != null) {
                                for (Stream stream : roomSetting.streams) {
                                    if (stream != null) {
                                        // Own streams are unpublished and all others are
                                        // unsubscribed, judged by isPublishedStream.
                                        if (isPublishedStream(stream.id)) {
                                            signalClient.unPublish(stream.id);
                                        } else {
                                            signalClient.unsubscribe(stream.id);
                                        }
                                    }
                                }
                            }

                            // 关闭signal client 链接
                            signalClient.disconnect();
                            signalClient = null;
                        }

                        // 关闭 peerconnection 连接
                        for (ToDeskPeerconnection pc : subscribePCList) {
                            Constant.getInstance().getLogger().i(TAG, "leave room will destory subscribe peerconnection:" + pc.getPeerConnectionId());
                            pc.destroy(false);
                        }

                        for (ToDeskPeerconnection pc : publishPCList) {
                            Constant.getInstance().getLogger().i(TAG, "leave room will destory publish peerconnection:" + pc.getPeerConnectionId());
                            pc.destroy(false);
                        }
                        subscribePCList.clear();

                        publishPCList.clear();

                        // 释放媒体资源
                        localStreamReleaseTrack();

                        audioCapturers.clear();
                    }
                };
        task.setSymbol(TaskSymbol.SYMBOL_ENGINE_LEAVE_ROOM.name());
        taskQueue.add(task);

        Constant.getInstance().getLogger().i(TAG, "leaveRoom: 离开房间");
    }

    // Requests an sfu publish when this client is a presenter that has joined, and capture is off
    // or a capturer is set. It returns true when the request was started, although nothing is sent
    // when signalClient is null.
    public boolean publishSfuStream() {
        if (roomInfo.getRole().equals("presenter") && joinedRoom.get() && (!enableVideoCapture || capturerClient != null)) { // 只有在加入房间成功后才会进行推的动作
            Constant.getInstance().getLogger().i(TAG, "publishSfuStream");
            publishStream(StreamType.SFU_T);
            return true;
        } else {
            return false;
        }
    }

    // Remote-control data goes only through the current connection. With none, the ack gets
    // FAILURE at once.
    public void sendData(ByteBuffer data, SendDataAck ack) {

        if (currentPeerconnection.get() != null) {
            currentPeerconnection.get().sendRemoteControl(data, ack);

        } else {
            ack.onResult(SendStatus.FAILURE);
        }
    }

    /**
     * 设置当前码率 脚本
     *
     * @param encoderSetting 编码器类型
     */
    public void setCurEncoderType(@NonNull String encoderSetting) {

        BitRateAdaptiveSettingHelper.INSTANCE.setCurEncoderType(encoderSetting);
        if (currentPeerconnection.get() != null) {
            currentPeerconnection.get().updateWebrtcGearSetting();
        }
    }

    /**
     * 设置当前编码分辨率等级
     *
     * @param level 分辨率等级
     */
    public void setCurResolutionLevel(int level) {
        BitRateAdaptiveSettingHelper.INSTANCE.setCurGearLevel(level);
        if (currentPeerconnection.get() != null) {
            currentPeerconnection.get().updateWebrtcGearSetting();
        }
    }

    // The same mode again does nothing. A new mode is saved in roomInfo, and the current
    // connection gets a hardware preference for AUTO or HARDWARE and software otherwise. Other
    // connections keep theirs.
    public void setDecoderMode(CodecMode codecMode) {
        if ((codecMode == roomInfo.getDecoderMode())) {
            return;
        }
        roomInfo.setDecoderMode(codecMode);
        boolean usingHard = false;
        if (codecMode == CodecMode.AUTO || codecMode == CodecMode.HARDWARE) {
            usingHard = true;
        }
        if (usingHard) {
            if (currentPeerconnection.get() != null) {
                currentPeerconnection.get().setPreferredDecoderType(DecoderType.kHardware);
            }
        } else {
            if (currentPeerconnection.get() != null) {
                currentPeerconnection.get().setPreferredDecoderType(DecoderType.kSoftware);
            }
        }
    }

    // Must be called before each joinRoom, since joinRoom builds roomHandler on this thread and
    // leaveRoom sets it to null.
    public void setHandlerThread(HandlerThread handlerThread) {
        this.handlerThread = handlerThread;
    }

    // Affects only connections created after this call.
    public void setPreferCodec(String preferCodec) {
        Constant.getInstance().getLogger().i(TAG, "setPreferCodec preferCodec:" + preferCodec);
        this.preferCodec = preferCodec;
    }

    // Maps true to 1 and false to 0 in the global helper, then has the current connection reload
    // its gear settings.
    public void setRcRtpParametersEnableBitrateAdjust(boolean enableBitrateAdjust) {
        int enableAdjustBitrate = 0;
        if (enableBitrateAdjust) {
            enableAdjustBitrate = 1;
        }
        BitRateAdaptiveSettingHelper.INSTANCE.setEnableAdjust(enableAdjustBitrate);
        if (currentPeerconnection.get() != null) {
            currentPeerconnection.get().updateWebrtcGearSetting();
        }
    }

    // Saves enableAudioRecord into the rtc config before the verified check, so it is stored even
    // when verification fails. A presenter that has joined, with capture off or a capturer set,
    // queues a publish: mode 0 or 2 uses erizo, any other mode uses p2p. After joining, it also
    // posts PROCESS_SUB_STREAM_MSG so streams queued before verification get subscribed.
    public void setVerified(boolean verified, boolean enableAudioRecord) {

        roomInfo.setRtcConfigValue("enableAudioRecord", enableAudioRecord ? 1 : 0);
        this.roomVerified.set(verified);
        if (!verified) {
            return;
        }
        if ("presenter".equals(roomInfo.getRole()) && joinedRoom.get() && (!enableVideoCapture || capturerClient != null)) { // 只有在加入房间成功后才会进行推的动作
            if (pubPCStatus == EngineStatus.NONE) {
                pubPCStatus = EngineStatus.RTC_FAILED;
            }

            if (signalClient != null) {
                BasicTask task =
                        new BasicTask() {
                            @Override
                            public void run() {
                                if (Constant.getInstance().getPublishMode() != 0 && Constant.getInstance().getPublishMode() != 2) {
                                    publishStream(StreamType.P2P_T);
                                } else {
                                    publishStream(StreamType.ERIZO_T);
                                }
                            }
                        };
                task.setSymbol(TaskSymbol.SYMBOL_ENGINE_PUBLISH.name());
                taskQueue.add(task);
            }
        }
        if (joinedRoom.get()) {
            synchronized (handlerSync) {
                if (roomHandler != null) {
                    Constant.getInstance().getLogger().i(TAG, "setVerified handleMessage send PROCESS_SUB_STREAM_MSG");
                    Message message = roomHandler.obtainMessage(PROCESS_SUB_STREAM_MSG);
                    roomHandler.sendMessage(message);
                }
            }
        }
    }

    // Stops and replaces any earlier capturer. A null capturer is ignored. It queues a publish
    // only for a presenter that has joined and been verified with capture enabled, using the same
    // mode rule as setVerified.
    public void setVideoCapturer(ValdetoCapturerClient captureClient) {
        if (captureClient == null) {
            return;
        }
        if (capturerClient != null) {
            capturerClient.stop();
            capturerClient = null;
        }
        this.capturerClient = captureClient;
        if ("presenter".equals(roomInfo.getRole()) && joinedRoom.get() && roomVerified.get() && enableVideoCapture) { // 只有在加入房间成功后才会进行推的动作

            if (pubPCStatus == EngineStatus.NONE) {
                pubPCStatus = EngineStatus.RTC_FAILED;
            }

            if (signalClient != null) {
                BasicTask task =
                        new BasicTask() {
                            @Override
                            public void run() {
                                if (Constant.getInstance().getPublishMode() != 0 && Constant.getInstance().getPublishMode() != 2) {
                                    publishStream(StreamType.P2P_T);
                                } else {
                                    publishStream(StreamType.ERIZO_T);
                                }
                            }
                        };
                task.setSymbol(TaskSymbol.SYMBOL_ENGINE_PUBLISH.name());
                taskQueue.add(task);
            }
        }
    }

    // Posted with FALLBACK_WAIT_TIME after subscribe connections fail or close, and cancelled by
    // any subscribe CONNECTED and by leaveRoom.
    private final Runnable checkIceErrorTask =
            new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        Constant.getInstance().getLogger().i(TAG, "in checkIceErrorTask call onError");
                        observer.onError(roomName, EngineStatus.RTC_FAILED);
                    }
                }
            };

    // Repeats processIceRestart for the current iceRestartPeerID. Since each sent restart re-posts
    // this task, retries continue until a cancel or until the restart cap reports failure.
    private final Runnable iceRestartTask =
            new Runnable() {
                @Override
                public void run() {
                    Constant.getInstance().getLogger().i(TAG, "in iceRestartTask call processIceRestart");
                    processIceRestart();
                }
            };

    // runs on roomHandler thread.
    private final Handler.Callback roomHandlerCallback =
            new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    // Handler messages are handled one at a time in posting order, so an ADD
                    // posted before a PROCESS is always seen by that PROCESS.
                    switch (msg.what) {
                        case ADD_SUB_STREAM_MSG: {
                            Constant.getInstance().getLogger().i(TAG, "handleMessage ADD_SUB_STREAM_MSG");
                            Stream stream = (Stream) msg.obj;
                            readyToSubStreams.add(stream);
                            return true;
                        }
                        case PROCESS_SUB_STREAM_MSG: {
                            Constant.getInstance().getLogger().i(TAG, "handleMessage PROCESS_SUB_STREAM_MSG");
                            // With single subscription, only the first non-p2p stream is
                            // subscribed and everything else waits. When no non-p2p stream is
                            // queued, all queued streams are subscribed and the queue is cleared.
                            // Example: for [p2p S1, erizo S2, p2p S3], the first PROCESS
                            // subscribes S2. A later PROCESS, sent for example when S2's first
                            // frame arrives, subscribes S1 and S3.
                            if (singleSubscribe) {
                                Stream targetStream = null;
                                for (Stream stream : readyToSubStreams) {
                                    if (stream != null && stream.p2p != true) { // 优先订阅非 p2p 流
                                        targetStream = stream;
                                        break;
                                    }
                                }
                                if (targetStream != null) {
                                    readyToSubStreams.remove(targetStream);
                                    subscribeStream(targetStream);
                                    return true;
                                }
                                for (Stream stream : readyToSubStreams) {
                                    if (stream != null) {
                                        subscribeStream(stream);
                                    }
                                }
                                readyToSubStreams.clear();
                                return true;
                            } else {
                                for (Stream stream : readyToSubStreams) {
                                    if (stream != null) {
                                        subscribeStream(stream);
                                    }
                                }
                                readyToSubStreams.clear();
                                return true;
                            }
                        }
                        case REMOVE_SUB_STREAM_MSG: {
                            Constant.getInstance().getLogger().i(TAG, "handleMessage REMOVE_SUB_STREAM_MSG");
                            Stream stream = (Stream) msg.obj;
                            // Drops a stream that was queued but not yet subscribed. Equality is
                            // whatever Stream.equals defines.
                            if (readyToSubStreams.contains(stream)) {
                                readyToSubStreams.remove(stream);
                            }
                            return true;
                        }
                        // Has no action of its own. leaveRoom still removes any pending message
                        // with this code.
                        case PUBLISH_CHECK_MSG: {

                            return true;
                        }
                    }
                    return false;
                }
            };

    // Multi thread call in signal observer
    private final ToDeskSignalObserver signalObserver =
            new ToDeskSignalObserver() {

                // Queued. Adds the stream to the room setting so getStream and the leave task see
                // it. A stream that is not this client's own is queued through ADD_SUB_STREAM_MSG.
                // When the room is verified, processing is triggered at once, or after 1000 ms for
                // a p2p stream under single subscription. An unverified room keeps the stream
                // queued until setVerified posts the trigger.
                @Override
                public void onAddStream(Stream stream) {
                    if (stream == null) {
                        return;
                    }
                    Log.i(TAG, "onAddStream:" + stream.toString());
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    if (signalClient != null && signalClient.getRoomSetting() != null) {
                                        if (signalClient.getRoomSetting().streams != null) {
                                            signalClient.getRoomSetting().streams.add(stream);
                                        }
                                    }
                                    if (!isPublishedStream(stream.id)) {
                                        synchronized (handlerSync) {
                                            if (roomHandler != null) {
                                                Constant.getInstance().getLogger().i(TAG, "onAddStream handleMessage send ADD_SUB_STREAM_MSG stream id:" + stream.id);
                                                Message message = roomHandler.obtainMessage(ADD_SUB_STREAM_MSG, stream);
                                                roomHandler.sendMessage(message);

                                                if (roomVerified.get()) {
                                                    Message processSubStreamMessage = roomHandler.obtainMessage(PROCESS_SUB_STREAM_MSG);
                                                    if (singleSubscribe && stream.p2p) {
                                                        Constant.getInstance().getLogger().i(TAG, "onAddStream handleMessage sendMessageDelayed PROCESS_SUB_STREAM_MSG");
                                                        roomHandler.sendMessageDelayed(processSubStreamMessage, 1000);
                                                    } else {
                                                        Constant.getInstance().getLogger().i(TAG, "onAddStream handleMessage send PROCESS_SUB_STREAM_MSG");
                                                        roomHandler.sendMessage(processSubStreamMessage);
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_ON_ADDSTREAM.name() + stream.id);
                    taskQueue.add(task);
                }

                // The callbacks with empty bodies here ignore their events.
                @Override
                public void onAttemptReconnect() {}

                @Override
                public void onAutomaticStreamsSubscription() {}

                @Override
                public void onBandwidthAlert() {}

                @Override
                public void onConnect() {}

                @Override
                public void onConnectTimeout() {}

                // Only the first call stamps the end time and success and sets joinedRoom, so
                // signalling reconnects do not change the join report. Every call clears
                // re_ice_restart and cancels the restart timer. A null room setting reports
                // RTC_FAILED. Otherwise a verified presenter with capture ready queues a publish,
                // and every remote stream already in the room is queued for subscription.
                @Override
                public void onConnected(RoomSetting roomSetting) {
                    if (!joinedRoom.get()) {
                        licodeConnectReportMap.put(END_TIME, Long.toString(System.currentTimeMillis()));
                        licodeConnectReportMap.put(STATE, SUCCESS_STATE);
                        joinedRoom.set(true);
                    }

                    signalConnected = true;
                    re_ice_restart = false;

                    synchronized (handlerSync) {
                        if (roomHandler != null) {
                            roomHandler.removeCallbacks(iceRestartTask);
                        }
                    }

                    if (roomSetting == null) {
                        Constant.getInstance().getLogger().i("icerestartcheck", "invoke onConnected:onError");
                        if (observer != null) {
                            observer.onError(roomName, EngineStatus.RTC_FAILED);
                        }
                    } else {
                        /** 开始推流 */
                        if (roomInfo.getRole().equals("presenter") && roomVerified.get() && (!enableVideoCapture || capturerClient != null)) { // 只有在加入房间成功后才会进行推的动作
                            if (pubPCStatus == EngineStatus.NONE) {
                                pubPCStatus = EngineStatus.RTC_FAILED;
                            }
                            if (signalClient != null) {
                                BasicTask task =
                                        new BasicTask() {
                                            @Override
                                            public void run() {
                                                if (Constant.getInstance().getPublishMode() != 0 && Constant.getInstance().getPublishMode() != 2) {
                                                    publishStream(StreamType.P2P_T);
                                                } else {
                                                    publishStream(StreamType.ERIZO_T);
                                                }
                                            }
                                        };
                                task.setSymbol(TaskSymbol.SYMBOL_ENGINE_PUBLISH.name());
                                taskQueue.add(task);
                            }
                        }

                        // hasSubStream becomes true even when no handler exists to receive the
                        // message.
                        boolean hasSubStream = false;
                        for (Stream stream : roomSetting.streams) {
                            if (stream != null && !isPublishedStream(stream.id)) {
                                synchronized (handlerSync) {
                                    if (roomHandler != null) {
                                        Constant.getInstance().getLogger().i(TAG, "onConnected handleMessage send ADD_SUB_STREAM_MSG stream id:" + stream.id);
                                        Message message = roomHandler.obtainMessage(ADD_SUB_STREAM_MSG, stream);
                                        roomHandler.sendMessage(message);
                                    }
                                    hasSubStream = true;
                                }
                            }
                        }

                        if (hasSubStream && roomVerified.get()) {
                            synchronized (handlerSync) {
                                if (roomHandler != null) {
                                    Constant.getInstance().getLogger().i(TAG, "onConnected handleMessage send PROCESS_SUB_STREAM_MSG");
                                    Message message = roomHandler.obtainMessage(PROCESS_SUB_STREAM_MSG);
                                    roomHandler.sendMessage(message);
                                }
                            }
                        }
                    }
                }

                // Records the failure for the leave-time report and sends an immediate failed
                // joinState, which is why reportLicodeConnectInfo stays silent for a failed STATE.
                // Marks signalling as down, so ICE restarts are held back.
                @Override
                public void onConnectionFailed(String reason) {
                    joinedRoomFailed = true;
                    licodeConnectReportMap.put(STATE, FAILED_STATE);
                    licodeConnectReportMap.put(REASON, reason);
                    if (observer != null) {
                        try {
                            JSONObject item = new JSONObject();
                            item.put(STATE, FAILED_STATE);
                            item.put(REASON, reason);
                            HashMap<String, String> extraMap = new HashMap<>();
                            extraMap.put("joinState", item.toString());
                            observer.onReportCustomized(roomName, extraMap);
                        } catch (Exception e) {
                            Constant.getInstance().getLogger().i(TAG, "onConnectionFailed: " + e.toString());
                        }
                    }
                    signalConnected = false;
                }

                // Handles erizo signalling messages. Offers create or reuse a subscribe connection
                // and answer it. Answers are applied only when their session version matches the
                // local offer. Candidates go to whichever connection matches. A sub_disconnected
                // message triggers an ICE restart. Parse errors are logged.
                @Override
                public void onConnectionErizoMessage(final ErizoMessage erizoMessage) {
                    try {
                        String type = erizoMessage.evt.getString("type"); // 根据消息类型进行处理
                        // The offer task finds the pc info by connection id; without one, the
                        // offer is dropped. It reuses a subscribe connection with that pc id or
                        // builds one, disabling long-term reference frames in the config for
                        // sfu-mode streams. It then applies the offer, creates the answer and
                        // sends it back with the stored connection and erizo ids.
                        if (OFFER.equals(type)) {
                            Constant.getInstance().getLogger().i(TAG, "订阅erizo成功===接收到offer====,type:" + type);
                            if (Constant.getInstance().getProgressObserver() != null) {
                                if (!IS_SEND_PERCENT_60) {
                                    Constant.getInstance().getProgressObserver().onProgress(roomName, Constant.LICODE_CONNECT_STEP_4, Constant.PERCENT_60);
                                    IS_SEND_PERCENT_60 = true;
                                }
                            }
                            Constant.getInstance().getLogger().i(TAG, "订阅erizo成功===接收到offer====,after onProgress type:" + type);
                            /** 响应服务器端的erizo */
                            String sdp = erizoMessage.evt.getString("sdp");
                            Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage,sdp:" + sdp);
                            // The time is taken on the signalling thread before queueing, so time
                            // spent waiting in the queue is not counted as SDP exchange time.
                            final Long receivedOfferTime = System.currentTimeMillis();
                            BasicTask task =
                                    new BasicTask() {
                                        @Override
                                        public void run() {
                                            if (signalClient != null) {
                                                PCStreamInfo pcStreamInfoWid = null;
                                                for (PCStreamInfo pcinfo : pcStreamInfoList) {
                                                    if (pcinfo != null && erizoMessage.connectionId.equals(pcinfo.getConnectionId())) {
                                                        pcStreamInfoWid = pcinfo;
                                                        break;
                                                    }
                                                }
                                                if (pcStreamInfoWid == null) {
                                                    return;
                                                }

                                                ToDeskPeerconnection pcClient = null;
                                                for (ToDeskPeerconnection pc : subscribePCList) {
                                                    if (pc != null && pcStreamInfoWid.getPcId().equals(pc.getPeerConnectionId())) {
                                                        // already has pc client
                                                        Constant.getInstance().getLogger().e(TAG, "has created peerconnection for:" + erizoMessage.connectionId);
                                                        pcClient = pc;
                                                        break;
                                                    }
                                                }
                                                /** 收到服务器下发的offer以及连接成功的通知，这时应该创建peerConnection */
                                                RoomSetting roomSetting = signalClient.getRoomSetting();
                                                String pc_id = pcStreamInfoWid.getPcId();
                                                if (pcClient == null && roomSetting != null) {
                                                    Stream stream = getStream(pcStreamInfoWid.getStreamId());
                                                    // A new connection needs the stream from getStream.
                                                    // When the stream is unknown the offer is dropped
                                                    // and no answer is sent.
                                                    if (stream == null) {
                                                        Constant.getInstance().getLogger().e(TAG, "subscribeStream is null return now");
                                                        return;
                                                    }
                                                    Map<String, Object> rtcConfig = roomInfo.getRtcConfigMap();
                                                    if (stream.mode == Constant.SFU_MODE) {
                                                        Constant.getInstance().getLogger().i(TAG, "sfu mode will disable longTermReferenceFrame");
                                                        if (rtcConfig.containsKey("longTermReferenceFrame")) {
                                                            rtcConfig.put("longTermReferenceFrame", 0);
                                                        }
                                                    }
                                                    Constant.getInstance().getLogger().i(TAG, "before create ToDeskPeerconnection,current time:" + System.currentTimeMillis());
                                                    pcClient =
                                                            new ToDeskPeerconnection(
                                                                    context,
                                                                    rootEglBase,
                                                                    factory,
                                                                    rtcObserver,
                                                                    pc_id,
                                                                    false,
                                                                    roomSetting.iceServers,
                                                                    null,
                                                                    rtcConfig);
                                                    if (preferCodec != null) {
                                                        pcClient.setPreferCodec(preferCodec);
                                                    }
                                                    subscribePCList.add(pcClient);
                                                    if (stream.mode == Constant.SFU_MODE) {
                                                        // sfu 模式
                                                        pcClient.setStreamType("sfu");
                                                    } else {
                                                        pcClient.setStreamType(ERIZO);
                                                    }
                                                }
                                                // The order is fixed: the remote offer must be set
                                                // before the answer is created, and the local SDP is
                                                // read only after that. A null local SDP means no
                                                // answer is sent.
                                                pcClient.setRemoteSdp(new SessionDescription(SessionDescription.Type.OFFER, sdp));
                                                pcClient.createAnswer();
                                                SessionDescription localSDP = pcClient.getLocalSdp();

                                                // For subscribes the exchange ends when the offer
                                                // arrives, and ICE timing starts once the answer has
                                                // been created.
                                                if (rtcConnectInfoMap.containsKey(Long.toString(pcStreamInfoWid.getStreamId()))) {
                                                    RtcConnectInfo rtcConnectInfo = rtcConnectInfoMap.get(Long.toString(pcStreamInfoWid.getStreamId()));
                                                    rtcConnectInfo.endTime = receivedOfferTime;
                                                    rtcConnectInfo.ice_start_time = System.currentTimeMillis();
                                                    rtcConnectInfoMap.put(Long.toString(pcStreamInfoWid.getStreamId()), rtcConnectInfo);
                                                }
                                                if (localSDP != null) {
                                                    String erizoId = pcStreamInfoWid.getErizoId();
                                                    String connectionId = pcStreamInfoWid.getConnectionId();
                                                    Constant.getInstance().getLogger().d("icerestartcheck", "订阅erizo成功===发送answer， peer_id:" + connectionId + " erizo_id:" + erizoId);
                                                    Constant.getInstance().getLogger().i(TAG, "订阅erizo成功,发送answer, sdp=====" + localSDP.description);
                                                    signalClient.sendErizoSdp(localSDP.description, connectionId, erizoId, ANSWER);
                                                }
                                            }
                                        }
                                    };
                            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_PROCESS_OFFER.name() + erizoMessage.connectionId + System.currentTimeMillis());
                            taskQueue.add(task);

                        } else if (ANSWER.equals(type)) {
                            String sdp = erizoMessage.evt.getString("sdp");
                            Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage,answer sdp:" + sdp);
                            Constant.getInstance().getLogger().i("answercheck", "erizoMessage.evt:" + erizoMessage.evt.toString());
                            SessionDescription answerSessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
                            String SessionVersionFromErizo = sessionVersionFromErizo(erizoMessage);
                            if (SessionVersionFromErizo == null || !SessionVersionFromErizo.equals(getSessionVersion(answerSessionDescription.description))) {
                                Constant.getInstance().getLogger().d("sdpcheck", "onConnectionErizoMessage  mismatch,return");
                                return;
                            }
                            final long receiveAnswerTime = System.currentTimeMillis();
                            BasicTask task =
                                    new BasicTask() {
                                        @Override
                                        public void run() {
                                            PCStreamInfo pcStreamInfoWid = null;
                                            for (PCStreamInfo pcinfo : pcStreamInfoList) {
                                                if (pcinfo != null && erizoMessage.connectionId.equals(pcinfo.getConnectionId())) {
                                                    pcStreamInfoWid = pcinfo;
                                                    break;
                                                }
                                            }
                                            if (pcStreamInfoWid == null) {
                                                return;
                                            }
                                            if (rtcConnectInfoMap.containsKey(Long.toString(pcStreamInfoWid.getStreamId()))) {
                                                RtcConnectInfo tmpRtcConnectInfo = rtcConnectInfoMap.get(Long.toString(pcStreamInfoWid.getStreamId()));
                                                // For publishes, both the exchange end and the ICE
                                                // start are the moment the answer arrived.
                                                tmpRtcConnectInfo.ice_start_time = tmpRtcConnectInfo.endTime = receiveAnswerTime;
                                                rtcConnectInfoMap.put(Long.toString(pcStreamInfoWid.getStreamId()), tmpRtcConnectInfo);
                                            }
                                            for (ToDeskPeerconnection pc : publishPCList) {
                                                if (pcStreamInfoWid.getPcId().equals(pc.getPeerConnectionId())) {
                                                    // already has pc client
                                                    pc.setRemoteSdp(answerSessionDescription);
                                                    break;
                                                }
                                            }
                                        }
                                    };
                            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_PROCESS_ANSWER.name() + erizoMessage.connectionId + System.currentTimeMillis());
                            taskQueue.add(task);
                        } else if (CANDIDATE.equals(type)) {
                            Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage,type:" + type);
                            String sdpMid = erizoMessage.evt.getString("sdpMid");
                            int sdpMLineIndex = erizoMessage.evt.getInt("sdpMLineIndex");
                            String sdp = erizoMessage.evt.getString("candidate");
                            Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage,candidate:" + erizoMessage.evt.toString());
                            final IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
                            BasicTask task =
                                    new BasicTask() {
                                        @Override
                                        public void run() {
                                            PCStreamInfo pcStreamInfoWid = null;
                                            for (PCStreamInfo pcinfo : pcStreamInfoList) {
                                                if (pcinfo != null && erizoMessage.connectionId.equals(pcinfo.getConnectionId())) {
                                                    pcStreamInfoWid = pcinfo;
                                                    break;
                                                }
                                            }
                                            if (pcStreamInfoWid == null) {
                                                return;
                                            }
                                            ToDeskPeerconnection pcClient = null;
                                            for (ToDeskPeerconnection pc : subscribePCList) {
                                                if (pc != null && pcStreamInfoWid.getPcId().equals(pc.getPeerConnectionId())) {
                                                    pcClient = pc;
                                                    break;
                                                }
                                            }
                                            if (pcClient != null) {
                                                pcClient.addRemoteIceCandidate(iceCandidate);
                                            }
                                            pcClient = null;
                                            for (ToDeskPeerconnection pc : publishPCList) {
                                                if (pc != null && pcStreamInfoWid.getPcId().equals(pc.getPeerConnectionId())) {
                                                    pcClient = pc;
                                                    break;
                                                }
                                            }
                                            if (pcClient != null) {
                                                pcClient.addRemoteIceCandidate(iceCandidate);
                                            }
                                        }
                                    };
                            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_PROCESS_CANDIDATE.name() + erizoMessage.connectionId + System.currentTimeMillis());
                            taskQueue.add(task);

                        } else if (SUB_READY.equals(type)) { // 远端 erizo 订阅就绪后开始视频采集
                            if (erizoMessage.connectionId != null) {
                                remoteErizoSubReady.set(true);
                                processVideoCapture(ERIZO_TYPE);
                            }
                            synchronized (handlerSync) {
                                if (roomHandler != null) {
                                    roomHandler.removeCallbacks(iceRestartTask);
                                }
                            }
                        } else if (SUB_DISCONNECTED.equals(type)) {
                            PCStreamInfo pcStreamInfoWid = null;
                            for (PCStreamInfo pcinfo : pcStreamInfoList) {
                                if (pcinfo != null && erizoMessage.connectionId.equals(pcinfo.getConnectionId())) {
                                    pcStreamInfoWid = pcinfo;
                                    break;
                                }
                            }
                            if (pcStreamInfoWid == null) {
                                return;
                            }
                            iceRestartPeerID = pcStreamInfoWid.getPcId();
                            Constant.getInstance().getLogger().i("icerestartcheck", "sub_disconnected erizo pc id:" + iceRestartPeerID);
                            processIceRestart();

                        } else if (SUB_FAILED.equals(type)) {
                            Constant.getInstance().getLogger().e("icerestartcheck", "erizo sub_failed,");
                            synchronized (handlerSync) {
                                if (roomHandler != null) {
                                    roomHandler.removeCallbacks(iceRestartTask);
                                }
                            }
                            if (observer != null) {
                                observer.onError(roomName, EngineStatus.RTC_FAILED);
                            }
                        }
                    } catch (Exception e) {
                        Constant.getInstance().getLogger().e(TAG, "onConnectionErizoMessage Exception:" + e);
                    }
                }

                @Override
                public void onP2PMessage(final RemoteSDPInfo remoteSDPInfo) {

                    try {
                        String type = remoteSDPInfo.msg.getString("type"); // 根据消息类型进行处理
                        // P2P offer from a publishing peer. The pc id is the peer socket plus the
                        // stream id. The loop does not break, so when several connections match,
                        // the last one is used. A new connection is registered with a p2p pc info,
                        // and then the offer is answered the same way as on the erizo route.
                        if (OFFER.equals(type)) {
                            Constant.getInstance().getLogger().i(TAG, "订阅p2p成功，接收到offer, type:" + type);
                            /** 响应远端 */
                            String sdp = remoteSDPInfo.msg.getString("sdp");
                            Constant.getInstance().getLogger().i(TAG, "onP2PMessage,sdp:" + sdp);
                            final Long receivedOfferTime = System.currentTimeMillis();
                            BasicTask task =
                                    new BasicTask() {
                                        @Override
                                        public void run() {
                                            if (signalClient != null) {
                                                ToDeskPeerconnection pcClient = null;
                                                String pc_id = remoteSDPInfo.peerSocket + remoteSDPInfo.stremId;
                                                for (ToDeskPeerconnection pc : subscribePCList) {
                                                    if (pc != null && pc_id.equals(pc.getPeerConnectionId())) {
                                                        // already has pc client
                                                        Constant.getInstance().getLogger().e(TAG, "has created peerconnection for:" + remoteSDPInfo.peerSocket);
                                                        pcClient = pc;
                                                    }
                                                }
                                                /** 收到远端的offer，这时应该创建peerConnection */
                                                Constant.getInstance().getLogger().i(TAG, "before create Peerconnection for p2p");
                                                RoomSetting roomSetting = signalClient.getRoomSetting();
                                                if (pcClient == null && roomSetting != null) {
                                                    pcClient =
                                                            new ToDeskPeerconnection(
                                                                    context,
                                                                    rootEglBase,
                                                                    factory,
                                                                    rtcObserver,
                                                                    pc_id,
                                                                    false,
                                                                    roomSetting.iceServers,
                                                                    null,
                                                                    roomInfo.getRtcConfigMap());
                                                    if (preferCodec != null) {
                                                        pcClient.setPreferCodec(preferCodec);
                                                    }
                                                    subscribePCList.add(pcClient);
                                                    pcClient.setStreamType(P2P);
                                                    // The pc info is added only when a new connection is
                                                    // made, so a repeat offer does not duplicate it.
                                                    pcStreamInfoList.add(new PCStreamInfo(pc_id, remoteSDPInfo.stremId, remoteSDPInfo.peerSocket));
                                                }
                                                Constant.getInstance().getLogger().i(TAG, "will call for setRemoteSdp p2p");
                                                pcClient.setRemoteSdp(new SessionDescription(SessionDescription.Type.OFFER, sdp));
                                                pcClient.createAnswer();
                                                SessionDescription localSDP = pcClient.getLocalSdp();

                                                if (rtcConnectInfoMap.containsKey(Long.toString(remoteSDPInfo.stremId))) {
                                                    RtcConnectInfo rtcConnectInfo = rtcConnectInfoMap.get(Long.toString(remoteSDPInfo.stremId));
                                                    rtcConnectInfo.endTime = receivedOfferTime;
                                                    rtcConnectInfo.ice_start_time = System.currentTimeMillis();
                                                    rtcConnectInfoMap.put(Long.toString(remoteSDPInfo.stremId), rtcConnectInfo);
                                                }
                                                if (localSDP != null) {
                                                    Constant.getInstance().getLogger().i(TAG, "订阅p2p成功,发送answer, sdp=====" + localSDP.description);
                                                    signalClient.sendP2PSdp(localSDP.description, remoteSDPInfo.stremId, remoteSDPInfo.peerSocket, ANSWER);
                                                }
                                            }
                                        }
                                    };
                            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_PROCESS_OFFER.name() + remoteSDPInfo.stremId + System.currentTimeMillis());
                            taskQueue.add(task);

                        } else if (ANSWER.equals(type)) {
                            String sdp = remoteSDPInfo.msg.getString("sdp");
                            Constant.getInstance().getLogger().i(TAG, "onP2PMessage,answer sdp:" + sdp);
                            SessionDescription answerSessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
                            String pc_id = remoteSDPInfo.peerSocket + remoteSDPInfo.stremId;
                            String SessionVersionFromP2P = sessionVersionFromP2P(pc_id);
                            Constant.getInstance().getLogger().i("icerestartcheck", "onP2PMessage pc_id:" + pc_id);
                            if (SessionVersionFromP2P == null || !SessionVersionFromP2P.equals(getSessionVersion(answerSessionDescription.description))) { // answer
                                // 和 local
                                // description 不是一对，不处理
                                Constant.getInstance().getLogger().d("icerestartcheck", "onP2PMessage  mismatch,return");
                                return;
                            }
                            long receiveAnswerTime = System.currentTimeMillis();
                            if (rtcConnectInfoMap.containsKey(Long.toString(remoteSDPInfo.stremId))) {
                                RtcConnectInfo tmpRtcConnectInfo = rtcConnectInfoMap.get(Long.toString(remoteSDPInfo.stremId));
                                tmpRtcConnectInfo.endTime = receiveAnswerTime;
                                tmpRtcConnectInfo.ice_start_time = receiveAnswerTime;
                                rtcConnectInfoMap.put(Long.toString(remoteSDPInfo.stremId), tmpRtcConnectInfo);
                            }

                            BasicTask task =
                                    new BasicTask() {
                                        @Override
                                        public void run() {
                                            for (ToDeskPeerconnection pc : publishPCList) {
                                                if (pc_id.equals(pc.getPeerConnectionId())) {
                                                    // already has pc client
                                                    pc.setRemoteSdp(answerSessionDescription);
                                                    break;
                                                }
                                            }
                                        }
                                    };
                            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_PROCESS_ANSWER.name() + remoteSDPInfo.stremId + System.currentTimeMillis());
                            taskQueue.add(task);
                        } else if (CANDIDATE.equals(type)) {
                            long receiveCandidateTime = System.currentTimeMillis();
                            String pc_id = remoteSDPInfo.peerSocket + remoteSDPInfo.stremId;
                            JSONObject evt = remoteSDPInfo.msg.getJSONObject("candidate");
                            final IceCandidate iceCandidate = new IceCandidate(evt.getString("sdpMid"), evt.getInt("sdpMLineIndex"), evt.getString("candidate"));

                            BasicTask task =
                                    new BasicTask() {
                                        @Override
                                        public void run() {
                                            ToDeskPeerconnection pcClient = null;
                                            for (ToDeskPeerconnection pc : subscribePCList) {
                                                if (pc != null && pc_id.equals(pc.getPeerConnectionId())) {
                                                    pcClient = pc;
                                                    break;
                                                }
                                            }
                                            if (pcClient != null) {
                                                pcClient.addRemoteIceCandidate(iceCandidate);
                                            }
                                            pcClient = null;
                                            for (ToDeskPeerconnection pc : publishPCList) {
                                                if (pc != null && pc_id.equals(pc.getPeerConnectionId())) {
                                                    pcClient = pc;
                                                    break;
                                                }
                                            }
                                            if (pcClient != null) {
                                                pcClient.addRemoteIceCandidate(iceCandidate);
                                            }
                                        }
                                    };
                            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_PROCESS_CANDIDATE.name() + remoteSDPInfo.stremId + System.currentTimeMillis());
                            taskQueue.add(task);
                        }
                    } catch (Exception e) {
                        Constant.getInstance().getLogger().e(TAG, "onP2PMessage Exception:" + e);
                    }
                }

                @Override
                public void onPublishMe(String peerId, long streamId) {
                    Constant.getInstance().getLogger().i(TAG, "onPublishMe peerId:" + peerId + ",streamId" + streamId);
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    if (localMediaStream == null) {
                                        localStreamCreateTrack();
                                    }
                                    String pc_id = peerId + streamId;
                                    if (signalClient != null && signalClient.getRoomSetting() != null) {
                                        ToDeskPeerconnection pcClient =
                                                new ToDeskPeerconnection(
                                                        context,
                                                        rootEglBase,
                                                        factory,
                                                        rtcObserver,
                                                        pc_id,
                                                        true,
                                                        signalClient.getRoomSetting().iceServers,
                                                        localMediaStream,
                                                        roomInfo.getRtcConfigMap());
                                        if (preferCodec != null) {
                                            pcClient.setPreferCodec(preferCodec);
                                        }
                                        pcStreamInfoList.add(new PCStreamInfo(pc_id, streamId, peerId));
                                        publishPCList.add(pcClient);
                                        pcClient.setStreamType(P2P);
                                        pcClient.createOffer(false);
                                        if (enableAdjustBitrate) {
                                            BitRateAdaptiveSettingHelper.INSTANCE.setEnableAdjust(1);
                                            BitRateAdaptiveSettingHelper.INSTANCE.setCurNetType(1);
                                            pcClient.updateWebrtcGearSetting();
                                        } else {
                                            BitRateAdaptiveSettingHelper.INSTANCE.setEnableAdjust(0);
                                            pcClient.updateWebrtcGearSetting();
                                            Constant.getInstance().getLogger().i(TAG, "enableAdjustBitrate false setRcRtpParametersEnableBitrateAdjust 0");
                                            pcClient.setMaxVideoBitrate(100 * 1024);
                                        }

                                        SessionDescription localSDP = pcClient.getLocalSdp();
                                        RtcConnectInfo rtcConnectInfo = new RtcConnectInfo();
                                        rtcConnectInfo.streamId = streamId;
                                        rtcConnectInfo.connType = P2P_TYPE;
                                        rtcConnectInfo.subscribe = false;
                                        rtcConnectInfo.startTime = System.currentTimeMillis();
                                        rtcConnectInfoMap.put(Long.toString(streamId), rtcConnectInfo);
                                        if (localSDP != null) {
                                            Constant.getInstance().getLogger().i("icerestartcheck", "peerId:" + peerId + ",streamId" + streamId);
                                            Constant.getInstance().getLogger().i(TAG, "发布p2p成功,发送offer, sdp=====" + localSDP.description);
                                            signalClient.sendP2PSdp(localSDP.description, streamId, peerId, OFFER);
                                        }
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_CREATE_OFFER.name() + streamId);
                    taskQueue.add(task);
                }

                @Override
                public void onRemoveStream(long streamId) {
                    if (signalClient != null) {
                        if (!isPublishedStream(streamId)) { // 非自己的推流
                            signalClient.unsubscribe(streamId);
                        }
                    }
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    if (signalClient != null && signalClient.getRoomSetting() != null && signalClient.getRoomSetting().streams != null) {
                                        Stream targetStream = null;
                                        for (Stream stream : signalClient.getRoomSetting().streams) {
                                            if (stream.id == streamId) {
                                                targetStream = stream;
                                                break;
                                            }
                                        }
                                        signalClient.getRoomSetting().streams.remove(targetStream);
                                        synchronized (handlerSync) {
                                            if (targetStream != null && !isPublishedStream(streamId) && roomHandler != null) {

                                                Message message = roomHandler.obtainMessage(REMOVE_SUB_STREAM_MSG, targetStream);
                                                roomHandler.sendMessage(message);
                                            }
                                        }
                                    }
                                    // region pc连接移除,根据流来判断
                                    PCStreamInfo matchedStreamInfo = null;
                                    for (PCStreamInfo pcstreamInfo : pcStreamInfoList) {
                                        if (pcstreamInfo != null && pcstreamInfo.getStreamId() == streamId) {
                                            matchedStreamInfo = pcstreamInfo;
                                            break;
                                        }
                                    }

                                    if (matchedStreamInfo != null) {
                                        ToDeskPeerconnection needRemoveTodeskPC = null;
                                        for (ToDeskPeerconnection pc : subscribePCList) {
                                            if (pc.getPeerConnectionId().equals(matchedStreamInfo.getPcId())) {
                                                needRemoveTodeskPC = pc;
                                                Constant.getInstance().getLogger().i(TAG, "onRemoveStream will destory subscribe peerconnection:" + pc.getPeerConnectionId());
                                                pc.destroy(false);
                                                break;
                                            }
                                        }
                                        // When no connection matched, needRemoveTodeskPC is null,
                                        // and removing null from the list leaves it unchanged.
                                        subscribePCList.remove(needRemoveTodeskPC);
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_ON_REMOVE_STREAM.name() + streamId);
                    taskQueue.add(task);
                }

                @Override
                public void onUnpublishMe(String peerId, long streamId) {

                }

                @Override
                public void onUpdateAttributeStream(String streamId, boolean enabled) {

                }

                @Override
                public void onUpdateStreams() {

                }

                // Treated as a failure of the whole engine.
                @Override
                public void onForwardFallback() {
                    if (observer != null) {
                        observer.onError(roomName, EngineStatus.RTC_FAILED);
                    }
                }

                @Override
                public void onForwardReget() {
                    if (observer != null) {
                        observer.onForwardReGet(roomName);
                    }
                }

                @Override
                public void onDisconnect() {

                }

                @Override
                public void onReconnecting() {}

                @Override
                public void onReconnect() {}

                @Override
                public void onReconnectError() {}

                @Override
                public void onReconnectFailed() {}

                @Override
                public void onErizoMessage() {}

                @Override
                public void onJoinNotification() {}

                @Override
                public void onLeaveNotification() {}

                @Override
                public void onDataStream() {}

                @Override
                public void onError() {}
            };

    private final TodeskRtcObserver rtcObserver =
            new TodeskRtcObserver() {
                // Stores the codec at once so getUsedCodec sees it, then queues the observer
                // report. A null codec is ignored.
                @Override
                public void onUpdateUsedCodec(String codec, String peerID
                ) {
                    if (codec == null) {
                        return;
                    }
                    usedCodec = codec;
                    Log.d(TAG, "onUpdateUsedCodec,use:" + codec);
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    CodecAttribute codecAttribute = getUsedCodec();
                                    if (codecAttribute != null && observer != null) {
                                        observer.onUpdateUsedCodec(roomName, codecAttribute);
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_UPDATE_USED_CODEC.name());
                    taskQueue.add(task);
                }

                // Only the first list is processed. Each name becomes a CodecCapacity: VP8 with
                // remote SOFTWARE, H264 with remote HARDWARE, and a local HARD_SOFT_BOTH when
                // isDecoderSupportedHardware finds a hardware decoder, SOFTWARE otherwise. Other
                // names get only codec_name. Later calls re-send the cached list.
                @Override
                public void onUpdateRemoteVideoCodecs(List<String> codecs, String pc_id
                ) {
                    if (codecs == null) {
                        return;
                    }
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    if (remoteSupportedCodecs != null) {
                                        if (observer != null) {
                                            observer.onUpdateRemoteVideoCodecs(roomName, remoteSupportedCodecs);
                                        }
                                        return;
                                    }

                                    remoteSupportedCodecs = new ArrayList<CodecCapacity>();
                                    for (String codec : codecs) {
                                        CodecCapacity codecCapacity = new CodecCapacity();
                                        codecCapacity.codec_name = codec;
                                        Log.d(TAG, "onUpdateRemoteVideoCodecs,support:" + codec);
                                        if (VP8.equals(codec)) {

                                            codecCapacity.remote_encoder_type = CodecSupportedType.SOFTWARE;
                                            if (isDecoderSupportedHardware(VP8MIMETYPE)) {
                                                codecCapacity.local_decoder_type = CodecSupportedType.HARD_SOFT_BOTH;
                                            } else {
                                                codecCapacity.local_decoder_type = CodecSupportedType.SOFTWARE;
                                            }
                                        } else if (H264.equals(codec)) {
                                            codecCapacity.remote_encoder_type = CodecSupportedType.HARDWARE;
                                            if (isDecoderSupportedHardware("video/avc")) {
                                                codecCapacity.local_decoder_type = CodecSupportedType.HARD_SOFT_BOTH;
                                            } else {
                                                codecCapacity.local_decoder_type = CodecSupportedType.SOFTWARE;
                                            }
                                        }
                                        remoteSupportedCodecs.add(codecCapacity);
                                    }
                                    if (observer != null) {
                                        observer.onUpdateRemoteVideoCodecs(roomName, remoteSupportedCodecs);
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_UPDATE_CODEC.name());
                    taskQueue.add(task);
                }

                // Reports room-level data-channel changes rather than per-connection ones. A
                // connect is reported only when no connection was connected before it, and the map
                // is updated after that check. A non-connected state is stored first and reported
                // only when no connection remains connected. Example: A connects and kConnected is
                // reported; B connects, nothing; A closes, nothing because B is still connected; B
                // closes and its state is reported. Repeats of the last reported state are
                // suppressed.
                @Override
                public void onUpdateDataChannelState(String pc_id, DataChannelState state
                ) {
                    Constant.getInstance().getLogger().i(TAG, "onUpdateDataChannelState,id:" + pc_id + ",state:" + state);
                    if (state == DataChannelState.kConnected) {
                        boolean anyOther = false;
                        for (Map.Entry<String, DataChannelState> entry : dataChannelStateConcurrentHashMap.entrySet()) {
                            if (entry == null) {
                                continue;
                            }
                            if (entry.getValue() == DataChannelState.kConnected) {
                                anyOther = true;
                                break;
                            }
                        }
                        if (!anyOther && reportedDataChannelState != state) {
                            if (observer != null) {
                                observer.onUpdateDataChannelState(roomName, state, roomInfo.getRole().equals("viewer"));
                            }
                            reportedDataChannelState = state;
                        }
                        dataChannelStateConcurrentHashMap.put(pc_id, state);
                    } else {
                        dataChannelStateConcurrentHashMap.put(pc_id, state);
                        boolean anyOther = false;
                        for (Map.Entry<String, DataChannelState> entry : dataChannelStateConcurrentHashMap.entrySet()) {
                            if (entry == null) {
                                continue;
                            }
                            if (entry.getValue() == DataChannelState.kConnected) {
                                anyOther = true;
                                break;
                            }
                        }

                        if (!anyOther && reportedDataChannelState != state) {
                            if (observer != null) {
                                observer.onUpdateDataChannelState(roomName, state, roomInfo.getRole().equals("viewer"));
                            }
                            reportedDataChannelState = state;
                        }
                    }
                }

                // Audio levels are queued. Each symbol carries the current time, so every update
                // gets its own task symbol.
                @Override
                public void onUpdateInputAudioLevel(String id, String pc_id, int audioLevel) {
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "onUpdateInputAudioLevel room:" + roomName + " audioLevel:" + audioLevel);
                                    if (observer != null) {
                                        observer.onLocalInputAudioLevel(roomName, audioLevel);
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_UPDATE_INPUT_AUDIO_LEVEL.name() + System.currentTimeMillis());
                    taskQueue.add(task);
                }

                @Override
                public void onUpdateOutputAudioLevel(String pc_id, String pc_muilt_stream_id, int audioLevel) {
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "onUpdateOutputAudioLevel room:" + roomName + " audioLevel:" + audioLevel);
                                    if (observer != null) {
                                        observer.onRemoteOutputAudioLevel(roomName, audioLevel);
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_UPDATE_OUTPUT_AUDIO_LEVEL.name() + System.currentTimeMillis());
                    taskQueue.add(task);
                }

                // Adds "StreamId" to the caller's stats map when the pc id is known, before
                // forwarding it unchanged otherwise.
                @Override
                public void onUpdateRtcData(String id, Map<String, String> stats, boolean isPublish
                ) {
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    for (PCStreamInfo pcstreamInfo : pcStreamInfoList) {
                                        if (pcstreamInfo != null && id.equals(pcstreamInfo.getPcId())) {
                                            long streamId = pcstreamInfo.getStreamId();
                                            stats.put("StreamId", Long.toString(streamId));
                                            break;
                                        }
                                    }

                                    Log.d(TAG, "report connect stats");
                                    for (Map.Entry<String, String> entry : stats.entrySet()) {
                                        Log.d(TAG, "key:" + entry.getKey() + ",value:" + entry.getValue());
                                    }
                                    if (observer != null) {
                                        observer.onUpdateRtcData(roomName, stats, isPublish);
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_REPORT_UPDATE_STATS.name() + id);
                    taskQueue.add(task);
                }

                // The final stats for a connection are the last event that uses its pc info, so
                // the entry is removed here after the stream id has been added to the stats.
                @Override
                public void onFinalStats(String pc_id, Map<String, String> stats, boolean isPublish
                ) {
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    PCStreamInfo matchedStreamInfo = null;
                                    for (PCStreamInfo pcstreamInfo : pcStreamInfoList) {
                                        if (pcstreamInfo != null && pc_id.equals(pcstreamInfo.getPcId())) {
                                            matchedStreamInfo = pcstreamInfo;
                                            long streamId = pcstreamInfo.getStreamId();
                                            stats.put("StreamId", Long.toString(streamId));
                                            break;
                                        }
                                    }
                                    if (matchedStreamInfo != null) {
                                        // 停止检测
                                        pcStreamInfoList.remove(matchedStreamInfo);
                                    }

                                    Log.d(TAG, "report connect stats");
                                    for (Map.Entry<String, String> entry : stats.entrySet()) {
                                        Log.d(TAG, "key:" + entry.getKey() + ",value:" + entry.getValue());
                                    }

                                    if (observer != null) {
                                        observer.onReportConnectStats(roomName, stats, isPublish);
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_REPORT_FINAL_STATS.name() + pc_id);
                    taskQueue.add(task);
                }

                // Same pc-to-stream lookup as onUpdateRtcData, forwarded as periodic stats.
                @Override
                public void onPeriodStats(String pc_id, Map<String, String> stats, boolean isPublish) {
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    for (PCStreamInfo pcstreamInfo : pcStreamInfoList) {
                                        if (pcstreamInfo != null && pc_id.equals(pcstreamInfo.getPcId())) {
                                            long streamId = pcstreamInfo.getStreamId();
                                            stats.put("StreamId", Long.toString(streamId));
                                            break;
                                        }
                                    }

                                    Log.d(TAG, "report period stats");
                                    for (Map.Entry<String, String> entry : stats.entrySet()) {
                                        Log.d(TAG, "key:" + entry.getKey() + ",value:" + entry.getValue());
                                    }

                                    if (observer != null) {
                                        observer.onReportPeriodStats(roomName, stats, isPublish);
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_REPORT_PERIOD_STATS.name() + pc_id);
                    taskQueue.add(task);
                }

                // Appends the event to the stream's report entry, which lists it under "selected".
                // Events for unknown pc ids, or for streams without an entry, are dropped.
                @Override
                public void onSelectedCandidatePair(String pcId,
                                                    CandidatePairChangeEvent selectCandidate) {
                    BasicTask task = new BasicTask() {
                        @Override
                        public void run() {
                            PCStreamInfo findStreamInfo = null;
                            for (PCStreamInfo streamInfo : pcStreamInfoList) {
                                if (streamInfo.getPcId().equals(pcId)) {
                                    findStreamInfo = streamInfo;
                                    break;
                                }
                            }
                            if (findStreamInfo != null) {
                                String streamId = Long.toString(findStreamInfo.getStreamId());
                                if (rtcConnectInfoMap.containsKey(streamId)) {
                                    RtcConnectInfo rtcConnectInfo = rtcConnectInfoMap.get(streamId);
                                    rtcConnectInfo.events.add(selectCandidate);
                                }
                            }

                        }
                    };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_ON_SELECTED_CANDIDATE_PAIR.name());
                    taskQueue.add(task);
                }

                // ICE changes are queued so processIceStateChanged runs in order with the tasks
                // that create and destroy connections.
                @Override
                public void onIceConnectionChange(IceStateChangedInfo iceInfo) {
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    processIceStateChanged(iceInfo);
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_PROCESS_ICE_STATE_CHANGE.name() + iceInfo.getState() + System.currentTimeMillis());
                    taskQueue.add(task);
                }

                // Sends each local candidate to signalling. The first candidate also reports the
                // 70 progress step. Every pc info with this pc id is checked, and the stream must
                // be found by getStream, otherwise nothing is sent. P2P streams send the raw
                // candidate to the peer. Erizo streams prefix "a=" when it is missing and send
                // with the connection and erizo ids.
                @Override
                public void onIceCandidate(String id, final IceCandidate candidate
                ) {
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    if (Constant.getInstance().getProgressObserver() != null) {
                                        if (!IS_SEND_PERCENT_70) {
                                            Constant.getInstance().getProgressObserver().onProgress(roomName, Constant.LICODE_CONNECT_STEP_5, Constant.PERCENT_70);
                                            IS_SEND_PERCENT_70 = true;
                                        }
                                    }

                                    for (PCStreamInfo pcStreamInfo : pcStreamInfoList) {
                                        if (pcStreamInfo != null && id.equals(pcStreamInfo.getPcId())) {
                                            Stream stream = getStream(pcStreamInfo.getStreamId());
                                            if (stream != null) {
                                                if (stream.p2p) {
                                                    if (signalClient != null) {
                                                        try {
                                                            JsonObject jsonCandidate = new JsonObject();
                                                            String sdp = candidate.sdp;
                                                            jsonCandidate.addProperty("sdpMLineIndex", candidate.sdpMLineIndex);
                                                            jsonCandidate.addProperty("sdpMid", candidate.sdpMid);
                                                            jsonCandidate.addProperty("candidate", candidate.sdp);
                                                            JSONObject json = new JSONObject();
                                                            json.put("sdpMLineIndex", candidate.sdpMLineIndex);
                                                            json.put("sdpMid", candidate.sdpMid);
                                                            json.put("candidate", sdp);
                                                            Constant.getInstance().getLogger().i("candidate", "will send p2p candidate:" + json.toString());
                                                            signalClient.sendP2PCandidate(json, pcStreamInfo.getStreamId(), pcStreamInfo.getConnectionId());
                                                        } catch (Exception e) {
                                                            Constant.getInstance().getLogger().e("candidate", "send p2p candidate Exception:" + e);
                                                        }
                                                    }
                                                } else {
                                                    if (signalClient != null) {
                                                        try {
                                                            JsonObject jsonCandidate = new JsonObject();
                                                            String sdp = candidate.sdp;
                                                            if (!sdp.startsWith("a=")) {
                                                                sdp = "a=" + candidate.sdp;
                                                            }
                                                            jsonCandidate.addProperty("sdpMLineIndex", candidate.sdpMLineIndex);
                                                            jsonCandidate.addProperty("sdpMid", candidate.sdpMid);
                                                            jsonCandidate.addProperty("candidate", candidate.sdp);
                                                            Constant.getInstance().getLogger().i(TAG, "will send erizo candidate:" + jsonCandidate.toString());
                                                            JSONObject json = new JSONObject();
                                                            json.put("sdpMLineIndex", candidate.sdpMLineIndex);
                                                            json.put("sdpMid", candidate.sdpMid);
                                                            json.put("candidate", sdp); // modify
                                                            // candidate
                                                            Constant.getInstance().getLogger().i(TAG, "will send erizo candidate:" + json.toString());
                                                            signalClient.sendErizoCandidate(json, pcStreamInfo.getConnectionId(), pcStreamInfo.getErizoId());
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_ON_ICE_CANDIDATE.name() + candidate.toString());
                    taskQueue.add(task);
                }

                // Any connection-level failure is reported as RTC_FAILED, and description is only
                // logged.
                @Override
                public void onFailure(String id, String description
                ) {
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    Constant.getInstance().getLogger().w(TAG, description);
                                    if (observer != null) {
                                        Constant.getInstance().getLogger().i("icerestartcheck", "invoke onFailure:onError");
                                        observer.onError(roomName, EngineStatus.RTC_FAILED);
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_ON_RTC_ERROR.name() + id);
                    taskQueue.add(task);
                }

                // Handles only tracks on subscribe connections. It announces each track once per
                // room through onNewVideoTrack and attaches a ToDeskVideoSink that renders to the
                // observer. For erizo-backed connections under single subscription, the sink's
                // first frame posts PROCESS_SUB_STREAM_MSG, which subscribes the streams that were
                // waiting.
                @Override
                public void onAddVideoTrack(String peer_id, VideoTrack videoTrack
                ) {
                    if (peer_id == null || videoTrack == null) {
                        Log.w(TAG, "onAddVideoTrack invalid peer_id or track");
                        return;
                    }
                    Log.d(TAG, "onAddVideoTrack track id=" + videoTrack.id() + " peer id=" + peer_id);
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    // 只处理订阅连接上的轨道
                                    boolean valid = false;
                                    for (ToDeskPeerconnection pc : subscribePCList) {
                                        if (pc != null && pc.getPeerConnectionId().equals(peer_id)) {
                                            valid = true;
                                            break;
                                        }
                                    }
                                    if (!valid) {
                                        return;
                                    }

                                    valid = false;

                                    // valid is reused: now it means the connection's pc info has
                                    // an erizo id. P2P pc infos have none.
                                    for (PCStreamInfo pcStreamInfo : pcStreamInfoList) {
                                        if (pcStreamInfo.getPcId().equals(peer_id)) {
                                            String erizoId = pcStreamInfo.getErizoId();
                                            if (erizoId != null) {
                                                valid = true;
                                            }
                                            break;
                                        }
                                    }
                                    ToDeskVideoSink videoSink = new ToDeskVideoSink();
                                    videoSink.setObserver(observer);
                                    videoSink.setPeerId(peer_id);
                                    VideoTrackInfo info = new VideoTrackInfo();

                                    info.setPeer(roomName);
                                    try {
                                        info.setSource(videoTrack.id());
                                    } catch (Exception e) {
                                        Constant.getInstance().getLogger().e(TAG, "onAddVideoTrack get id Exception:" + e.getMessage());
                                        return;
                                    }
                                    videoSink.setTrackInfo(info);
                                    // A repeated track is not announced again, but it still gets a
                                    // new sink.
                                    boolean trackAlreadyExist = false;
                                    for (VideoTrackInfo trackInfo : receivedVideoTrackInfos) {
                                        if (trackInfo != null) {
                                            if (info.getPeer().equals(trackInfo.getPeer()) && info.getSource().equals(trackInfo.getSource())) {
                                                trackAlreadyExist = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!trackAlreadyExist) {
                                        receivedVideoTrackInfos.add(info);
                                        if (observer != null) {
                                            observer.onNewVideoTrack(info);
                                        }
                                    }

                                    if (valid && singleSubscribe) {
                                        videoSink.setFirstFrameCallback(
                                                new FirstFrameArrivedCallback() {
                                                    @Override
                                                    public void onFirstFrameArrived() {
                                                        if (singleSubscribe) {
                                                            BasicTask task =
                                                                    new BasicTask() {
                                                                        @Override
                                                                        public void run() {
                                                                            synchronized (handlerSync) {
                                                                                if (roomHandler != null) {
                                                                                    Constant.getInstance().getLogger().i(TAG, "FirstFrameArrivedCallback handleMessage send PROCESS_SUB_STREAM_MSG");
                                                                                    Message message = roomHandler.obtainMessage(PROCESS_SUB_STREAM_MSG);
                                                                                    roomHandler.sendMessage(message);
                                                                                }
                                                                            }
                                                                        }
                                                                    };

                                                            task.setSymbol(TaskSymbol.SYMBOL_ENGINE_SUBSCRIBE.name());
                                                            taskQueue.add(task);
                                                        }
                                                    }
                                                });
                                    }

                                    try {
                                        Constant.getInstance().getLogger().i(TAG, "onAddVideoTrack add sink");
                                        videoTrack.addSink(videoSink);
                                    } catch (Exception e) {
                                        Constant.getInstance().getLogger().e(TAG, "onAddVideoTrack add sink Exception:" + e.getMessage());
                                        return;
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_ON_ADD_VIDEO_TRACK.name() + peer_id + videoTrack.id());
                    taskQueue.add(task);
                }

                // Reports removal only for tracks that were announced. The entry stays in
                // receivedVideoTrackInfos.
                @Override
                public void onRemoveVideoTrack(String peer_id, VideoTrack videoTrack
                ) {
                    if (peer_id == null || videoTrack == null) {
                        return;
                    }
                    BasicTask task =
                            new BasicTask() {
                                @Override
                                public void run() {
                                    VideoTrackInfo info = new VideoTrackInfo();
                                    info.setPeer(roomName);
                                    try {
                                        info.setSource(videoTrack.id());
                                    } catch (Exception e) {
                                        Constant.getInstance().getLogger().e(TAG, "onRemoveVideoTrack get id Exception:" + e.getMessage());
                                        return;
                                    }
                                    boolean trackExist = false;
                                    for (VideoTrackInfo trackInfo : receivedVideoTrackInfos) {
                                        if (trackInfo != null) {
                                            if (info.getPeer().equals(trackInfo.getPeer()) && info.getSource().equals(trackInfo.getSource())) {
                                                trackExist = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (trackExist && observer != null) {
                                        observer.onRemoveVideoTrack(info);
                                    }
                                }
                            };
                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_ON_REMOVE_VIDEO_TRACK.name() + System.currentTimeMillis());
                    taskQueue.add(task);
                }

                // Data-channel messages are passed straight through on the calling thread, flagged
                // with whether this client is a viewer.
                @Override
                public void onDataChannelMessage(String pcId, ByteBuffer data) {
                    if (observer != null) {
                        observer.onDataChannelMessage(roomName, data, roomInfo.getRole().equals("viewer"));
                    }
                }

                @Override
                public void onDataChannelReadyForSend(String pcId) {
                    if (observer != null) {
                        observer.onDataChannelReadyForSend(roomName, "viewer".equals(roomInfo.getRole()));
                    }
                }

                // Level is ignored. A presenter with allowP2P2Erizo whose active publish is p2p
                // ("1") starts an erizo publish and sets switch2Erizo. When that erizo connection
                // connects, the p2p publish connections are torn down. Repeated poor-network
                // events before then start further erizo publishes.
                @Override
                public void onConnectionNetworkPoor(int level) {
                    BasicTask task = new BasicTask() {
                        @Override
                        public void run() {
                            if (allowP2P2Erizo && "presenter".equals(roomInfo.getRole()) && "1".equals(currentPublishConnectType)) { // p2p 网络差时切换到 erizo
                                publishStream(StreamType.ERIZO_T);
                                switch2Erizo = true;
                            }
                        }
                    };

                    task.setSymbol(TaskSymbol.SYMBOL_ENGINE_ON_NETWORK_POOR.name() + System.currentTimeMillis());
                    taskQueue.add(task);
                }

                @Override
                public void onDataChannelSuggestFragmentSize(String peerId, int mtu) {
                    if (observer != null) {
                        observer.onDataChannelSuggestFragmentSize(roomName, mtu);
                    }
                }
            };

    // what codes for roomHandler messages. Only roomHandlerCallback interprets them, and leaveRoom
    // removes pending messages with all four.
    private static final int ADD_SUB_STREAM_MSG = 1;
    private static final int PROCESS_SUB_STREAM_MSG = 2;
    private static final int REMOVE_SUB_STREAM_MSG = 3;
    private static final int PUBLISH_CHECK_MSG = 4;
}
