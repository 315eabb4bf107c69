/*
 * Gathers string keys, event names and numeric levels, plus one shared settings object.
 * getInstance builds that object lazily. The constructor sets publishMode to 2 and installs an
 * InternalLogger, so getLogger has a fallback when no external logger is set. The progress
 * observer, publish mode and external logger change through plain setters with no locking. RTP
 * parameters come from one static default held by the class, and callers receive what copy()
 * builds from it.
 */
package com.valdeto.zulerengine;

import androidx.annotation.NonNull;

import org.webrtc.RtpParameters;

public class Constant {
    public static final String SDP = "sdp";
    public static final String ROLE_PRESENTER = "presenter";
    public static final String CLIENT_ID = "clientId";
    public static final String ADD_STREAM = "onAddStream";
    public static final String REMOVE_STREAM = "onRemoveStream";
    public static final String SWITCH_MODE = "switch_mode";
    /**
     * Percent levels are kept as plain ints on a 0 to 100 scale.
     */
    public static final int PERCENT_100 = 100;
    public static final int PERCENT_70 = 70;
    public static final int PERCENT_60 = 60;
    public static final int PERCENT_50 = 50;
    public static final int PERCENT_40 = 40;
    public static final int PERCENT_30 = 30;

    /**
     * Connection steps are numbered 1 to 6 in the order listed.
     */
    public static final int LICODE_CONNECT_STEP_1 = 1; // 开始连接
    public static final int LICODE_CONNECT_STEP_2 = 2; // sfu
    public static final int LICODE_CONNECT_STEP_3 = 3; // 获取到 connectId
    public static final int LICODE_CONNECT_STEP_4 = 4; // 连接成功
    public static final int LICODE_CONNECT_STEP_5 = 5; // 拉流
    public static final int LICODE_CONNECT_STEP_6 = 6; // 推流

    /**
     * Mode code 1 stands for SFU; no other mode code is defined here.
     */
    public static final int SFU_MODE = 1;

    public static final String CONNECTED = "connected";
    public static final String MUTE_STREAM = "muteStream";
    public static final String PEER_SOCKET = "peerSocket";
    public static final String CONNECTION_FAILED = "connection_failed";
    public static final String OFFER_FROMERIZO = "offerFromErizo";
    public static final String CONNECTION_MESSAGE = "connectionMessage";
    public static final String ROLE_VIEWER = "viewer";
    public static final String MSG = "msg";
    public static final String TYPE = "type";
    public static final String STREAM_MESSAGE_ERIZO = "stream_message_erizo";
    public static final String CONNECTION_MESSAGE_ERIZO = "connection_message_erizo";
    public static final String UN_PUBLISH_ERIZO = "unpublish_erizo";
    //signalstate
    public static final String joinRoomState = "joinState";
    public static final String offerState = "offerState";
    public static final String answerState = "answerState";
    public static final String iceState = "iceState";

    public static final String STREAM_MESSAGE_P2P = "stream_message_p2p";
    public static final String SUBSCRIBER = "subscriber";
    //signal params
    public static final String ENCRYPT_TRANSPORT = "encryptTransport";
    public static final String CANDIDATE = "candidate";
    //操作，合并成一个
    public static final String PUBLISH = "publish";
    public static final String PUBLISH_ME = "publish_me";
    public static final String SUBSCRIBE = "subscribe";
    public static final String OPTIONS = "options";
    public static final String UN_SUBSCRIBE = "unsubscribe";
    public static final String UN_PUBLISH = "unpublish";
    public static final String UN_PUBLISH_ME = "unpublish_me";
    public static final String HAS_SUBSCRIBED = "hasSubscribed";
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String DATA = "data";
    public static final String SCREEN = "screen";
    public static final String STREAM_MESSAGEP2P = "streamMessageP2P";
    public static final String CONNECT_P2P = "p2p";
    public static final String CONNECT_SFU = "sfu";
    public static final String CONNECT_ERIZO = "erizo";
    //对象
    public static final String CONNECT_CONN_ID = "connId";
    public static final String CONNECT_USERNAME = "userName";
    public static final String CONNECT_ROOM = "room";
    public static final String CONNECT_ROLE = "role";
    public static final String CONNECT_SIGNALING_VERSION = "signalingVersion";
    public static final String CONNECT_FINGERPRINT = "fingerprint";
    public static final String CONNECT_MEDIA_CONFIGURATION = "mediaConfiguration";
    public static final String CONNECT_SINGLE_PC = "singlePC";
    public static final String STREAM_ID = "streamId";
    public static final String LABEL = "label";
    public static final String ERIZO_ID = "erizoId";
    public static final String STATE = "state";
    public static final String MODE = "mode";
    public static final String META_DATA = "metadata";
    public static final String BIZ_TYPE = "biztype";
    public static final String CONNECTION_ID = "connectionId";
    public static final String DATA_TRANSPORT = "dataTransport";
    public static final String JOIN_NOTIFICATION = "joinNotification";
    public static final String LEAVE_NOTIFICATION = "leaveNotification";
    public static final String MAX_VIDEO_BW = "maxVideoBW";
    /**
     * Once built, this is held for the whole process, and getInstance never replaces it.
     */
    private static volatile Constant instance;
    //internal logger
    public Logger internalLogger;
    //external logger
    public Logger logger;
    //进度条
    public ProgressObserver progressObserver;

    //编码模式
    public int publishMode;

    /**
     * Lazy singleton with double-checked locking. Because instance is volatile, other threads
     * see a fully built object. The public constructor also allows extra, separate
     * instances.
     */
    public static Constant getInstance() {
        if (instance == null) {
            synchronized (Constant.class) {
                if (instance == null) {
                    instance = new Constant();
                }
            }
        }
        return instance;
    }

    /**
     * Built once when the class loads and shared by every instance. getRcRtpParameters hands out
     * RcRtpParameters.copy of it, never this field itself.
     */
    @NonNull
    private static final RtpParameters.RcRtpParameters rcRtpParameters = RtpParameters.RcRtpParameters.getDefaultRcParameters();

    public Constant() {
        // Publish mode starts at 2, and setPublishMode accepts any int with no range check.
        publishMode = 2;
        // Installing an InternalLogger here lets getLogger fall back to it whenever logger is
        // null.
        internalLogger = new InternalLogger();
    }

    public int getPublishMode() {
        return publishMode;
    }

    public void setPublishMode(int mode) {
        this.publishMode = mode;

    }

    public RtpParameters.RcRtpParameters getRcRtpParameters() {
        return RtpParameters.RcRtpParameters.copy(rcRtpParameters);
    }

    public ProgressObserver getProgressObserver() {
        return progressObserver;
    }

    /**
     * The observer may stay null, in which case getProgressObserver returns null.
     */
    public void setProgressObserver(ProgressObserver progressObserver) {
        this.progressObserver = progressObserver;
    }

    /**
     * Passing null makes getLogger return internalLogger again.
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        // Prefers the external logger; with none set it returns internalLogger, which is null only
        // if that public field was reassigned.
        return logger == null ? internalLogger : logger;
    }


}
