/*
 * Runs this side of a WebRTC session inside a signaling room, and the caller writes to its data
 * channel through sendData and sendDataByFileTransport. joinFileTransRoom connects a SignalClient.
 * When the room setting arrives, a "presenter" publishes a video stream over erizo or p2p, and
 * every stream it did not publish is queued through roomHandler and subscribed. Signaling
 * callbacks and peer-connection callbacks become BasicTask objects on taskQueue, which create and
 * drive the ToDeskPeerconnection instances held in subscribePCList and publishPCList. PCStreamInfo
 * records tie each pc id, a connection or peer id followed by the decimal stream id, to its stream
 * and signaling ids. On ICE CONNECTED that pc becomes currentPeerconnection and, depending on its
 * kind, rival pcs are dropped; setHandlerThread must precede joinFileTransRoom for any
 * subscription to happen.
 */
package com.valdeto.zulerengine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonObject;
import com.valdeto.zulerengine.model.AckInfo;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.VideoTrackInfo;

public class ToDeskFileTransRoom {
    private final String TAG = "ToDeskFileTransRoom";

    private String roomName;
    private ToDeskObserver observer;
    private PeerConnectionFactory factory;
    private Context context;
    private EglBase rootEglBase;
    /**
     * Peer connections that answer offers, one per pc id: erizo or sfu subscriptions made in the
     * erizo OFFER task and p2p subscriptions made in the p2p OFFER task. ICE handling removes the
     * ones that lose to a connected pc, and leaveFileTransRoom destroys and clears all of them.
     */
    private final List<ToDeskPeerconnection> subscribePCList = Collections.synchronizedList(new ArrayList<ToDeskPeerconnection>());
    /**
     * Peer connections that make offers: one per erizo publish ack and one per onPublishMe request
     * from a remote peer. Answers are applied only to pcs found here, while remote candidates are
     * matched against both lists.
     */
    private final List<ToDeskPeerconnection> publishPCList = Collections.synchronizedList(new ArrayList<ToDeskPeerconnection>());
    /**
     * Links each pc id to its stream id, its connection or peer socket id and, for erizo, its
     * erizo id. The pc id is the connection or peer id with the decimal stream id appended, so
     * connection "c1" and stream 7 give "c17". Every lookup from a signaling message or a pc
     * callback goes through this list.
     */
    private final List<PCStreamInfo> pcStreamInfoList = Collections.synchronizedList(new ArrayList<PCStreamInfo>());
    private MediaStream localMediaStream;
    /**
     * Placeholder Stream objects for what this side publishes; each is added before the publish
     * request goes out and gets its id and p2p flag from the ack. isPublishedStream reads it to
     * tell own streams from remote ones when subscribing, unsubscribing or unpublishing.
     */
    private final List<Stream> localPubStreams = new CopyOnWriteArrayList<>();
    /**
     * Streams waiting to be subscribed. Only roomHandlerCallback adds to it, removes from it or
     * drains it, so every change happens on the handler thread.
     */
    private final List<Stream> readyToSubStreams = Collections.synchronizedList(new ArrayList<Stream>());
    private final List<VideoTrackInfo> receivedVideoTrackInfos = Collections.synchronizedList(new ArrayList<VideoTrackInfo>());

    private RoomJoinInfo roomInfo;
    private ValdetoCapturerClient capturerClient;
    private SignalClient signalClient = null;
    /**
     * Queue that most signaling and pc callbacks hand their work to as BasicTask objects, each
     * tagged with a symbol naming the action plus an id or a timestamp. The constructor cleans and
     * starts it, and leaveFileTransRoom cleans it again before adding its teardown task.
     */
    private final TaskQueue taskQueue = new TaskQueue(1);
    private boolean IS_SEND_PERCENT_70 = false;
    private boolean IS_SEND_PERCENT_60 = false;

    private static final String CONN_TYPE = "conn_type";
    private static final String COST_TIME = "time";
    private static final String END_TIME = "end_time";
    private static final String ERROR_TIMEOUT = "connect timeout";
    private static final String ESTIMATED_DISCONNECTED_TIME = "estimatedDisconnectedTimeMs";
    private static final String LAST_DATA_RECEIVED = "lastDataReceivedMs";
    private static final String START_TIME = "start_time";
    private static final String STATE = "state";

    //连接类型
    private static final String ERIZO_TYPE = "0";
    /**
     * String codes for the connection type, matching RtcConnectInfo.connType and
     * IceStateChangedInfo.getConnectType(). The ICE handler treats "0" as erizo and any other
     * value as a direct p2p path.
     */
    private static final String P2P_TYPE = "1";

    private boolean receivedOffer;
    private boolean createdOffer;

    private AtomicBoolean joinedRoom = new AtomicBoolean(false);
    private boolean joinedRoomFailed = false;
    private String iceRestartPeerID = null;
    private boolean signalConnected = false;
    private boolean re_ice_restart = false;
    private static int MAX_RESTART_TIME = 2;
    public static int restartTimes = 0;
    /**
     * Set false by joinFileTransRoom and true by leaveFileTransRoom under handlerSync. While it is
     * true, an ICE failure or closure does not arm checkIceErrorTask.
     */
    private boolean roomLeaved = false;
    /**
     * When non-null, it is passed to setPreferCodec on each new erizo or sfu subscribe pc and on
     * each p2p publish pc created for onPublishMe. p2p subscribe pcs and erizo publish pcs are
     * created without it.
     */
    private String preferCodec = null;

    private SurfaceTextureHelper surfaceTextureHelper = null;
    private VideoSource videoSource = null;
    private VideoTrack localVideoTrack = null;

    private final String LOCAL_STREAM_LABEL = "desktop-stream";
    private final String ERIZO = "erizo";
    private final String P2P = "p2p";
    private final String H264 = "H264";
    private final String VP8 = "VP8";
    private final String VP8MIMETYPE = "video/x-vnd.on2.vp8";
    private final String HISIDECODERPREFIX = "OMX.hisi.video.decoder";

    private final String OFFER = "offer";
    private final String ANSWER = "answer";
    private final String CANDIDATE = "candidate";
    private final String SUB_READY = "sub_ready";
    private final String SUB_DISCONNECTED = "sub_disconnected";
    private final String SUB_FAILED = "sub_failed";
    private static final String LOCAL = "local";
    private static final String REMOTE = "remote";
    private static final String REASON = "reason";
    private static final String SELECTED_PAIR = "selected";
    private static final String SUCCESS_STATE = "1";
    private static final String FAILED_STATE = "-1";
    private List<CodecCapacity> remoteSupportedCodecs = null;
    private String usedCodec = null;
    /**
     * Subscribe and publish pc status. The first subscribe or publish attempt moves each from NONE
     * to RTC_FAILED, and ICE CONNECTED sets RTC_CONNECTED. The FAILED handlers look for a spare pc
     * only when the matching status is RTC_CONNECTED.
     */
    private EngineStatus subPCStatus = EngineStatus.NONE;
    private EngineStatus pubPCStatus = EngineStatus.NONE;
    /**
     * Outcome of the last subscribe request's signaling ack: SIGNAL_SUB_SUCCESS, or
     * SIGNAL_SUB_FAILED for an erizo subscribe whose ack flag is null or false.
     */
    private EngineStatus subStatus = EngineStatus.NONE;
    private static final long ICE_RESTART_DELAY = 10_000;
    /**
     * Milliseconds between losing the last connected subscribe pc and checkIceErrorTask reporting
     * RTC_FAILED. A subscribe pc that reaches CONNECTED within that window cancels the report.
     */
    private static final long FALLBACK_WAIT_TIME = 3000;
    private final int DELAY_TIME = 4000;
    private ScheduledExecutorService scheduleExecutor = Executors.newScheduledThreadPool(1);
    private long lastCaptureTime = -1;
    private long lastCapturedFrames = -1;
    private boolean enableCheckSub = false;
    /**
     * The pc that sendData and sendDataByFileTransport write to. ICE CONNECTED sets it to the pc
     * that connected. An ICE failure with a connected spare swaps it by compareAndSet, but only if
     * it still held the failed pc. Leaving the room sets it to null.
     */
    private AtomicReference<ToDeskPeerconnection> currentPeerconnection = new AtomicReference<>(null);
    /**
     * Last data channel state passed to the observer, so the same state is not reported twice in a
     * row.
     */
    private DataChannelState reportedDataChannelState = DataChannelState.kUnknown;
    /**
     * Latest data channel state per pc id. The room reports one combined state, and that state
     * reaches the observer only while no other recorded pc is kConnected.
     */
    private ConcurrentHashMap<String, DataChannelState> dataChannelStateConcurrentHashMap = new ConcurrentHashMap<>();
    /**
     * When true, PROCESS_SUB_STREAM_MSG subscribes one non-p2p stream ahead of the p2p ones, and
     * onAddStream delays processing of a p2p stream by one second.
     */
    private boolean singleSubscribe = false;//订阅单pc
    /**
     * Set when an erizo sub_ready message that carries a connection id arrives.
     */
    private AtomicBoolean remoteErizoSubReady = new AtomicBoolean(false);//远端erizo订阅就绪
    /**
     * Join report values: onConnectionFailed stores the failed state "-1" under "state" and the
     * failure text under "reason".
     */
    private ConcurrentHashMap<String, String> licodeConnectReportMap = new ConcurrentHashMap<>();
    /**
     * Connection timing per stream, keyed by the decimal stream id string, so stream 7 uses "7".
     * subscribeStream and onPublishMe create the entry with startTime, and the offer or answer
     * handler then sets endTime and ice_start_time. onSelectedCandidatePair appends candidate pair
     * events. An offer or answer for a stream without an entry leaves the map unchanged.
     */
    private ConcurrentHashMap<String, RtcConnectInfo> rtcConnectInfoMap = new ConcurrentHashMap<>();

    //双通道发布
    private boolean allowP2P2Erizo=false;//网络差时允许从p2p切换到erizo
    /**
     * With publish mode 2, while this is true, two things happen. A connected erizo publish, with
     * no switch flag set, also starts a p2p publish. An erizo publish that fails before ever
     * connecting falls back to p2p instead of reporting an error.
     */
    private boolean useP2P = true;//publishMode为2时发布p2p

    private boolean useErizoReconnect = false;
    private boolean useP2PReconnect = false;
    /**
     * Connect type of the last publish pc to reach ICE CONNECTED. onConnectionNetworkPoor starts
     * an erizo publish only while it equals P2P_TYPE.
     */
    private String currentPublishConnectType = ERIZO_TYPE;
    /**
     * Set when a poor network moved publishing from p2p to erizo. When the new erizo pc connects,
     * this flag makes the handler unpublish and destroy the other publish pcs instead of adding a
     * p2p publish.
     */
    private boolean switch2Erizo = false;//标识从p2p切换到了erizo
    /**
     * Checked together with switch2Erizo by the erizo publish CONNECTED branch. While set, it also
     * lets getStream fall back to this side's own placeholders.
     */
    private boolean switch2Sfu = false;//标识从erizo切换到了sfu
    private boolean enableRemoteAudio = false;
    private boolean enableVideoCapture = true;
    private static boolean onlySubscribeErizo = false;//只订阅erizo


    /**
     * Message codes for roomHandlerCallback. ADD queues a stream in readyToSubStreams, PROCESS
     * subscribes from that queue, REMOVE drops a pending stream, and PUBLISH_CHECK is accepted
     * with no action.
     */
    private static final int ADD_SUB_STREAM_MSG = 1;
    private static final int PROCESS_SUB_STREAM_MSG = 2;
    private static final int REMOVE_SUB_STREAM_MSG = 3;
    private static final int PUBLISH_CHECK_MSG = 4;

    /**
     * Thread supplied through setHandlerThread. joinFileTransRoom starts it if needed and builds
     * roomHandler on its looper; without it no subscription message is ever sent.
     */
    private HandlerThread handlerThread = null;
    /**
     * Null until joinFileTransRoom runs and again after leaveFileTransRoom. Every send or post
     * checks it for null inside handlerSync.
     */
    private Handler roomHandler = null;
    /**
     * Lock guarding roomHandler, handlerThread and roomLeaved, so a message cannot be posted to a
     * handler that leaveFileTransRoom is clearing.
     */
    private final Object handlerSync = new Object();

    /**
     * Posted with a FALLBACK_WAIT_TIME delay when a subscribe pc fails or closes and none is left
     * CONNECTED. It is removed when a subscribe pc reaches CONNECTED or when the room is left. It
     * runs on roomHandler's thread and reports RTC_FAILED for the room.
     */
    private final Runnable checkIceErrorTask = () -> {
        if (observer != null) {
            Constant.getInstance().getLogger().i(TAG, "in checkIceErrorTask call onError");
            observer.onError(roomName, EngineStatus.RTC_FAILED);
        }
    };

    /**
     * Only stores the inputs and starts taskQueue with nothing pending; no network work happens
     * until joinFileTransRoom. roomName comes from roomInfo.getRoom() and tags every observer
     * callback.
     */
    public ToDeskFileTransRoom(Context context, PeerConnectionFactory factory, RoomJoinInfo roomInfo, ToDeskObserver observer) {
        this.context = context;
        this.factory = factory;
        this.roomInfo = roomInfo;
        this.observer = observer;
        this.roomName = roomInfo.getRoom();
        taskQueue.cleanTaskQueue();
        taskQueue.start();
    }

    //o= Sessionid
    private String getSessionVersion(String sdp) {
        String[] strings = sdp.split("\r\n");
        String secondLineStr = strings[1];
        Log.d(TAG, "secondLine:" + secondLineStr);
        if (secondLineStr.startsWith("o=")) {
            String sessionId = secondLineStr.substring(2, secondLineStr.length() - 1);
            if (sessionId != null) {
                String[] values = sdp.split(" ");
                if (values.length > 3) {
                    Log.d(TAG, "sessionId:" + values[2]);
                    return values[2];
                }
            }
        }
        return null;
    }

    /**
     * Finds a stream by id in the signal client's room setting. If that misses and switch2Sfu is
     * set, it also searches this side's published placeholders. It returns null when there is no
     * signal client or no match; onIceCandidate then skips the pc, and the erizo OFFER task then
     * picks the "erizo" stream type.
     */
    private Stream getStream(long streamId) {
        Stream streamObj = null;
        if (signalClient != null) {
            RoomSetting roomInfo = signalClient.getRoomSetting();
            if (roomInfo != null && roomInfo.streams != null) {
                for (Stream stream : roomInfo.streams) {
                    if (stream != null && stream.id == streamId) {
                        streamObj = stream;
                        break;
                    }
                }
            }
            //还需要查看是否是sfu mode
            if (switch2Sfu && streamObj == null && localPubStreams != null) {
                for (Stream stream : localPubStreams) {
                    if (stream != null && stream.id == streamId) {
                        Constant.getInstance().getLogger().i(TAG, "in localPubStreams find stream:" + streamId);
                        streamObj = stream;
                        break;
                    }
                }
            }
        }
        return streamObj;
    }

    /**
     * True when the id belongs to one of this side's publish placeholders. It decides between
     * unPublish and unsubscribe, and it keeps own streams out of the subscribe queue.
     */
    private boolean isPublishedStream(long streamId) {
        boolean isPublished = false;
        for (Stream stream : localPubStreams) {
            if (stream != null && stream.id == streamId) {
                isPublished = true;
                break;
            }
        }
        return isPublished;
    }

    /**
     * Session version of the local offer held by the publish pc with this p2p pc id. It is null
     * when no publish pc has that id, and the p2p ANSWER is then dropped.
     */
    private String sessionVersionFromP2P(String pcId) {
        String sdp = null;
        for (ToDeskPeerconnection pc : publishPCList) {
            if (pcId.equals(pc.getPeerConnectionId())) {
                sdp = pc.getLocalDescription().description;
                break;
            }
        }
        if (sdp == null) {
            return null;
        }
        return getSessionVersion(sdp);
    }

    /**
     * Session version of the local offer behind an erizo message: the connection id picks the
     * PCStreamInfo, and its pc id picks the publish pc. It is null when either lookup fails, and
     * the erizo ANSWER is then dropped.
     */
    private String sessionVersionFromErizo(ErizoMessage erizoMessage) {
        PCStreamInfo pcStreamInfo = null;
        synchronized (pcStreamInfoList) {
            for (PCStreamInfo it : pcStreamInfoList) {
                if (it != null && erizoMessage.connectionId.equals(it.getConnectionId())) {
                    pcStreamInfo = it;
                    break;
                }
            }
        }
        if (pcStreamInfo == null) {
            return null;
        }

        String sdp = null;
        // A copy taken under the list's lock, so that no lock is held while the connection is asked.
        for (ToDeskPeerconnection pc : new ArrayList<>(publishPCList)) {
            if (pcStreamInfo.getPcId().equals(pc.getPeerConnectionId())) {
                sdp = pc.getLocalDescription().description;
                break;
            }
        }
        if (sdp == null) {
            return null;
        }
        return getSessionVersion(sdp);
    }


    /**
     * Starts a subscription. An RtcConnectInfo with the start time is stored under the stream id,
     * then the signal client is asked for a p2p or an erizo subscribe. A p2p ack only marks
     * success; the remote peer then sends an offer, and onP2PMessage creates the pc for it. An
     * erizo ack carries the connection and erizo ids, and the queued task records them as the
     * PCStreamInfo that the erizo OFFER task needs to find its pc id. Without a signal client
     * nothing is recorded.
     */
    private void subscribeStream(final Stream stream) {
        if (signalClient == null) {
            Constant.getInstance().getLogger().e(TAG,
                    "signalClient is null return");
            return;
        }
        // Marks the subscribe side failed from the first attempt on. Only ICE CONNECTED on a
        // subscribe pc moves it to RTC_CONNECTED.
        if (subPCStatus == EngineStatus.NONE) {
            subPCStatus = EngineStatus.RTC_FAILED;
        }

        if (stream.p2p) {
            Constant.getInstance().getLogger().i(TAG,
                    "subscribeStream licode optimization:" + singleSubscribe + ",will call subscribeP2P");
            RtcConnectInfo rtcConnectInfo = new RtcConnectInfo();
            rtcConnectInfo.streamId = stream.id;
            rtcConnectInfo.connType = P2P_TYPE;
            rtcConnectInfo.subscribe = true;
            rtcConnectInfo.startTime = System.currentTimeMillis();
            rtcConnectInfoMap.put(Long.toString(stream.id), rtcConnectInfo);
            signalClient.subscribeP2P(stream.id, args -> {
                Log.d(TAG, "subscribeP2P ack");
                subStatus = EngineStatus.SIGNAL_SUB_SUCCESS;
            });
        } else {
            Constant.getInstance().getLogger().i(TAG,
                    "subscribeStream licode optimization:" + singleSubscribe + ",will call subscribeErizo");
            RtcConnectInfo rtcConnectInfo = new RtcConnectInfo();
            rtcConnectInfo.streamId = stream.id;
            rtcConnectInfo.connType = ERIZO_TYPE;
            rtcConnectInfo.subscribe = true;
            rtcConnectInfo.startTime = System.currentTimeMillis();
            rtcConnectInfoMap.put(Long.toString(stream.id), rtcConnectInfo);
            signalClient.subscribeErizo(stream.id, args -> {
                // A null or false first ack argument means the subscribe was refused; no PCStreamInfo is
                // recorded, so later erizo offers for it are ignored.
                if (args[0] == null || !(boolean) args[0]) {
                    subStatus = EngineStatus.SIGNAL_SUB_FAILED;
                    return;
                }
                // The ack is read by position: success flag, then connection id, then erizo id.
                AckInfo ackInfo = new AckInfo((boolean) args[0], (String) args[1], (String) args[2]);
                BasicTask task = new BasicTask() {
                    @Override
                    public void run() {
                        // Same pc id scheme as the publish side: connection id "c1" plus stream 5
                        // gives "c15".
                        String pc_id = ackInfo.connectionId + stream.id;
                        pcStreamInfoList.add(new PCStreamInfo(pc_id, stream.id, ackInfo.connectionId, ackInfo.erizoId));

                    }
                };
                // The symbol carries the stream id, so each subscribe task gets its own tag.
                task.setSymbol(TaskSymbol.SYMBOL_ENGINE_ON_SUBSCRIBE.name() + stream.id);
                taskQueue.add(task);

                Log.d(TAG, "subscribeErizo ack");
                subStatus = EngineStatus.SIGNAL_SUB_SUCCESS;
            });
        }
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * 加入文件传互房间
     */
    public void joinFileTransRoom() {
        // Rebuilds roomHandler from handlerThread under handlerSync and clears roomLeaved. It then
        // replaces any earlier signal client with a new one and connects it. The room setting
        // arrives later through signalObserver.onConnected.
        synchronized (handlerSync) {
            roomLeaved = false;
            if (handlerThread != null) {
                try {
                    // A thread that has already run and ended is not alive, and starting it again
                    // throws. The catch then leaves roomHandler null.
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

        // A second join disconnects and drops the old client before the new one connects.
        if (signalClient != null) {
            signalClient.disconnect();
            signalClient = null;
        }
        Constant.getInstance().getLogger().i(TAG, "文件传输sctp 开始加入房间===:" + roomInfo.getEcAddress());
        signalClient = new SignalClient(roomInfo, signalObserver);
        // The signal client gets the same handler thread that roomHandler runs on.
        signalClient.setHandlerThread(handlerThread);
        signalClient.connect();
    }

    /**
     * Receives room signaling from SignalClient. Offers, answers, candidates, stream changes and
     * publish requests become taskQueue tasks, and stream subscription is routed through
     * roomHandler messages. Failures reach the observer as RTC_FAILED or as a customized report.
     */
    private final ToDeskSignalObserver signalObserver = new ToDeskSignalObserver() {
        @Override
        public void onConnected(final RoomSetting roomInfo) {
            // A connect without a room setting is treated as an RTC failure.
            if (roomInfo == null) {
                Constant.getInstance().getLogger().i(TAG, "invoke onConnected:onError");
                if (observer != null) {
                    observer.onError(roomName, EngineStatus.RTC_FAILED);
                }
            } else {
                boolean hasNewSub = false;
                // Only the "presenter" role publishes. Publish mode 0 or 2 starts with erizo and
                // any other mode with p2p. With mode 2, the erizo CONNECTED handler adds the p2p
                // publish later.
                if (ToDeskFileTransRoom.this.roomInfo.getRole().equals("presenter")) {
                    if (pubPCStatus == EngineStatus.NONE) {
                        pubPCStatus = EngineStatus.RTC_FAILED;
                    }
                    if (signalClient != null) {
                        BasicTask basicTask = new BasicTask() {
                            @Override
                            public void run() {
                                int publishMode = Constant.getInstance().getPublishMode();
                                if (publishMode == 0 || publishMode == 2) {
                                    publishStream(StreamType.ERIZO_T);
                                } else {
                                    publishStream(StreamType.P2P_T);
                                }
                            }
                        };
                        basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_PUBLISH.name());
                        taskQueue.add(basicTask);
                    }
                }
                // Each stream already in the room that is not one of this side's placeholders gets
                // an ADD message, and one PROCESS message follows. The handler therefore
                // subscribes them as a batch after all are queued. Without roomHandler nothing is
                // subscribed. roomInfo here is the RoomSetting parameter, not the room's join
                // info.
                for (Stream stream : roomInfo.streams) {
                    if (stream != null && !isPublishedStream(stream.id)) {
                        hasNewSub = true;
                        synchronized (handlerSync) {
                            if (roomHandler != null) {
                                Constant.getInstance().getLogger().i(TAG, "onConnected handleMessage send ADD_SUB_STREAM_MSG stream id:" + stream.id);
                                Message msg = roomHandler.obtainMessage(ADD_SUB_STREAM_MSG, stream);
                                roomHandler.sendMessage(msg);
                            }
                        }
                    }
                }

                if (hasNewSub) {
                    synchronized (handlerSync) {
                        if (roomHandler != null) {
                            Constant.getInstance().getLogger().i(TAG, "onConnected handleMessage send PROCESS_SUB_STREAM_MSG");
                            Message msg = roomHandler.obtainMessage(PROCESS_SUB_STREAM_MSG);
                            roomHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }

        @Override
        public void onForwardReget() {
            //重新获取转发
            if (observer != null) {
                observer.onForwardReGet(roomName);
            }
        }

        @Override
        public void onForwardFallback() {
            if (observer != null) {
                observer.onError(roomName, EngineStatus.RTC_FAILED);
            }
        }

        // Handles one erizo message by type. Parse failures are rethrown as RuntimeException,
        // which onConnectionErizoMessage catches, so a malformed message is dropped without
        // effect.
        private void processMessage(String type, final ErizoMessage msg) {
            switch (type) {
                case OFFER:
                    Constant.getInstance().getLogger().i(TAG, "订阅erizo成功===接收到offer====,after onProgress type:" + type);
                    String sdp = null;
                    try {
                        sdp = msg.evt.getString("sdp");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage,sdp:" + sdp);

                    //记录当前时间
                    Long receivedOfferTime = System.currentTimeMillis();

                    // The arrival time was taken before queuing, so time spent waiting in
                    // taskQueue is not counted before the offer.
                    String finalSdp = sdp;
                    BasicTask basicTask = new BasicTask() {
                        @Override
                        public void run() {
                            if (signalClient == null) {
                                return;
                            }
                            //记录在pcStreamInfoList中放入已经订阅了的pcid
                            PCStreamInfo pcStreamInfo = null;
                            // No PCStreamInfo for this connection id means the subscribe ack was
                            // refused or its task has not run yet. The offer is then dropped.
                            for (PCStreamInfo it : pcStreamInfoList) {
                                if (it != null && msg.connectionId.equals(it.getConnectionId())) {
                                    pcStreamInfo = it;
                                    break;
                                }
                            }
                            if (pcStreamInfo == null) {
                                return;
                            }

                            // An offer for a pc id that already has a subscribe pc is applied to
                            // that pc instead of creating a second one.
                            ToDeskPeerconnection pcClient = null;
                            for (ToDeskPeerconnection pc : subscribePCList) {

                                if (pc != null && pcStreamInfo.getPcId().equals(pc.getPeerConnectionId())) {
                                    pcClient = pc;
                                    Constant.getInstance().getLogger().e(TAG, "has created peerconnection for:" + msg.connectionId);
                                    break;
                                }
                            }
                            RoomSetting roomInfo = signalClient.getRoomSetting();
                            String pc_id = pcStreamInfo.getPcId();
                            // A new pc is created only when the room setting is known, using its
                            // ICE servers and the join info's rtc config.
                            if (pcClient == null && roomInfo != null) {
                                Stream findStream = getStream(pcStreamInfo.getStreamId());
                                // This branch only logs.
                                if (findStream != null && findStream.mode == Constant.SFU_MODE) {
                                    //sfu mode now
                                    Constant.getInstance().getLogger().i(TAG, "sfu mode will disable longTermReferenceFrame");
                                }
                                Constant.getInstance().getLogger().i(TAG, "before create ToDeskPeerconnection,current time:" + System.currentTimeMillis());
                                pcClient = new ToDeskPeerconnection(context, rootEglBase, factory, rtcObserver,
                                        pc_id, false, roomInfo.iceServers, null, ToDeskFileTransRoom.this.roomInfo.getRtcConfigMap());
                                if (preferCodec != null) {
                                    pcClient.setPreferCodec(preferCodec);
                                }

                                // The pc is registered before the offer is applied. Its stream
                                // type drives SDP handling inside the pc: "sfu" when the stream's
                                // mode is SFU_MODE, otherwise "erizo", which includes the case
                                // where getStream finds nothing.
                                subscribePCList.add(pcClient);
                                //sdp处理是根据当前streamType
                                if (findStream != null && findStream.mode == Constant.SFU_MODE) {
                                    pcClient.setStreamType("sfu");
                                } else {
                                    pcClient.setStreamType("erizo");
                                }
                            }
                            // The offer is applied, an answer is created, and the answer is read
                            // back through getLocalSdp. It is sent only when non-null.
                            pcClient.setRemoteSdp(new SessionDescription(SessionDescription.Type.OFFER, finalSdp));
                            pcClient.createAnswer();
                            final SessionDescription sdp = pcClient.getLocalSdp();
                            //记录当前时间
                            if (rtcConnectInfoMap.containsKey(Long.toString(pcStreamInfo.getStreamId()))) {
                                // In the stream's timing entry, endTime becomes the offer's
                                // arrival and ice_start_time the moment the answer was produced.
                                RtcConnectInfo rtcConnectInfo = rtcConnectInfoMap.get(Long.toString(pcStreamInfo.getStreamId()));
                                rtcConnectInfo.endTime = receivedOfferTime;
                                rtcConnectInfo.ice_start_time = System.currentTimeMillis();
                                rtcConnectInfoMap.put(Long.toString(pcStreamInfo.getStreamId()), rtcConnectInfo);
                            }
                            if (sdp != null) {
                                String erizoId = pcStreamInfo.getErizoId();
                                String peerId = pcStreamInfo.getConnectionId();
                                Constant.getInstance().getLogger().d(TAG, "订阅erizo成功===发送answer， peer_id:" + peerId + " erizo_id:" + erizoId);
                                Constant.getInstance().getLogger().i(TAG, "订阅erizo成功,发送answer, sdp=====" + sdp.description);
                                // The answer goes back to erizo with the stored connection id as
                                // peer id and the erizo id from the subscribe ack.
                                signalClient.sendErizoSdp(sdp.description, peerId, erizoId, "answer");
                            }
                        }
                    };
                    // Symbols carry the connection id and the current time, so two offers for one
                    // connection get different tags.
                    basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_PROCESS_OFFER.name() + msg.connectionId + System.currentTimeMillis());
                    taskQueue.add(basicTask);
                    break;
                // The session version check runs on the signaling callback, before anything is
                // queued. The answer is kept only when its token equals the one in the local offer
                // of the publish pc mapped from this connection id. For a local offer whose o=
                // line is "o=- 42 2 IN IP4 ...", an answer with "o=- 77 2 ..." passes and one with
                // "o=- 77 3 ..." is dropped.
                case ANSWER:
                    String sdp_2 = null;
                    try {
                        sdp_2 = msg.evt.getString("sdp");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage,answer sdp:" + sdp_2);
                    Constant.getInstance().getLogger().i("answercheck", "erizoMessage.evt:" + msg.evt.toString());
                    String finalSdp_2 = sdp_2;
                    SessionDescription remoteSessionDescription_2 = new SessionDescription(SessionDescription.Type.ANSWER, finalSdp_2);
                    String sessionVersionFromErizo = sessionVersionFromErizo(msg);
                    boolean equals = sessionVersionFromErizo != null && sessionVersionFromErizo.equals(getSessionVersion(remoteSessionDescription_2.description));
                    if (sessionVersionFromErizo != null && equals) {
                        //记录时间
                        long receiveAnswerTime = System.currentTimeMillis();
                        BasicTask basicTask_2 = new BasicTask() {
                            @Override
                            public void run() {
                                PCStreamInfo pcStreamInfo = null;
                                for (PCStreamInfo it : pcStreamInfoList) {
                                    if (it != null && msg.connectionId.equals(it.getConnectionId())) {
                                        pcStreamInfo = it;
                                        break;
                                    }
                                }
                                if (pcStreamInfo == null) {
                                    return;
                                }
                                // Both timing fields get the answer's arrival time, captured
                                // before queuing.
                                if (rtcConnectInfoMap.containsKey(Long.toString(pcStreamInfo.getStreamId()))) {
                                    RtcConnectInfo rtcConnectInfo = rtcConnectInfoMap.get(Long.toString(pcStreamInfo.getStreamId()));
                                    rtcConnectInfo.ice_start_time = receiveAnswerTime;
                                    rtcConnectInfo.endTime = receiveAnswerTime;
                                    rtcConnectInfoMap.put(Long.toString(pcStreamInfo.getStreamId()), rtcConnectInfo);
                                }
                                // The answer is applied only to a publish pc; subscribe pcs answer
                                // offers and never take an answer here.
                                for (ToDeskPeerconnection pc : publishPCList) {
                                    if (pcStreamInfo.getPcId().equals(pc.getPeerConnectionId())) {
                                        pc.setRemoteSdp(remoteSessionDescription_2);
                                        break;
                                    }
                                }
                            }
                        };
                        basicTask_2.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_PROCESS_ANSWER.name() + msg.connectionId + System.currentTimeMillis());
                        taskQueue.add(basicTask_2);
                    } else {
                        Constant.getInstance().getLogger().d("sdpcheck", "onConnectionErizoMessage  mismatch,return");
                    }
                    break;
                // Erizo candidates carry sdpMid, sdpMLineIndex and candidate at the top level of
                // evt.
                case CANDIDATE:
                    Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage,type:" + type);
                    String sdpMid = null;
                    String candidate = null;
                    int sdpMLineIndex = 0;
                    try {
                        sdpMid = msg.evt.getString("sdpMid");
                        sdpMLineIndex = msg.evt.getInt("sdpMLineIndex");
                        candidate = msg.evt.getString("candidate");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage,candidate:" + msg.evt.toString());
                    IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, candidate);
                    BasicTask basicTask_1 = new BasicTask() {
                        @Override
                        public void run() {
                            PCStreamInfo pcStreamInfo = null;
                            for (PCStreamInfo it : pcStreamInfoList) {
                                if (it != null && msg.connectionId.equals(it.getConnectionId())) {
                                    pcStreamInfo = it;
                                    break;
                                }
                            }
                            if (pcStreamInfo == null) {
                                return;
                            }
                            ToDeskPeerconnection pcClient = null;
                            // The candidate goes to the subscribe pc and to the publish pc with
                            // this pc id, whichever exist. A message whose connection id has no
                            // PCStreamInfo, or whose pc id is in neither list, is dropped.
                            for (ToDeskPeerconnection pc : subscribePCList) {
                                if (pc != null && pcStreamInfo.getPcId().equals(pc.getPeerConnectionId())) {
                                    pcClient = pc;
                                    break;
                                }
                            }
                            if (pcClient != null) {
                                pcClient.addRemoteIceCandidate(iceCandidate);
                            }
                            pcClient = null;
                            for (ToDeskPeerconnection pc : publishPCList) {
                                if (pc != null && pcStreamInfo.getPcId().equals(pc.getPeerConnectionId())) {
                                    pcClient = pc;
                                    break;
                                }
                            }
                            if (pcClient != null) {
                                pcClient.addRemoteIceCandidate(iceCandidate);
                            }
                        }
                    };
                    basicTask_1.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_PROCESS_CANDIDATE.name() + msg.connectionId + System.currentTimeMillis());
                    taskQueue.add(basicTask_1);
                    break;
                // Only the flag is set; no pc work follows.
                case SUB_READY:
                    if (msg.connectionId != null) {
                        remoteErizoSubReady.set(true);
                    }
                    break;
                // Unlike the cases above, this runs on the signaling callback rather than on
                // taskQueue. An unknown connection id returns without effect; a known one records
                // its pc id in iceRestartPeerID.
                case SUB_DISCONNECTED:
                    PCStreamInfo pcStreamInfo = null;
                    for (PCStreamInfo it : pcStreamInfoList) {
                        if (it != null && msg.connectionId.equals(it.getConnectionId())) {
                            pcStreamInfo = it;
                            break;
                        }
                    }
                    if (pcStreamInfo == null) {
                        return;
                    }
                    iceRestartPeerID = pcStreamInfo.getPcId();
                    Constant.getInstance().getLogger().i(TAG, "sub_disconnected erizo pc id:" + iceRestartPeerID);
                    break;
                // Reported at once as RTC_FAILED, with no attempt to use another pc.
                case SUB_FAILED:
                    Constant.getInstance().getLogger().e(TAG, "erizo sub_failed,");
                    if (observer != null) {
                        observer.onError(roomName, EngineStatus.RTC_FAILED);
                    }
                    break;
                default:
                    break;
            }
        }

        // Each erizo message is routed by its "type" field. Any exception thrown while routing,
        // including a missing type or a parse failure rethrown by processMessage, is caught here
        // and the message is dropped.
        @Override
        public void onConnectionErizoMessage(final ErizoMessage msg) {
            try {
                String type = msg.evt.getString("type");
                processMessage(type, msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void onErizoMessage() {

        }

        // Handles p2p signaling from another peer. The pc id is the peer socket id followed by the
        // stream id, the same scheme onPublishMe uses, so an answer or candidate finds the pc
        // built for that peer and stream. Parse failures are rethrown and caught by the outer
        // catch, which drops the message.
        @Override
        public void onP2PMessage(RemoteSDPInfo msg) {
            try {
                String type = msg.msg.getString("type");
                switch (type) {
                    case OFFER:
                        Constant.getInstance().getLogger().i(TAG, "订阅p2p成功，接收到offer, type:" + type);
                        String sdp = null;
                        try {
                            sdp = msg.msg.getString("sdp");
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        Constant.getInstance().getLogger().i(TAG, "onP2PMessage,sdp:" + sdp);

                        //记录当前时间
                        Long receivedOfferTime = System.currentTimeMillis();

                        String finalSdp = sdp;
                        BasicTask basicTask = new BasicTask() {
                            @Override
                            public void run() {
                                if (signalClient == null) {
                                    return;
                                }
                                ToDeskPeerconnection pcClient = null;
                                String pc_id = msg.peerSocket + msg.stremId;
                                // There is no break here, so if several subscribe pcs shared the
                                // id, the last one in the list would be used.
                                for (ToDeskPeerconnection pc : subscribePCList) {

                                    if (pc != null && pc_id.equals(pc.getPeerConnectionId())) {
                                        pcClient = pc;
                                        Constant.getInstance().getLogger().e(TAG, "has created peerconnection for:" + msg.peerSocket);
                                    }

                                }
                                Constant.getInstance().getLogger().i(TAG, "before create Peerconnection for p2p");

                                RoomSetting roomInfo = signalClient.getRoomSetting();
                                // In the erizo path the subscribe ack records PCStreamInfo; here
                                // the p2p pc and its PCStreamInfo are created together when the
                                // offer arrives, without an erizo id and without a preferred
                                // codec.
                                if (pcClient == null && roomInfo != null) {
                                    pcClient = new ToDeskPeerconnection(context, rootEglBase, factory, rtcObserver,
                                            pc_id, false, roomInfo.iceServers, null, ToDeskFileTransRoom.this.roomInfo.getRtcConfigMap());
                                    subscribePCList.add(pcClient);
                                    pcClient.setStreamType("p2p");
                                    pcStreamInfoList.add(new PCStreamInfo(pc_id, msg.stremId, msg.peerSocket));
                                }
                                Constant.getInstance().getLogger().i(TAG, "will call for setRemoteSdp p2p");
                                pcClient.setRemoteSdp(new SessionDescription(SessionDescription.Type.OFFER, finalSdp));
                                //然后，创建answer
                                pcClient.createAnswer();
                                final SessionDescription sdp = pcClient.getLocalSdp();
                                //记录当前时间
                                if (rtcConnectInfoMap.containsKey(Long.toString(msg.stremId))) {
                                    RtcConnectInfo rtcConnectInfo = rtcConnectInfoMap.get(Long.toString(msg.stremId));
                                    rtcConnectInfo.endTime = receivedOfferTime;
                                    rtcConnectInfo.ice_start_time = System.currentTimeMillis();
                                    rtcConnectInfoMap.put(Long.toString(msg.stremId), rtcConnectInfo);
                                }
                                if (sdp != null) {
                                    Constant.getInstance().getLogger().i(TAG, "订阅p2p成功,发送answer, sdp=====" + sdp.description);
                                    // The answer is sent back to the offering peer socket for this
                                    // stream.
                                    signalClient.sendP2PSdp(sdp.description, msg.stremId, msg.peerSocket, "answer");
                                }
                            }
                        };
                        basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_PROCESS_OFFER.name() + msg.stremId + System.currentTimeMillis());
                        taskQueue.add(basicTask);
                        break;
                    // Matched like the erizo answer, but the publish pc is found directly by pc
                    // id. The timing entry is updated on the signaling thread, and only the
                    // applying of the answer is queued.
                    case ANSWER:
                        String sdp_2 = null;
                        try {
                            sdp_2 = msg.msg.getString("sdp");
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        Constant.getInstance().getLogger().i(TAG, "onP2PMessage,answer sdp:" + sdp_2);
                        String finalSdp_2 = sdp_2;
                        SessionDescription remoteSessionDescription_2 = new SessionDescription(SessionDescription.Type.ANSWER, finalSdp_2);
                        String pc_id = msg.peerSocket + msg.stremId;
                        String sessionVersionFromP2P = sessionVersionFromP2P(pc_id);
                        Constant.getInstance().getLogger().i(TAG, "onP2PMessage pc_id:" + pc_id);
                        boolean equals = sessionVersionFromP2P != null && sessionVersionFromP2P.equals(getSessionVersion(remoteSessionDescription_2.description));
                        if (sessionVersionFromP2P != null && equals) {
                            long receiveAnswerTime = System.currentTimeMillis();//接收到answer的当前时间，也是连接建立的时间
                            if (rtcConnectInfoMap.containsKey(Long.toString(msg.stremId))) {
                                RtcConnectInfo rtcConnectInfo = rtcConnectInfoMap.get(Long.toString(msg.stremId));
                                rtcConnectInfo.endTime = receiveAnswerTime;
                                rtcConnectInfo.ice_start_time = receiveAnswerTime;
                                rtcConnectInfoMap.put(Long.toString(msg.stremId), rtcConnectInfo);
                            }
                            BasicTask basicTask_2 = new BasicTask() {
                                @Override
                                public void run() {
                                    for (ToDeskPeerconnection pc : publishPCList) {
                                        if (pc_id.equals(pc.getPeerConnectionId())) {
                                            pc.setRemoteSdp(remoteSessionDescription_2);
                                            break;
                                        }
                                    }
                                }
                            };
                            basicTask_2.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_PROCESS_ANSWER.name() + msg.stremId + System.currentTimeMillis());
                            taskQueue.add(basicTask_2);

                        } else {
                            Constant.getInstance().getLogger().d(TAG, "onP2PMessage  mismatch,return");
                        }
                        break;
                    // p2p candidates arrive nested under a "candidate" object, unlike erizo ones.
                    case CANDIDATE:
                        JSONObject candidateData = null;
                        try {
                            candidateData = msg.msg.getJSONObject("candidate");
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        long receivedCandidate = System.currentTimeMillis();
                        String pc_id_1 = msg.peerSocket + msg.stremId;
                        IceCandidate iceCandidate = null;
                        try {
                            iceCandidate = new IceCandidate(candidateData.getString("sdpMid"),
                                    candidateData.getInt("sdpMLineIndex"), candidateData.getString("candidate"));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        final IceCandidate finalIceCandidate = iceCandidate;
                        BasicTask basicTask_1 = new BasicTask() {
                            @Override
                            public void run() {
                                // As with erizo candidates, the candidate is added to whichever
                                // subscribe or publish pc has this id.
                                ToDeskPeerconnection pcClient = null;
                                //还应该判断哪个peerconnection
                                for (ToDeskPeerconnection pc : subscribePCList) {
                                    if (pc != null && pc_id_1.equals(pc.getPeerConnectionId())) {
                                        pcClient = pc;
                                        break;
                                    }
                                }
                                if (pcClient != null) {
                                    pcClient.addRemoteIceCandidate(finalIceCandidate);
                                }
                                pcClient = null;
                                for (ToDeskPeerconnection pc : publishPCList) {
                                    if (pc != null && pc_id_1.equals(pc.getPeerConnectionId())) {
                                        pcClient = pc;
                                        break;
                                    }
                                }
                                if (pcClient != null) {
                                    pcClient.addRemoteIceCandidate(finalIceCandidate);
                                }
                            }
                        };
                        basicTask_1.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_PROCESS_CANDIDATE.name() + msg.stremId + System.currentTimeMillis());
                        taskQueue.add(basicTask_1);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onDisconnect() {

        }

        // Records the failed join in licodeConnectReportMap and reports it to the observer under
        // the key "joinState", as a JSON string such as {"state":"-1","reason":"timeout"}. A
        // failure to build that report is only logged. The signal is then marked as not connected.
        @Override
        public void onConnectionFailed(String reason) {
            joinedRoomFailed = true;
            licodeConnectReportMap.put(STATE, FAILED_STATE);
            licodeConnectReportMap.put(REASON, reason);
            if (observer != null) {
                try {
                    JSONObject joinState = new JSONObject();
                    joinState.put(STATE, FAILED_STATE);
                    joinState.put(REASON, reason);
                    Map<String, String> map = new HashMap<>();
                    map.put("joinState", joinState.toString());
                    observer.onReportCustomized(roomName, map);
                } catch (Exception e) {
                    Constant.getInstance().getLogger().i(TAG, "onConnectionFailed: " + e.toString());
                }
            }
            signalConnected = false;
        }

        @Override
        public void onConnect() {

        }

        @Override
        public void onConnectTimeout() {

        }

        @Override
        public void onReconnect() {

        }

        @Override
        public void onReconnecting() {

        }

        @Override
        public void onReconnectFailed() {

        }

        @Override
        public void onReconnectError() {
        }

        @Override
        public void onAttemptReconnect() {

        }

        @Override
        public void onDataStream() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onJoinNotification() {

        }

        @Override
        public void onLeaveNotification() {

        }

        // Handles a stream leaving the room. A remote stream is unsubscribed right away. A queued
        // task then removes the stream from the room setting, drops it from the pending subscribe
        // queue through a REMOVE message, and destroys its subscribe pc. The pc is found through
        // the first PCStreamInfo with that stream id; without one, only the room setting and the
        // queue are updated.
        @Override
        public void onRemoveStream(final long streamId) {
            if (signalClient != null && !isPublishedStream(streamId)) {
                signalClient.unsubscribe(streamId);
            }
            BasicTask basicTask = new BasicTask() {
                @Override
                public void run() {
                    if (signalClient != null) {
                        RoomSetting roomInfo = signalClient.getRoomSetting();
                        if (roomInfo != null && roomInfo.streams != null) {
                            Stream findStream = null;
                            for (Stream stream : roomInfo.streams) {
                                if (stream.id == streamId) {
                                    findStream = stream;
                                    break;
                                }
                            }
                            // The stream leaves the room setting before the REMOVE message goes
                            // out, so getStream no longer finds it.
                            signalClient.getRoomSetting().streams.remove(findStream);
                            synchronized (handlerSync) {
                                if (findStream != null && !isPublishedStream(streamId)) {
                                    if (roomHandler != null) {
                                        Message msg = roomHandler.obtainMessage(REMOVE_SUB_STREAM_MSG, findStream);
                                        roomHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    }
                    PCStreamInfo pcStreamInfo = null;
                    for (PCStreamInfo it : pcStreamInfoList) {
                        if (it != null && it.getStreamId() == streamId) {
                            pcStreamInfo = it;
                            break;
                        }
                    }
                    if (pcStreamInfo == null) {

                        return;
                    }
                    ToDeskPeerconnection pcClient = null;
                    for (ToDeskPeerconnection pc : subscribePCList) {
                        if (pc.getPeerConnectionId().equals(pcStreamInfo.getPcId())) {
                            pcClient = pc;
                            Constant.getInstance().getLogger().i(TAG, "onRemoveStream will destory subscribe peerconnection:" + pc.getPeerConnectionId());
                            pcClient.destroy(false);
                            break;
                        }
                    }
                    // The list entry is removed after the loop, once the matching pc has been
                    // destroyed.
                    subscribePCList.remove(pcClient);
                }
            };
            basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_ON_REMOVE_STREAM.name() + streamId);
            taskQueue.add(basicTask);

        }

        // Handles a stream joining the room. The queued task appends it to the room setting so
        // getStream can find it. When it is not this side's own stream, ADD and then PROCESS are
        // sent to roomHandler.
        @Override
        public void onAddStream(final Stream stream) {
            if (stream == null) {
                return;
            }
            Log.i(TAG, "onAddStream:" + stream.toString());
            BasicTask basicTask = new BasicTask() {
                @Override
                public void run() {
                    if (signalClient != null && signalClient.getRoomSetting() != null && signalClient.getRoomSetting().streams != null) {
                        signalClient.getRoomSetting().streams.add(stream);
                    }
                    if (!isPublishedStream(stream.id)) {
                        synchronized (handlerSync) {
                            if (roomHandler != null) {
                                Constant.getInstance().getLogger().i(TAG, "onAddStream handleMessage send ADD_SUB_STREAM_MSG stream id:" + stream.id);
                                Message msg = roomHandler.obtainMessage(ADD_SUB_STREAM_MSG, stream);
                                roomHandler.sendMessage(msg);
                                Message final_msg = roomHandler.obtainMessage(PROCESS_SUB_STREAM_MSG);
                                // With singleSubscribe, a p2p stream is processed after one
                                // second, so an erizo stream announced within that second is
                                // queued first and picked ahead of it. Otherwise processing is
                                // immediate.
                                if (singleSubscribe && stream.p2p) {//如果是双订阅模式不适用P2P，则不延迟
                                    Constant.getInstance().getLogger().i(TAG, "onAddStream handleMessage sendMessageDelayed PROCESS_SUB_STREAM_MSG");
                                    roomHandler.sendMessageDelayed(final_msg, 1000);
                                } else {
                                    Constant.getInstance().getLogger().i(TAG, "onAddStream handleMessage send PROCESS_SUB_STREAM_MSG");
                                    roomHandler.sendMessage(final_msg);
                                }
                            }
                        }
                    }
                }
            };
            basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_ON_ADDSTREAM.name() + stream.id);
            taskQueue.add(basicTask);
        }

        @Override
        public void onUpdateStreams() {

        }

        @Override
        public void onUpdateAttributeStream(String id, boolean isPublisher) {

        }

        @Override
        public void onAutomaticStreamsSubscription() {

        }

        @Override
        public void onBandwidthAlert() {

        }

        // A remote peer asked for this side's stream over p2p. The queued task builds a publishing
        // pc that carries localMediaStream, with pc id peer id plus stream id, and records
        // PCStreamInfo. It creates the offer, sets the max video bitrate to 100 * 1024 = 102400,
        // stores timing with subscribe false, and sends the offer to that peer. The answer returns
        // through onP2PMessage. Nothing happens without a signal client or room setting.
        @Override
        public void onPublishMe(final String peerId, final long streamId) {
            Constant.getInstance().getLogger().i(TAG, "onPublishMe peerId:" + peerId + ",streamId" + streamId);
            BasicTask basicTask = new BasicTask() {
                @Override
                public void run() {
                    String pc_id = peerId + streamId;
                    if (signalClient != null && signalClient.getRoomSetting() != null) {
                        ToDeskPeerconnection pc = new ToDeskPeerconnection(context, rootEglBase, factory, rtcObserver,
                                pc_id, true, signalClient.getRoomSetting().iceServers, localMediaStream, roomInfo.getRtcConfigMap());
                        if (preferCodec != null) {
                            pc.setPreferCodec(preferCodec);
                        }
                        // PCStreamInfo is recorded before the offer, so onIceCandidate can map
                        // this pc id to the stream and peer.
                        pcStreamInfoList.add(new PCStreamInfo(pc_id, streamId, peerId));
                        publishPCList.add(pc);
                        pc.setStreamType("p2p");

                        pc.createOffer(false);
                        pc.setMaxVideoBitrate(100 * 1024);
                        final SessionDescription sdp = pc.getLocalSdp();

                        RtcConnectInfo rtcConnectInfo = new RtcConnectInfo();
                        rtcConnectInfo.streamId = streamId;
                        rtcConnectInfo.connType = P2P_TYPE;
                        rtcConnectInfo.subscribe = false;
                        rtcConnectInfo.startTime = System.currentTimeMillis();
                        rtcConnectInfoMap.put(Long.toString(streamId), rtcConnectInfo);

                        if (sdp != null) {
                            Constant.getInstance().getLogger().i(TAG, "peerId:" + peerId + ",streamId" + streamId);
                            Constant.getInstance().getLogger().i(TAG, "发布p2p成功,发送offer, sdp=====" + sdp.description);
                            signalClient.sendP2PSdp(sdp.description, streamId, peerId, "offer");
                        }
                    }
                }
            };
            basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_CREATE_OFFER.name() + streamId);
            taskQueue.add(basicTask);

        }
        @Override
        public void onUnpublishMe(String peerId, long streamId) {

        }
    };

    /**
     * Runs on handlerThread and owns readyToSubStreams. Returning true marks a message as handled;
     * unknown codes return false.
     */
    private final Handler.Callback roomHandlerCallback = (Message message)-> {

        switch (message.what) {
            case ADD_SUB_STREAM_MSG:
                Constant.getInstance().getLogger().i(TAG, "handleMessage ADD_SUB_STREAM_MSG");
                Stream stream = (Stream) message.obj;
                readyToSubStreams.add(stream);
                return true;
            case PROCESS_SUB_STREAM_MSG:
                Constant.getInstance().getLogger().i(TAG, "handleMessage PROCESS_SUB_STREAM_MSG");
                // In single-subscribe mode, the first pending stream whose p2p flag is false is
                // subscribed alone, and the rest stay queued for the next PROCESS. Only when every
                // pending stream is p2p are all of them subscribed and the queue cleared. With
                // pending [p2p A, erizo B], only B is subscribed and A waits; with [p2p A, p2p C],
                // both are subscribed.
                if (singleSubscribe) {
                    Stream streamP2P = null;
                    for (Stream stream_temp : readyToSubStreams) {
                        if (stream_temp != null && !stream_temp.p2p) {
                            streamP2P = stream_temp;
                            break;
                        }
                    }
                    if (streamP2P != null) {
                        readyToSubStreams.remove(streamP2P);
                        subscribeStream(streamP2P);
                        return true;
                    }
                    for (Stream stream_temp : readyToSubStreams) {
                        if (stream_temp != null) {
                            subscribeStream(stream_temp);
                        }
                    }
                    readyToSubStreams.clear();
                } else {
                    // Otherwise every pending stream is subscribed in queue order, and the queue
                    // is cleared.
                    for (Stream stream_temp : readyToSubStreams) {
                        if (stream_temp != null) {
                            subscribeStream(stream_temp);
                        }
                    }
                    readyToSubStreams.clear();
                }
                return true;
            case REMOVE_SUB_STREAM_MSG:
                Constant.getInstance().getLogger().i(TAG, "handleMessage REMOVE_SUB_STREAM_MSG");
                Stream removeStream = (Stream) message.obj;
                // Dropping a stream that was already subscribed has no effect here; onRemoveStream
                // destroys its pc.
                readyToSubStreams.remove(removeStream);
                return true;
            case PUBLISH_CHECK_MSG:
                return true;
            default:
                return false;
        }
    };

    /**
     * Requests a publish of the desktop video stream. A placeholder Stream goes into
     * localPubStreams before the request, so isPublishedStream can recognize it once the ack
     * supplies the id. Erizo publishing creates its pc and offer as soon as the ack arrives. P2P
     * publishing only records the id, and a pc is made per peer when onPublishMe arrives.
     */
    private void publishStream(StreamType type) {
        Constant.getInstance().getLogger().i(TAG, "publishStream type:" + type.toString());
        switch (type) {
            case ERIZO_T:
                final Stream erizoFlag = new Stream();
                localPubStreams.add(erizoFlag);
                erizoFlag.video = true;

                PublishOptions options = new PublishOptions();
                options.p2p = false;
                // 20 * 1024 = 20480 is sent as maxVideoBW in the request and later applied to the
                // pc as its max video bitrate.
                options.maxVideoBW = 20 * 1024;

                PublishReq req = new PublishReq();
                req.audio = false;
                req.data = false;
                req.video = true;
                req.label = LOCAL_STREAM_LABEL;
                req.encryptTransport = true;
                req.dataTransport = false;
                req.state = ERIZO;
                req.screen = true;
                req.maxVideoBW = options.maxVideoBW;


                // The ack is read by position: stream id, erizo id, connection id. The pc id is
                // the connection id plus the stream id, so "c1" and 9 give "c19". A null stream id
                // is only logged.
                Ack publishAckErizo = args -> {
                    if (args[0] != null) {
                        final long streamId = (long) args[0];
                        final String erizoId = (String) args[1];
                        final String connectionId = (String) args[2];
                        final String pc_id = connectionId + streamId;
                        Constant.getInstance().getLogger()
                                .i(TAG, "publishErizoAck," +
                                        "return streamId:" + streamId
                                        + ",erizoId:" + erizoId
                                        + ",connectionId:" + connectionId);
                        erizoFlag.id = streamId;
                        erizoFlag.p2p = false;
                        BasicTask basicTask = new BasicTask() {
                            @Override
                            public void run() {
                                // PCStreamInfo is recorded first, before the signal client check,
                                // so erizo answers and candidates for this connection id can find
                                // the pc id.
                                pcStreamInfoList.add(new PCStreamInfo(pc_id, streamId, connectionId, erizoId));

                                if (signalClient == null) {
                                    return;
                                }

                                RoomSetting roomInfo_f = signalClient.getRoomSetting();
                                ToDeskPeerconnection pc = new ToDeskPeerconnection(context, rootEglBase, factory, rtcObserver,
                                        pc_id, true, roomInfo_f.iceServers, localMediaStream, ToDeskFileTransRoom.this.roomInfo.getRtcConfigMap());
                                // The pc is registered in publishPCList before the offer is made,
                                // so the erizo ANSWER task can find it by pc id.
                                publishPCList.add(pc);
                                pc.setStreamType("erizo");
                                pc.createOffer(false);
                                pc.setMaxVideoBitrate(options.maxVideoBW);
                                final SessionDescription sdp = pc.getLocalSdp();
                                if (sdp != null) {
                                    Constant.getInstance().getLogger().i(TAG, "发布erizo成功,发送offer, sdp=====" + sdp.description);
                                    if (signalClient != null) {
                                        // The offer goes to erizo with the connection and erizo
                                        // ids from the ack; the answer comes back through
                                        // processMessage's ANSWER case.
                                        signalClient.sendErizoSdp(sdp.description, connectionId, erizoId, "offer");
                                    }
                                }
                            }
                        };

                        basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_CREATE_OFFER.name() + streamId);
                        taskQueue.add(basicTask);

                    } else {
                        String connectionId = (String) args[2];
                        Constant.getInstance().getLogger().e(TAG, "publish erizo stream failure!!!");
                    }
                };

                if (signalClient != null) {
                    signalClient.publishErizo(req, publishAckErizo);
                }

                break;
            // Unlike the erizo request, the p2p request sets neither maxVideoBW nor the screen
            // flag.
            case P2P_T:
                final Stream p2pFlag = new Stream();
                localPubStreams.add(p2pFlag);
                p2pFlag.video = true;

                PublishOptions p2pOptions = new PublishOptions();
                p2pOptions.p2p = true;
                p2pOptions.maxVideoBW = 100 * 1024;

                PublishReq p2pReq = new PublishReq();
                p2pReq.audio = false;
                p2pReq.data = false;
                p2pReq.video = true;
                p2pReq.label = LOCAL_STREAM_LABEL;
                p2pReq.encryptTransport = true;
                p2pReq.dataTransport = false;
                p2pReq.state = P2P;

                // The ack fills in the placeholder's id and p2p flag. No pc exists until a remote
                // peer sends onPublishMe for this stream.
                Ack publishAckP2p = args -> {
                    if (args[0] != null) {
                        final long streamId = (long) args[0];
                        p2pFlag.p2p = true;
                        p2pFlag.id = streamId;
                        Constant.getInstance().getLogger()
                                .i(TAG, "publishP2pAck," +
                                        "return streamId:" + streamId);
                    }
                };
                if (signalClient != null) {
                    signalClient.publishP2P(p2pReq, publishAckP2p);
                }
                break;
            default:
                Log.e(TAG, "Unexpected value: " + type);
                break;
        }

    }

    /**
     * Stops pending room work and tears the session down. Under handlerSync, every pending message
     * and the error timer are removed and roomHandler is dropped, so no subscription or delayed
     * error report fires after leaving. handlerThread is only dereferenced, not stopped. taskQueue
     * is then cleaned and a teardown task added.
     */
    public void leaveFileTransRoom() {
        synchronized (handlerSync) {
            if (roomHandler != null) {

                roomHandler.removeMessages(PROCESS_SUB_STREAM_MSG);
                roomHandler.removeMessages(REMOVE_SUB_STREAM_MSG);
                roomHandler.removeMessages(ADD_SUB_STREAM_MSG);
                roomHandler.removeMessages(PUBLISH_CHECK_MSG);
                roomHandler.removeCallbacks(checkIceErrorTask);

                roomHandler = null;
            }
            handlerThread=null;
            roomLeaved = true;
        }
        taskQueue.cleanTaskQueue();
        // Teardown: each stream in the room setting is unpublished when it is this side's own and
        // unsubscribed otherwise. The signal client is then disconnected and dropped, and every pc
        // in both lists is destroyed before the lists are cleared.
        BasicTask basicTask = new BasicTask() {
            @Override
            public void run() {
                if (signalClient != null) {
                    RoomSetting roomSetting = signalClient.getRoomSetting();
                    if (roomSetting != null) {

                        if (roomSetting.streams != null) {
                            for (Stream stream : roomSetting.streams) {
                                if (stream != null) {
                                    if (isPublishedStream(stream.id)) {
                                        signalClient.unPublish(stream.id);
                                    } else {
                                        signalClient.unsubscribe(stream.id);
                                    }
                                }
                            }
                        }
                    }
                    signalClient.disconnect();
                    signalClient = null;
                }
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
                // With no current pc, sendData reports FAILURE and sendDataByFileTransport returns
                // -1 from now on.
                currentPeerconnection.set(null);
            }
        };
        basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_LEAVE_FILETRANS_ROOM.name());
        taskQueue.add(basicTask);
        Constant.getInstance().getLogger().i(TAG, "leaveRoom: 离开房间");
    }

    /**
     * Sends through currentPeerconnection; with no current pc, the ack gets FAILURE right away.
     */
    public void sendData(ByteBuffer frame, SendDataAck sendDataACK) {
        if (currentPeerconnection.get() != null) {
            currentPeerconnection.get().sendRemoteControl(frame, sendDataACK);
        } else {
            sendDataACK.onResult(SendStatus.FAILURE);
        }
    }

    /**
     * Returns whatever the current pc's file transport send returns, or -1 when no pc is current.
     */
    public int sendDataByFileTransport(ByteBuffer frame) {
        int size = -1;
        if (currentPeerconnection.get() != null) {
            size = currentPeerconnection.get().sendDataByFileTransport(frame);
        }
        return size;
    }

    /**
     * Receives callbacks from each ToDeskPeerconnection of this room. Data channel events go
     * straight to the observer; ICE, candidate, pair, stats, failure and poor-network events are
     * queued on taskQueue.
     */
    private final TodeskRtcObserver rtcObserver = new TodeskRtcObserver() {

        // The last argument tells the observer whether this side joined as "viewer".
        @Override
        public void onDataChannelReadyForSend(String peerId) {
            if (observer != null) {
                observer.onDataChannelReadyForSend(roomName, "viewer".equals(roomInfo.getRole()));
            }
        }

        @Override
        public void onDataChannelMessage(String peerId, ByteBuffer buffer) {
            if (observer != null) {
                observer.onDataChannelMessage(roomName, buffer, "viewer".equals(roomInfo.getRole()));
            }
        }

        @Override
        public void onDataChannelSuggestFragmentSize(String peerId, int suggestFragmentSize) {
            if (observer != null) {
                observer.onDataChannelSuggestFragmentSize(roomName, suggestFragmentSize);
            }
        }

        // Merges per-pc data channel states into one reported state. A state is sent only when it
        // differs from the last one reported and no other recorded pc is kConnected. With A and B
        // both connected, B closing is not reported because A is still connected; A closing
        // afterwards is reported once.
        @Override
        public void onUpdateDataChannelState(String peerId, DataChannelState state) {
            Constant.getInstance().getLogger().i(TAG, "onUpdateDataChannelState,id:" + peerId + ",state:" + state);
            // For kConnected the map is checked before this pc is stored, so the first pc to
            // connect is reported and later ones are not. For other states the pc is stored first,
            // so its own earlier kConnected no longer counts.
            if (state == DataChannelState.kConnected) {
                boolean hasConnected = false;
                for (Map.Entry<String, DataChannelState> entry : dataChannelStateConcurrentHashMap.entrySet()) {
                    if (entry.getValue() == DataChannelState.kConnected) {
                        hasConnected = true;
                    }
                }
                if (!hasConnected && reportedDataChannelState != state) {
                    if (observer != null) {
                        observer.onUpdateDataChannelState(roomName, state, "viewer".equals(roomInfo.getRole()));
                    }
                    reportedDataChannelState = state;
                }
                dataChannelStateConcurrentHashMap.put(peerId, state);
            } else {
                dataChannelStateConcurrentHashMap.put(peerId, state);
                boolean hasConnected = false;
                for (Map.Entry<String, DataChannelState> entry : dataChannelStateConcurrentHashMap.entrySet()) {
                    if (entry.getValue() == DataChannelState.kConnected) {
                        hasConnected = true;
                    }
                }
                if (!hasConnected && reportedDataChannelState != state) {
                    if (observer != null) {
                        observer.onUpdateDataChannelState(roomName, state, "viewer".equals(roomInfo.getRole()));
                    }
                    reportedDataChannelState = state;
                }
            }
        }

        // ICE changes are handled on taskQueue; the symbol adds the state and the time, so each
        // change gets its own tag.
        @Override
        public void onIceConnectionChange(final IceStateChangedInfo info) {
            BasicTask basicTask = new BasicTask() {
                @Override
                public void run() {
                    processIceStateChanged(info);
                }
            };
            basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_PROCESS_ICE_STATE_CHANGE.name() + info.getState() + System.currentTimeMillis());
            taskQueue.add(basicTask);
        }

        // Applies one ICE state change. CONNECTED makes the pc current and removes rival pcs.
        // FAILED switches to a connected spare pc, arms the error timer or reports RTC_FAILED.
        // CLOSED on a subscribe pc arms the timer. Other states are only logged.
        private void processIceStateChanged(final IceStateChangedInfo info) {
            final String peerId = info.getPeerConnectionId();
            final PeerConnection.IceConnectionState iceConnectionState = info.getState();
            final String connectType = info.getConnectType();
            final boolean isPublish = info.isPublish();
            Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange===connType==" + connectType + ",ice state:" + iceConnectionState + ",peer id:" + peerId);

            Map<String, String> todeskRtcReport = new HashMap<>();
            todeskRtcReport.put("clientType", roomInfo.getRole());
            todeskRtcReport.put("connType", connectType);
            todeskRtcReport.put("roomId", roomInfo.getRoom());
            todeskRtcReport.put("connId", roomInfo.getConnId());
            // A subscribe pc connected, so the pending error report is cancelled and the subscribe
            // status becomes RTC_CONNECTED.
            if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                if (!isPublish) {
                    synchronized (handlerSync) {
                        if (roomHandler != null) {
                            roomHandler.removeCallbacks(checkIceErrorTask);
                        }
                    }
                    subPCStatus = EngineStatus.RTC_CONNECTED;
                    // Erizo subscribe: this pc becomes current without removing any other pc. Pcs
                    // listed before it in subscribePCList get remote audio disabled; those after
                    // it are left as they are.
                    if (ERIZO_TYPE.equals(connectType)) {
                        Constant.getInstance().getLogger().i(TAG, "ice connected,subscribe p2p:false");
                        //标记当前pc，方便收发数据
                        for (ToDeskPeerconnection pc : subscribePCList) {
                            if (pc.getPeerConnectionId().equals(peerId)) {
                                currentPeerconnection.set(pc);
                                break;
                            } else {
                                pc.enableRemoteAudio(false);
                            }
                        }
                    } else {
                        // Direct subscribe: every other remote stream is unsubscribed, while this
                        // side's own streams are kept.
                        for (PCStreamInfo pcStreamInfo : pcStreamInfoList) {
                            if (!pcStreamInfo.getPcId().equals(peerId)) {
                                if (!isPublishedStream(pcStreamInfo.getStreamId())) {
                                    if (signalClient != null) {
                                        signalClient.unsubscribe(pcStreamInfo.getStreamId());
                                    }
                                }
                            }
                        }

                        // Destruction is queued as its own task rather than done inline, and the
                        // list is pruned after the loop, because removing from subscribePCList
                        // while iterating it would throw.
                        List<ToDeskPeerconnection> destoryedPcList = new ArrayList<>();
                        for (ToDeskPeerconnection pc : subscribePCList) {
                            if (!peerId.equals(pc.getPeerConnectionId())) {
                                Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory subscribe peerconnection:" + pc.getPeerConnectionId());
                                BasicTask basicTask = new BasicTask() {
                                    @Override
                                    public void run() {
                                        // Evaluated when the task runs: a pc still in NEW or
                                        // CHECKING is destroyed with the protected flag set.
                                        boolean isNeedDestoryProtected = pc.getIceConnectionState() == PeerConnection.IceConnectionState.NEW
                                                || pc.getIceConnectionState() == PeerConnection.IceConnectionState.CHECKING;
                                        pc.destroy(isNeedDestoryProtected);
                                    }
                                };
                                basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                                taskQueue.add(basicTask);
                                destoryedPcList.add(pc);
                            }
                        }
                        for (ToDeskPeerconnection pc : destoryedPcList) {
                            subscribePCList.remove(pc);
                        }
                        //标记当前pc，方便收发数据
                        Constant.getInstance().getLogger().i(TAG, "ice connected,subscribe p2p:true");
                        // After pruning, this loop finds the connected pc, makes it current, and
                        // disables remote audio on any pc listed before it.
                        for (ToDeskPeerconnection pc : subscribePCList) {
                            if (pc.getPeerConnectionId().equals(peerId)) {
                                currentPeerconnection.set(pc);
                                break;
                            } else {
                                pc.enableRemoteAudio(false);
                            }
                        }
                    }
                } else {
                    // Publish pc connected over erizo: it becomes current, and both the publish
                    // and subscribe statuses become RTC_CONNECTED.
                    if (ERIZO_TYPE.equals(connectType)) {
                        currentPublishConnectType = ERIZO_TYPE;
                        pubPCStatus = EngineStatus.RTC_CONNECTED;
                        //需要对现有的pc连接做销毁操作
                        List<ToDeskPeerconnection> destoryedPcList = new ArrayList<>();
                        //标记当前pc，方便收发数据
                        for (ToDeskPeerconnection pc : publishPCList) {
                            if (pc.getPeerConnectionId().equals(peerId)) {
                                currentPeerconnection.set(pc);
                                break;
                            }
                        }
                        subPCStatus = EngineStatus.RTC_CONNECTED;
                        Constant.getInstance().getLogger().i(TAG, "ice connected,publish p2p:false" + ",switch2Erizo:" + switch2Erizo + " switch2Sfu:" + switch2Sfu + "PublishMode:" + Constant.getInstance().getPublishMode() + " useP2P:" + useP2P);
                        // Without a switch, publish mode 2 with useP2P adds a p2p publish next to
                        // the connected erizo one. After a switch, every other published stream is
                        // unpublished and every other publish pc destroyed, leaving this erizo pc
                        // alone.
                        if (!switch2Erizo && !switch2Sfu) {
                            if (Constant.getInstance().getPublishMode() == 2 && useP2P) {
                                publishStream(StreamType.P2P_T);
                            }
                        } else {
                            //发送取消原先的直连流
                            Constant.getInstance().getLogger().i(TAG, "ice connected,publish p2p:false,switch2Erizo:" + switch2Erizo + ",switch2Sfu:" + switch2Sfu);
                            for (PCStreamInfo pcStreamInfo : pcStreamInfoList) {
                                if (!pcStreamInfo.getPcId().equals(peerId)) {
                                    if (isPublishedStream(pcStreamInfo.getStreamId())) {
                                        //unpulish 本地流
                                        if (signalClient != null) {
                                            Constant.getInstance().getLogger().i(TAG, "will call unPublish:streamid:" + pcStreamInfo.getStreamId() + ",peerid:" + pcStreamInfo.getPcId());
                                            signalClient.unPublish(pcStreamInfo.getStreamId());
                                        }
                                    }
                                }
                            }
                            for (ToDeskPeerconnection pc : publishPCList) {
                                Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will check publish peerconnection:" + peerId);
                                if (!peerId.equals(pc.getPeerConnectionId())) {
                                    Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory publish peerconnection:" + pc.getPeerConnectionId());
                                    BasicTask basicTask = new BasicTask() {
                                        @Override
                                        public void run() {
                                            boolean isNeedDestoryProtected = pc.getIceConnectionState() == PeerConnection.IceConnectionState.NEW
                                                    || pc.getIceConnectionState() == PeerConnection.IceConnectionState.CHECKING;
                                            pc.destroy(isNeedDestoryProtected);
                                        }
                                    };
                                    basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                                    taskQueue.add(basicTask);
                                    destoryedPcList.add(pc);
                                }
                            }
                            for (ToDeskPeerconnection pc : destoryedPcList) {
                                publishPCList.remove(pc);
                            }
                        }
                    } else {
                        //直连成功，销毁其他发布连接
                        currentPublishConnectType = connectType;
                        // Direct publish connected: all other published streams are unpublished
                        // and the other publish pcs destroyed. Recording the connect type above
                        // lets onConnectionNetworkPoor start an erizo publish later.
                        pubPCStatus = EngineStatus.RTC_CONNECTED;
                        List<ToDeskPeerconnection> destoryedPcList = new ArrayList<>();
                        //标记当前pc，方便收发数据
                        for (ToDeskPeerconnection pc : publishPCList) {
                            if (pc.getPeerConnectionId().equals(peerId)) {
                                currentPeerconnection.set(pc);
                                break;
                            }
                        }
                        subPCStatus = EngineStatus.RTC_CONNECTED;

                        for (PCStreamInfo pcStreamInfo : pcStreamInfoList) {
                            if (!pcStreamInfo.getPcId().equals(peerId)) {
                                if (isPublishedStream(pcStreamInfo.getStreamId())) {
                                    //unpulish 本地流
                                    if (signalClient != null) {
                                        Constant.getInstance().getLogger().i(TAG, "will call unPublish:streamid:" + pcStreamInfo.getStreamId() + ",peerid:" + pcStreamInfo.getPcId());
                                        signalClient.unPublish(pcStreamInfo.getStreamId());
                                    }
                                }
                            }
                        }
                        for (ToDeskPeerconnection pc : publishPCList) {
                            Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will check publish peerconnection:" + peerId);
                            if (!peerId.equals(pc.getPeerConnectionId())) {
                                Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory publish peerconnection:" + pc.getPeerConnectionId());
                                BasicTask basicTask = new BasicTask() {
                                    @Override
                                    public void run() {
                                        boolean isNeedDestoryProtected = pc.getIceConnectionState() == PeerConnection.IceConnectionState.NEW
                                                || pc.getIceConnectionState() == PeerConnection.IceConnectionState.CHECKING;
                                        pc.destroy(isNeedDestoryProtected);
                                    }
                                };
                                basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                                taskQueue.add(basicTask);
                                destoryedPcList.add(pc);
                            }
                        }
                        for (ToDeskPeerconnection pc : destoryedPcList) {
                            publishPCList.remove(pc);
                        }
                        Constant.getInstance().getLogger().i(TAG, "ice connected,publish p2p:true,peerid:" + peerId);
                    }
                }
            } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                // FAILED: a spare pc is sought only when the matching side had reached
                // RTC_CONNECTED.
                Log.d(TAG, "icerestart test,enter ice failed state,peer id:" + peerId);
                if (!isPublish) {
                    // Erizo subscribe failure after a connection: the spare is the first other
                    // subscribe pc in the list. If there is none, or it is not CONNECTED, the
                    // subscribe side becomes RTC_FAILED and the error is reported. Otherwise the
                    // failed stream is unsubscribed, its pc destroyed in a queued task and
                    // removed. currentPeerconnection moves to the spare only if it held the failed
                    // pc.
                    if (ERIZO_TYPE.equals(connectType)) {
                        Constant.getInstance().getLogger().i(TAG, "ice failed,subscribe p2p:false");
                        boolean ready = false;
                        ToDeskPeerconnection readyPc = null;
                        if (subPCStatus == EngineStatus.RTC_CONNECTED) { //只有这种情况才会设置失败
                            for (ToDeskPeerconnection pc : subscribePCList) {  //查找其他的连接
                                if (!peerId.equals(pc.getPeerConnectionId())) {
                                    readyPc = pc;
                                    break;
                                }
                            }
                            if (readyPc == null || readyPc.getIceConnectionState() != PeerConnection.IceConnectionState.CONNECTED) {
                                subPCStatus = EngineStatus.RTC_FAILED;
                                if (observer != null) {
                                    observer.onError(roomName, subPCStatus);
                                }
                            } else {
                                ready = true;
                            }

                            if (ready) {
                                for (PCStreamInfo pcStreamInfo : pcStreamInfoList) {
                                    if (pcStreamInfo.getPcId().equals(peerId)) {
                                        if (!isPublishedStream(pcStreamInfo.getStreamId())) { //如果是当前发布的流需要取消发布，而不是取消订阅
                                            if (signalClient != null) {
                                                signalClient.unsubscribe(pcStreamInfo.getStreamId());
                                            }
                                        }
                                    }
                                }

                                ToDeskPeerconnection destroyPC = null;
                                for (ToDeskPeerconnection pc : subscribePCList) {  //如果有其他的连接有可用，则销毁当前不可用的
                                    Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will check subscribe peerconnection:" + peerId);
                                    if (peerId.equals(pc.getPeerConnectionId())) {
                                        destroyPC = pc;
                                        Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory subscribe peerconnection:" + pc.getPeerConnectionId());
                                        BasicTask basicTask = new BasicTask() {
                                            @Override
                                            public void run() {
                                                pc.destroy(false);
                                            }
                                        };
                                        basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                                        taskQueue.add(basicTask);
                                        break;
                                    }
                                }
                                if (destroyPC != null) {
                                    subscribePCList.remove(destroyPC);
                                    currentPeerconnection.compareAndSet(destroyPC, readyPc);
                                }
                            }
                        }
                    } else {
                        // Direct subscribe failure: the same switch, but the spare's ICE state is
                        // not checked. When there is no spare, only the status becomes RTC_FAILED
                        // and no error is reported here.
                        boolean ready = false;
                        ToDeskPeerconnection readyPc = null;
                        if (subPCStatus == EngineStatus.RTC_CONNECTED) { //只有这种情况才会设置失败
                            for (ToDeskPeerconnection pc : subscribePCList) {  //如果有其他的连接可用
                                if (!peerId.equals(pc.getPeerConnectionId())) {
                                    readyPc = pc;
                                    break;
                                }
                            }
                            if (readyPc == null) {
                                subPCStatus = EngineStatus.RTC_FAILED;
                            } else {
                                ready = true;
                            }
                            if (ready) {
                                for (PCStreamInfo pcStreamInfo : pcStreamInfoList) {
                                    if (pcStreamInfo.getPcId().equals(peerId)) {
                                        if (!isPublishedStream(pcStreamInfo.getStreamId())) { //如果是当前发布的流需要取消发布，而不是取消订阅
                                            if (signalClient != null) {
                                                signalClient.unsubscribe(pcStreamInfo.getStreamId());
                                            }
                                        }
                                    }
                                }
                                ToDeskPeerconnection destroyPC = null;
                                for (ToDeskPeerconnection pc : subscribePCList) {  //如果有其他的连接可用,销毁当前不可用的
                                    Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will check subscribe peerconnection:" + peerId);
                                    if (peerId.equals(pc.getPeerConnectionId())) {
                                        destroyPC = pc;
                                        Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory subscribe peerconnection:" + pc.getPeerConnectionId());
                                        BasicTask basicTask = new BasicTask() {
                                            @Override
                                            public void run() {
                                                pc.destroy(false);
                                            }
                                        };
                                        basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                                        taskQueue.add(basicTask);
                                        break;
                                    }
                                }
                                if (destroyPC != null) {
                                    subscribePCList.remove(destroyPC);
                                    currentPeerconnection.compareAndSet(destroyPC, readyPc);
                                }
                            }
                        }
                        Constant.getInstance().getLogger().i(TAG, "ice failed,subscribe p2p:true");
                    }
                    // After either kind of subscribe failure: when no subscribe pc is CONNECTED
                    // and the room is still joined, checkIceErrorTask is removed and posted again.
                    // At most one report is pending, and it fires FALLBACK_WAIT_TIME after the
                    // latest failure.
                    boolean hasConnected = false;
                    for (ToDeskPeerconnection pc : subscribePCList) { //启动定时器之前，需要判断是否存在其他可用连接
                        if (pc.getIceConnectionState() == PeerConnection.IceConnectionState.CONNECTED) {
                            hasConnected = true;
                            break;
                        }
                    }
                    if (!hasConnected) {
                        if (!roomLeaved) {
                            synchronized (handlerSync) {
                                if (roomHandler != null) {
                                    roomHandler.removeCallbacks(checkIceErrorTask);
                                    roomHandler.postDelayed(checkIceErrorTask, FALLBACK_WAIT_TIME);
                                }
                            }
                        }
                    }
                } else {
                    //如果连接属于当前发布的流，需要重连
                    if (ERIZO_TYPE.equals(connectType)) {
                        boolean ready = false;
                        // A publish erizo failure before any connected state marks RTC_FAILED; in
                        // publish mode 2 with useP2P it falls back to a p2p publish, and otherwise
                        // it reports the error.
                        if (pubPCStatus == EngineStatus.RTC_CONNECTED) {
                            // Spare check: the first other publish pc, usable only when CONNECTED.
                            // With a spare, the failed stream is unpublished and its pc destroyed;
                            // without one, the error is reported.
                            ToDeskPeerconnection readyPC = null;
                            for (ToDeskPeerconnection pc : publishPCList) {  //如果有其他的连接可用
                                if (!peerId.equals(pc.getPeerConnectionId())) {
                                    readyPC = pc;
                                    break;
                                }
                            }
                            if (readyPC == null || readyPC.getIceConnectionState() != PeerConnection.IceConnectionState.CONNECTED) {
                                ready = false;
                            } else {
                                ready = true;
                            }
                            if (ready) {
                                for (PCStreamInfo pcStreamInfo : pcStreamInfoList) {
                                    if (pcStreamInfo.getPcId().equals(peerId)) {
                                        if (isPublishedStream(pcStreamInfo.getStreamId())) {
                                            if (signalClient != null) {
                                                signalClient.unPublish(pcStreamInfo.getStreamId());
                                            }
                                        }
                                    }
                                }
                                ToDeskPeerconnection destroyPC = null;
                                for (ToDeskPeerconnection pc : publishPCList) {  //销毁当前不可用
                                    Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will check publish peerconnection:" + peerId);
                                    if (peerId.equals(pc.getPeerConnectionId())) {
                                        destroyPC = pc;
                                        Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory publish peerconnection:" + pc.getPeerConnectionId());
                                        BasicTask basicTask = new BasicTask() {
                                            @Override
                                            public void run() {
                                                pc.destroy(false);
                                            }
                                        };
                                        basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                                        taskQueue.add(basicTask);
                                        break;
                                    }
                                }
                                if (destroyPC != null) {
                                    publishPCList.remove(destroyPC);
                                }
                            } else {
                                pubPCStatus = EngineStatus.RTC_FAILED;
                                if (observer != null) {
                                    observer.onError(roomName, pubPCStatus);
                                }
                            }
                        } else {
                            // Never connected: publish mode 2 with useP2P falls back to a p2p
                            // publish. Otherwise the pc id is kept in iceRestartPeerID and the
                            // error reported.
                            pubPCStatus = EngineStatus.RTC_FAILED; //可能已经在重试过程中
                            if (Constant.getInstance().getPublishMode() == 2 && useP2P) {
                                publishStream(StreamType.P2P_T);
                            } else {
                                iceRestartPeerID = peerId;
                                if (observer != null) {
                                    observer.onError(roomName, pubPCStatus);
                                }
                            }
                        }
                        Constant.getInstance().getLogger().i(TAG, "ice failed,publish p2p:false");
                    } else {
                        // Direct publish failure after a connection: with a CONNECTED spare, the
                        // failed stream is unpublished and its pc destroyed without any error.
                        // Without one, its pc id is kept in iceRestartPeerID and RTC_FAILED is
                        // reported.
                        if (pubPCStatus == EngineStatus.RTC_CONNECTED) {
                            ToDeskPeerconnection readyPC = null;
                            //如果有其他的连接有可用，则直连的失败不重试
                            for (ToDeskPeerconnection pc : publishPCList) {  //如果有其他的连接可用
                                if (!peerId.equals(pc.getPeerConnectionId())) {
                                    readyPC = pc;
                                    break;
                                }
                            }
                            // A missing spare is read as NEW, so the comparison below fails.
                            PeerConnection.IceConnectionState state = readyPC != null ? readyPC.getIceConnectionState() : PeerConnection.IceConnectionState.NEW;
                            if (readyPC == null || state != PeerConnection.IceConnectionState.CONNECTED) {
                                Log.d(TAG, "test icerestart,ice failed,publish p2p:true");
                                iceRestartPeerID = peerId;
                                pubPCStatus = EngineStatus.RTC_FAILED;
                                if (observer != null) {
                                    observer.onError(roomName, pubPCStatus);
                                }
                            } else {
                                for (PCStreamInfo pcStreamInfo : pcStreamInfoList) {
                                    if (pcStreamInfo.getPcId().equals(peerId)) {
                                        if (isPublishedStream(pcStreamInfo.getStreamId())) {
                                            if (signalClient != null) {
                                                signalClient.unPublish(pcStreamInfo.getStreamId());
                                            }
                                        }
                                    }
                                }
                                ToDeskPeerconnection destroyPC = null;
                                for (ToDeskPeerconnection pc : publishPCList) {  //销毁当前不可用
                                    Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will check publish peerconnection:" + peerId);
                                    if (peerId.equals(pc.getPeerConnectionId())) {
                                        destroyPC = pc;
                                        Constant.getInstance().getLogger().i(TAG, "onIceConnectionChange will destory publish peerconnection:" + pc.getPeerConnectionId());
                                        BasicTask basicTask = new BasicTask() {
                                            @Override
                                            public void run() {
                                                pc.destroy(false);
                                            }
                                        };
                                        basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_TEST_DESTORY_PC.name() + pc.getPeerConnectionId());
                                        taskQueue.add(basicTask);
                                        break;
                                    }
                                }
                                if (destroyPC != null) {
                                    publishPCList.remove(destroyPC);
                                }
                            }
                        } else {
                            // A direct publish that never connected is reported at once.
                            pubPCStatus = EngineStatus.RTC_FAILED;
                            if (observer != null) {
                                observer.onError(roomName, pubPCStatus);
                            }
                        }
                        Constant.getInstance().getLogger().i(TAG, "ice failed,publish p2p:true,peerid:" + peerId);
                    }
                }

            } else if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED) {
                // A closed subscribe pc arms the error timer under the same rule as a failed one;
                // a closed publish pc is only logged.
                if (!isPublish) {
                    if (ERIZO_TYPE.equals(connectType)) {
                        Constant.getInstance().getLogger().i(TAG, "ice closed,subscribe p2p:false");
                    } else {
                        Constant.getInstance().getLogger().i(TAG, "ice closed,subscribe p2p:true");
                    }
                    boolean hasConnected = false;
                    for (ToDeskPeerconnection pc : subscribePCList) { //启动定时器之前，需要判断是否存在其他可用连接
                        if (pc.getIceConnectionState() == PeerConnection.IceConnectionState.CONNECTED) {
                            hasConnected = true;
                            break;
                        }
                    }
                    if (!hasConnected) {
                        if (!roomLeaved) {
                            synchronized (handlerSync) {
                                if (roomHandler != null) {
                                    roomHandler.removeCallbacks(checkIceErrorTask);
                                    roomHandler.postDelayed(checkIceErrorTask, FALLBACK_WAIT_TIME);
                                }
                            }
                        }
                    }
                } else {
                    if (ERIZO_TYPE.equals(connectType)) {
                        Constant.getInstance().getLogger().i(TAG, "ice closed,publish p2p:false");
                    } else {
                        Constant.getInstance().getLogger().i(TAG, "ice closed,publish p2p:true,peerid:" + peerId);
                    }
                }
            }
        }

        // Sends each locally gathered candidate to the signaling peer of every PCStreamInfo with
        // this pc id whose stream getStream can find. P2p streams use sendP2PCandidate with the
        // stored peer socket, and erizo ones use sendErizoCandidate with the connection and erizo
        // ids. A candidate whose stream is not found is not sent, and exceptions while building or
        // sending it are swallowed.
        @Override
        public void onIceCandidate(final String id, final IceCandidate candidate) {
            BasicTask basicTask = new BasicTask() {
                @Override
                public void run() {
                    for (PCStreamInfo pcStreamInfo : pcStreamInfoList) {
                        if (pcStreamInfo == null || !id.equals(pcStreamInfo.getPcId())) {
                            continue;
                        }
                        Stream findStream = getStream(pcStreamInfo.getStreamId());
                        if (findStream == null) {
                            continue;
                        }
                        // The p2p flag of the found stream chooses the channel.
                        if (findStream.p2p) {
                            if (signalClient != null) {
                                JSONObject data = null;
                                try {
                                    JsonObject candidateJsonObject = new JsonObject();
                                    String sdp = candidate.sdp;
                                    candidateJsonObject.addProperty("sdpMLineIndex", candidate.sdpMLineIndex);
                                    candidateJsonObject.addProperty("sdpMid", candidate.sdpMid);
                                    candidateJsonObject.addProperty("candidate", candidate.sdp);

                                    data = new JSONObject();
                                    data.put("sdpMLineIndex", candidate.sdpMLineIndex);
                                    data.put("sdpMid", candidate.sdpMid);
                                    data.put("candidate", sdp);
                                    Constant.getInstance().getLogger().i("candidate", "will send p2p candidate:" + data.toString());
                                    signalClient.sendP2PCandidate(data, pcStreamInfo.getStreamId(), pcStreamInfo.getConnectionId());
                                } catch (Exception e) {
                                }
                            }

                        } else {
                            if (signalClient != null) {
                                JSONObject data = null;
                                try {
                                    JsonObject candidateJsonObject = new JsonObject();
                                    // Erizo candidates get an "a=" prefix unless one is present,
                                    // so "candidate:1 1 udp ..." is sent as "a=candidate:1 1 udp
                                    // ...". The Gson object only feeds the log line.
                                    String sdp = candidate.sdp.startsWith("a=") ? candidate.sdp : "a=" + candidate.sdp;
                                    candidateJsonObject.addProperty("sdpMLineIndex", candidate.sdpMLineIndex);
                                    candidateJsonObject.addProperty("sdpMid", candidate.sdpMid);
                                    candidateJsonObject.addProperty("candidate", candidate.sdp);
                                    Constant.getInstance().getLogger().i(TAG, "will send erizo candidate:" + candidateJsonObject.toString());
                                    data = new JSONObject();
                                    data.put("sdpMLineIndex", candidate.sdpMLineIndex);
                                    data.put("sdpMid", candidate.sdpMid);
                                    data.put("candidate", sdp);
                                    Constant.getInstance().getLogger().i(TAG, "will send erizo candidate:" + data.toString());
                                    signalClient.sendErizoCandidate(data, pcStreamInfo.getConnectionId(), pcStreamInfo.getErizoId());
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            };
            basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_ON_ICE_CANDIDATE.name() + candidate.toString());
            taskQueue.add(basicTask);

        }

        // Appends the selected pair event to the timing entry of the stream mapped from this pc
        // id. With no PCStreamInfo or no timing entry, the event is dropped.
        @Override
        public void onSelectedCandidatePair(final String id, final CandidatePairChangeEvent candidatePairChangeEvent) {
            BasicTask basicTask = new BasicTask() {
                @Override
                public void run() {
                    PCStreamInfo pcStreamInfo = null;
                    for (PCStreamInfo streamInfo : pcStreamInfoList) {
                        if (streamInfo.getPcId().equals(id)) {
                            pcStreamInfo = streamInfo;
                            break;
                        }
                    }
                    if (pcStreamInfo != null) {
                        String streamId = Long.toString(pcStreamInfo.getStreamId());
                        if (rtcConnectInfoMap.containsKey(streamId)) {
                            RtcConnectInfo rtcConnectInfo = rtcConnectInfoMap.get(streamId);
                            rtcConnectInfo.events.add(candidatePairChangeEvent);
                        }
                    }
                }
            };
            basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_ON_SELECTED_CANDIDATE_PAIR.name());
            taskQueue.add(basicTask);
        }


        // Any pc failure reaches the observer as RTC_FAILED, after the error text is logged.
        @Override
        public void onFailure(String id, String error) {
            BasicTask basicTask = new BasicTask() {
                @Override
                public void run() {
                    Constant.getInstance().getLogger().w(TAG, error);
                    if (observer != null) {
                        Constant.getInstance().getLogger().i(TAG, "invoke onFailure:onError");
                        observer.onError(roomName, EngineStatus.RTC_FAILED);
                    }
                }
            };
            basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_ON_RTC_ERROR.name() + id);
            taskQueue.add(basicTask);
        }

        @Override
        public void onAddVideoTrack(String peerId, VideoTrack videoTrack) {

        }

        @Override
        public void onRemoveVideoTrack(String peerId, VideoTrack videoTrack) {

        }

        // Poor network on a direct publish: when allowP2P2Erizo is set and this side is the
        // "presenter" publishing over p2p, an erizo publish starts and switch2Erizo is set. When
        // that erizo pc connects, the p2p publish is unpublished and its pc destroyed.
        // unackDataAmount is not used.
        @Override
        public void onConnectionNetworkPoor(final int unackDataAmount) {
            BasicTask basicTask = new BasicTask() {
                @Override
                public void run() {
                    if (allowP2P2Erizo && "presenter".equals(roomInfo.getRole()) && P2P_TYPE.equals(currentPublishConnectType)) {
                        publishStream(StreamType.ERIZO_T);
                        switch2Erizo = true;
                    }
                }
            };
            basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_ON_NETWORK_POOR.name() + System.currentTimeMillis());
            taskQueue.add(basicTask);
        }

        @Override
        public void onUpdateUsedCodec(String peerId, String usedCodec) {
        }

        @Override
        public void onUpdateRemoteVideoCodecs(List<String> remoteCodecs, String peerId) {
        }

        @Override
        public void onUpdateRtcData(String peerId, Map<String, String> stats, boolean isPublish) {
        }

        // Adds a "StreamId" entry to the caller's stats map, taken from the first PCStreamInfo
        // with this pc id. It then logs every entry and forwards the map to the observer as RTC
        // data.
        @Override
        public void onUpdateFileRtcData(final String peerId, final Map<String, String> stats, final boolean isPublish) {
            BasicTask basicTask = new BasicTask() {
                @Override
                public void run() {
                    for (PCStreamInfo pcStreamInfo : pcStreamInfoList) {
                        if (pcStreamInfo != null && peerId.equals(pcStreamInfo.getPcId())) {
                            stats.put("StreamId", Long.toString(pcStreamInfo.getStreamId()));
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
            basicTask.setSymbol(TaskSymbol.SYMBOL_ENGINE_FILETRANS_REPORT_UPDATE_STATS.name() + peerId);
            taskQueue.add(basicTask);
        }

        @Override
        public void onPeriodStats(String id, Map<String, String> stats, boolean isPublish) {
        }

        @Override
        public void onFinalStats(String id, Map<String, String> stats, boolean isPublish) {
        }
    };

    /**
     * Must be called before joinFileTransRoom. That method builds roomHandler from this thread and
     * hands the thread to the signal client, and without a handler no stream is ever subscribed.
     */
    public void setHandlerThread(HandlerThread handlerThread) {
        this.handlerThread = handlerThread;
    }
}
