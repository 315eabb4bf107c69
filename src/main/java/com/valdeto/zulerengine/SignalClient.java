/*
 * Keeps one Socket.IO signalling connection to the room server address in the join info, sends
 * publish, subscribe, SDP, candidate and unpublish requests as JSON events, and hands parsed
 * server events to the observer. Request builders do not emit directly: each wraps its send in a
 * BasicTask added to the shared TaskQueue, and the task reads signalSocket only when it runs.
 * connect() and reconnect() build the socket inside such tasks and attach one set of Emitter
 * listeners. Those listeners drive recovery: a connect error or error posts reconnectTask on
 * signalHandler after a delay, counted by the static reconnect_times, until the limit sends the
 * observer to onForwardReget. disconnect() sets b_disconnect so the resulting socket drop starts
 * no reconnect, sends clientDisconnection, waits up to two seconds, stops the queue and detaches
 * the listeners.
 */
package com.valdeto.zulerengine;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.valdeto.zulerengine.model.ErizoMessage;
import com.valdeto.zulerengine.model.PublishReq;
import com.valdeto.zulerengine.model.RemoteSDPInfo;
import com.valdeto.zulerengine.model.RoomJoinInfo;
import com.valdeto.zulerengine.model.RoomSetting;
import com.valdeto.zulerengine.model.Stream;
import com.valdeto.zulerengine.taskqueue.BasicTask;
import com.valdeto.zulerengine.taskqueue.TaskQueue;
import com.valdeto.zulerengine.taskqueue.TaskSymbol;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class SignalClient {
    private static final String TAG = "SignalClient";
    /**
     * Static, so every instance shares this count. connect's task resets it to 0, each reconnect
     * task adds 1, and onConnected and the forward-reget branches reset it to 0. With
     * RECONNECT_MAX_TIMES at 2, the trace is: error at 0 posts a retry, the reconnect makes it 1;
     * error at 1 posts a retry, the reconnect makes it 2; error at 2 calls onForwardReget instead
     * and resets it to 0.
     */
    public static int reconnect_times = 0;
    /**
     * The queue that runs every connect, reconnect, publish, subscribe, SDP, candidate and
     * disconnect task. connect() cleans and starts it; disconnect() stops it once the
     * clientDisconnection task has run or the two-second wait has ended.
     */
    private final TaskQueue taskQueue = new TaskQueue(1);
    /**
     * Monitor that disconnect() waits on; the clientDisconnection task sets the shared flag and
     * calls notifyAll on it.
     */
    private final Object taskQueueSync = new Object();
    /**
     * Notified in onConnect, so any thread waiting on this monitor wakes when the socket-level
     * connect event arrives.
     */
    private final Object waitConnectSync = new Object();
    /**
     * Delay in milliseconds before a posted reconnectTask runs after a connect error or error
     * event.
     */
    private static long RECONNECT_DELAY_TIME = 1000L;
    private static int RECONNECT_MAX_TIMES = 2;
    private final RoomJoinInfo roomInfo;
    private final ToDeskSignalObserver signalObserver;
    private RoomSetting roomSetting;
    private Socket signalSocket;
    /**
     * Reflects only the transport state: onConnect sets it true, and onDisconnect, freeSocket and
     * disconnect set it false. The room-level "connected" event is tracked separately.
     */
    private boolean isConnected = false;
    /**
     * Makes sure the 50 percent progress step is reported at most once per instance, however many
     * connection_message_erizo events arrive.
     */
    private boolean IS_SEND_PERCENT_50 = false;
    /**
     * Taken from the RoomSetting in onConnected. Only reconnect appends it to the query, as
     * clientId, and only when it is non-empty.
     */
    private String clientId = null;
    /**
     * Guards onDisconnect: a drop reconnects only while this is false, and onDisconnect sets it
     * true before reconnecting, so a second drop does not queue a second reconnect. It is cleared
     * only when the room "connected" event arrives. disconnect() sets it first so its own socket
     * close does not reconnect.
     */
    private boolean b_disconnect = false;
    private boolean b_reconnecting = false;
    private LinkedBlockingQueue<SignalPacket> mPacketLinkQueue = new LinkedBlockingQueue<SignalPacket>(100);
    /**
     * Supplied by setHandlerThread. connect() starts it when needed and builds signalHandler on
     * its looper; disconnect() drops this reference.
     */
    private HandlerThread handlerThread = null;
    /**
     * Runs the delayed reconnectTask. While it is null the error listeners still report failures
     * but post no retries.
     */
    private Handler signalHandler = null;
    /**
     * Time the room "connected" event arrived, in milliseconds. The subscribe timings in
     * onP2PMessage and onConnectionErizoMessage are measured from it.
     */
    private long liCodeConnected;
    //liCode开始连接时间
    private long startConnectLiCode;

    /**
     * 重新连接socket
     */
    private final Runnable reconnectTask = () -> {
        // reconnect() only queues a task, so this catch covers failures in queuing it. Catching
        // them here keeps an exception out of the handler thread's looper.
        try {
            reconnect();
        } catch (Exception e) {
            Constant.getInstance().getLogger().e("reconnectTask", "reconnect error:" + e.getLocalizedMessage());
        }
    };

    /**
     * Only stores the arguments. No socket exists until connect() runs its queued task, so sends
     * queued before that find signalSocket null and emit nothing.
     */
    public SignalClient(RoomJoinInfo roomInfo, ToDeskSignalObserver signalObserver) {
        this.roomInfo = roomInfo;
        this.signalObserver = signalObserver;
    }

    /**
     * Builds a TLS SSLContext whose only trust manager is TrustAllCerts, which hands
     * server-certificate checks to the platform default X509TrustManager.
     */
    private static javax.net.ssl.SSLSocketFactory createSSLSocketFactory() {
        javax.net.ssl.SSLSocketFactory ssfFactory = null;
        try {
            javax.net.ssl.SSLContext sc = javax.net.ssl.SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }

        return ssfFactory;
    }

    /**
     * Passing a null KeyStore to TrustManagerFactory.init selects the platform default trust
     * store. The first X509TrustManager found is returned. A lookup failure, or a factory with no
     * X509 manager, becomes a CertificateException, so the certificate check that called it fails.
     * A new factory is built on every call.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("no default X509TrustManager");
    }

    /**
     * Disconnects the current socket and detaches every listener attached in connect/reconnect, so
     * a replaced or abandoned socket no longer calls into this client. reconnect's task calls it
     * before building a new socket; the connect-error and unparsable-host paths call it before
     * onForwardReget.
     */
    private void freeSocket() {
        if (signalSocket != null) {
            signalSocket.disconnect();

            //remove on callback
            Constant.getInstance().getLogger().i(TAG, "disconnect socket==注销socket回调函数");
            signalSocket.off("connect", onConnect);
            signalSocket.off("disconnect", onDisconnect);
            signalSocket.off("connect_error", onConnectError);
            signalSocket.off("error", onError);
            signalSocket.off("connected", onConnected);
            signalSocket.off("publish_me", onPublishMe);
            signalSocket.off("joinNotification", onJoinNotification);
            signalSocket.off("connection_failed", onReconnectFailed);
            signalSocket.off("stream_message_erizo", onErizoMessage);
            signalSocket.off("leaveNotification", onLeaveNotification);
            signalSocket.off("unpublish_me", onUnpublishMe);
            signalSocket.off("stream_message_p2p", onP2PMessage);
            signalSocket.off("onAddStream", onAddStream);
            signalSocket.off("connection_message_erizo", onConnectionErizoMessage);
            signalSocket.off("onRemoveStream", onRemoveStream);
            signalSocket.off("switch_mode", onSwitchMode);
            signalSocket.off("hasSubscribed", onHasSubscribed);
            signalSocket.off("unpublish_erizo", onUnPublishErizo);
            isConnected = false;
        }
    }

    /**
     * 连接liCodeserver
     */
    public boolean connect() {
        // A HandlerThread can be started once. A thread that already ran and ended is not alive,
        // so start() throws; the catch then leaves signalHandler null and no delayed retries are
        // posted for this session.
        if (handlerThread != null) {
            try {
                if (!handlerThread.isAlive()) {
                    handlerThread.start();
                }
                signalHandler = new Handler(handlerThread.getLooper());
                Constant.getInstance().getLogger().i(TAG, "connect create signalHandler via handlerThread");
            } catch (Exception e) {
                Constant.getInstance().getLogger().i(TAG, "handlerThread error:" + e.getMessage());
                signalHandler = null;
            }
        }

        // Baseline for the connection time reported in onConnected. Reconnects do not reset it, so
        // after retries the reported time spans from this connect() call.
        startConnectLiCode = System.currentTimeMillis();
        // The queue is cleaned and started before the connect task is added, so the task goes onto
        // a running queue rather than after leftovers of an earlier session.
        taskQueue.cleanTaskQueue();
        taskQueue.start();
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                try {
                    IO.Options opts = new IO.Options();
                    // forceNew asks Socket.IO for a fresh manager. The client's own automatic
                    // reconnection is switched off; retries come only from reconnectTask posted by
                    // the error listeners. Only the websocket transport is used, and a connection
                    // attempt times out after 1000 ms.
                    opts.forceNew = true;
                    opts.reconnection = false;
                    opts.reconnectionAttempts = 3;
                    opts.reconnectionDelay = 1000L;
                    opts.reconnectionDelayMax = 4000L;
                    opts.randomizationFactor = 0.5;
                    opts.secure = true;
                    opts.transports = new String[]{"websocket"};
                    opts.timeout = 1000L;
                    // Only userName and room go through URLEncoder; the other values are appended
                    // as their toString text. String.valueOf turns a null name into the text
                    // "null" before encoding, and URLEncoder turns a space into "+", so the user
                    // name "a b" is sent as userName=a+b.
                    StringBuilder queryStr = new StringBuilder();
                    queryStr.append("p2p=").append(roomInfo.isP2p()).append("&");
                    queryStr.append("userName=").append(URLEncoder.encode(String.valueOf(roomInfo.getUserName()), "UTF-8")).append("&");
                    queryStr.append("room=").append(URLEncoder.encode(String.valueOf(roomInfo.getRoom()), "UTF-8")).append("&");
                    queryStr.append("singlePC=").append(roomInfo.isSinglePC()).append("&");
                    queryStr.append("role=").append(roomInfo.getRole()).append("&");
                    queryStr.append("mediaConfiguration=").append(roomInfo.getMediaConfiguration()).append("&");
                    queryStr.append("signalingVersion=").append(roomInfo.getSignalingVersion()).append("&");
                    queryStr.append("fingerprint=").append(roomInfo.getFingerprint());
                    // biztype is added only when non-empty and connId only when non-null, each
                    // with its own leading "&" so the query never ends with a dangling separator.
                    if (roomInfo.getBizType() != null && !roomInfo.getBizType().isEmpty()) {
                        queryStr.append("&").append("biztype=").append(roomInfo.getBizType());
                    }
                    if (roomInfo.getConnId() != null) {
                        queryStr.append("&").append("connId=").append(roomInfo.getConnId());
                    }
                    opts.query = queryStr.toString();
                    Constant.getInstance().getLogger().i(TAG, "connect======queryStr===:" + queryStr.toString());
                    // One OkHttp client serves both the websocket and the HTTP call factory. Its
                    // trust manager sends server checks to systemTrustManager, and its hostname
                    // verifier sends checks to the HttpsURLConnection default verifier.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    //创建使用系统证书校验的全局Client
                    builder.sslSocketFactory(createSSLSocketFactory(), new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            systemTrustManager().checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    });
                    builder.hostnameVerifier(new TrustAllHostnameVerifier());
                    OkHttpClient okClient = builder.build();
                    opts.webSocketFactory = okClient;
                    opts.callFactory = okClient;
                    Constant.getInstance().getLogger().i("joinroomcheck", "original connect:" + roomInfo.getEcAddress());
                    // The address is parsed here, so a malformed address throws into the catch
                    // below before any listener is attached.
                    signalSocket = IO.socket(roomInfo.getEcAddress(), opts);
                    // Listeners are attached before connect() so no event from the new socket can
                    // arrive unhandled.
                    signalSocket.on("connect", onConnect);
                    signalSocket.on("disconnect", onDisconnect);
                    signalSocket.on("connect_error", onConnectError);
                    signalSocket.on("error", onError);
                    signalSocket.on("connected", onConnected);//连接成功
                    //发布erizo
                    signalSocket.on("publish_me", onPublishMe);
                    signalSocket.on("joinNotification", onJoinNotification);
                    signalSocket.on("connection_failed", onReconnectFailed);
                    signalSocket.on("stream_message_erizo", onErizoMessage);
                    signalSocket.on("leaveNotification", onLeaveNotification);
                    signalSocket.on("unpublish_me", onUnpublishMe);
                    //收到p2p消息
                    signalSocket.on("stream_message_p2p", onP2PMessage);
                    signalSocket.on("onAddStream", onAddStream);
                    //订阅erizo回调
                    signalSocket.on("connection_message_erizo", onConnectionErizoMessage);
                    signalSocket.on("onRemoveStream", onRemoveStream);

                    signalSocket.on("switch_mode", onSwitchMode);
                    signalSocket.on("hasSubscribed", onHasSubscribed);
                    signalSocket.on("unpublish_erizo", onUnPublishErizo);
                    // The connection proceeds asynchronously; success or failure arrives later
                    // through onConnect, onConnected, onConnectError or onError. Resetting
                    // reconnect_times gives this fresh connection the full retry budget.
                    signalSocket.connect();
                    reconnect_times = 0;
                    Constant.getInstance().getLogger().i(TAG, "connect=====开始建立liCode连接");
                } catch (Exception e) {
                    Constant.getInstance().getLogger().i(TAG, "connect: error===" + e.toString());
                    if (signalObserver != null) {
                        signalObserver.onConnectionFailed(e.toString());
                    }
                    reconnect_times = 0;
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_CONNECT.name());
        taskQueue.add(task);
        // Returns true as soon as the task is queued; the actual outcome reaches the caller only
        // through the observer callbacks.
        return true;
    }

    public void disconnect() {
        // Set before anything else so the onDisconnect fired by closing the socket sees true and
        // does not start a reconnect.
        this.b_disconnect = true;
        if (signalHandler != null) {
            Constant.getInstance().getLogger().i(TAG, "disconnect: reconnectTask cancel");
            // Cancels a retry already posted by an error listener, so it cannot rebuild the socket
            // after this disconnect.
            signalHandler.removeCallbacks(reconnectTask);
        }

        handlerThread = null;
        // A one-element array lets the anonymous task set a flag this thread can read. Both sides
        // touch it under taskQueueSync, so if the task has already finished the wait is skipped
        // and no notification is missed. Otherwise this thread waits at most 2000 ms, and the
        // finally block stops the queue either way.
        final boolean[] sent = {false};
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                sendMessage("clientDisconnection", null);
                Constant.getInstance().getLogger().i(TAG, "disconnect send clientDisconnection");
                synchronized (taskQueueSync) {
                    sent[0] = true;
                    taskQueueSync.notifyAll();
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_DISCONNECT.name());
        taskQueue.add(task);
        synchronized (taskQueueSync) {
            try {
                if (!sent[0]) {
                    taskQueueSync.wait(2 * 1000);
                }
            } catch (InterruptedException e) {
                Constant.getInstance().getLogger().i(TAG, e.toString());
            } finally {
                taskQueue.stop();
            }
        }

        // The socket is closed and its listeners detached only after the clientDisconnection task
        // has had its chance to run on the old socket.
        if (signalSocket != null) {
            signalSocket.disconnect();

            //remove on callback
            Constant.getInstance().getLogger().i(TAG, "disconnect socket==注销socket回调函数");
            signalSocket.off("connect", onConnect);
            signalSocket.off("disconnect", onDisconnect);
            signalSocket.off("connect_error", onConnectError);
            signalSocket.off("connected", onConnected);
            signalSocket.off("publish_me", onPublishMe);
            signalSocket.off("joinNotification", onJoinNotification);
            signalSocket.off("connection_failed", onReconnectFailed);
            signalSocket.off("stream_message_erizo", onErizoMessage);
            signalSocket.off("leaveNotification", onLeaveNotification);
            signalSocket.off("unpublish_me", onUnpublishMe);
            signalSocket.off("stream_message_p2p", onP2PMessage);
            signalSocket.off("onAddStream", onAddStream);
            signalSocket.off("connection_message_erizo", onConnectionErizoMessage);
            signalSocket.off("onRemoveStream", onRemoveStream);
            signalSocket.off("switch_mode", onSwitchMode);
            signalSocket.off("hasSubscribed", onHasSubscribed);
            signalSocket.off("unpublish_erizo", onUnPublishErizo);
            isConnected = false;
        }
    }

    public RoomSetting getRoomSetting() {
        return roomSetting;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Builds {"options":{state, data, audio, video, screen, metadata:{type}, label, maxVideoBW,
     * encryptTransport, dataTransport, sdp}}; sdp is included only when non-empty. If building the
     * JSON throws, the error is logged and nothing is queued. The caller's ack receives the
     * server's reply to the "publish" event.
     */
    public void publishErizo(final PublishReq req, final Ack ack) {
        try {
            Constant.getInstance().getLogger().i(TAG, "发布erizo, publishErizo: " + req.toString());
            final JSONObject options = new JSONObject();
            final JSONObject obj = new JSONObject();
            obj.put("state", req.state);
            obj.put("data", req.data);
            obj.put("audio", req.audio);
            obj.put("video", req.video);
            obj.put("screen", req.screen);
            JSONObject metadata = new JSONObject();
            metadata.put("type", req.type);
            obj.put("metadata", metadata);
            obj.put("label", req.label);
            obj.put("maxVideoBW", req.maxVideoBW);
            obj.put("encryptTransport", req.encryptTransport);
            obj.put("dataTransport", req.dataTransport);
            if (!TextUtils.isEmpty(req.sdp)) {
                obj.put("sdp", req.sdp);
            }
            options.put("options", obj);
            Constant.getInstance().getLogger().i(TAG, "publishErizo: options========" + options.toString());
            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    sendMessageWithAck("publish", options, ack);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_PUBLISH_ERIZO.name());
            taskQueue.add(task);
        } catch (Exception e) {
            Constant.getInstance().getLogger().i(TAG, "publishErizo-error===: " + e.toString());
        }

    }

    /**
     * Same "publish" event as publishErizo, but without maxVideoBW. The task carries its own P2P
     * symbol.
     */
    public void publishP2P(final PublishReq req, final Ack ack) {
        try {
            Constant.getInstance().getLogger().i(TAG, "发布erizop2p, publishP2P: " + req.toString());
            final JSONObject options = new JSONObject();
            final JSONObject obj = new JSONObject();
            JSONObject publishMetadata = new JSONObject();
            publishMetadata.put("type", "publish");
            obj.put("metadata", publishMetadata);
            obj.put("state", req.state);
            obj.put("data", req.data);
            obj.put("audio", req.audio);
            obj.put("video", req.video);
            obj.put("screen", req.screen);
            JSONObject metadata = new JSONObject();
            metadata.put("type", req.type);
            obj.put("metadata", metadata);
            obj.put("label", req.label);
            obj.put("encryptTransport", req.encryptTransport);
            obj.put("dataTransport", req.dataTransport);
            if (!TextUtils.isEmpty(req.sdp)) {
                obj.put("sdp", req.sdp);
            }
            options.put("options", obj);
            Constant.getInstance().getLogger().i(TAG, "publishP2P: options========" + options.toString());
            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    sendMessageWithAck("publish", options, ack);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_PUBLISH_P2P.name());
            taskQueue.add(task);
        } catch (Exception e) {
            Constant.getInstance().getLogger().i(TAG, "publishErizo-error===: " + e.toString());
        }

    }

    /**
     * Same payload as publishErizo plus "mode" set to Constant.SFU_MODE. It is queued under the
     * same erizo publish symbol.
     */
    public void publishSfu(final PublishReq req, final Ack ack) {
        try {
            Constant.getInstance().getLogger().i(TAG, "发布erizo, publishErizo: " + req.toString());
            final JSONObject options = new JSONObject();
            final JSONObject obj = new JSONObject();
            obj.put("state", req.state);
            obj.put("data", req.data);
            obj.put("audio", req.audio);
            obj.put("video", req.video);
            obj.put("screen", req.screen);
            obj.put("mode", Constant.SFU_MODE);// sfu = 1
            JSONObject metadata = new JSONObject();

            metadata.put("type", req.type);
            obj.put("metadata", metadata);
            obj.put("label", req.label);
            obj.put("maxVideoBW", req.maxVideoBW);
            obj.put("encryptTransport", req.encryptTransport);
            obj.put("dataTransport", req.dataTransport);
            if (!TextUtils.isEmpty(req.sdp)) {
                obj.put("sdp", req.sdp);
            }
            options.put("options", obj);
            Constant.getInstance().getLogger().i(TAG, "publishErizo: options========" + options.toString());
            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    sendMessageWithAck("publish", options, ack);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_PUBLISH_ERIZO.name());
            taskQueue.add(task);
        } catch (Exception e) {
            Constant.getInstance().getLogger().i(TAG, "publishErizo-error===: " + e.toString());
        }

    }

    /**
     * Builds a replacement socket like connect, with these differences. The old socket is freed
     * first. forceNew is false, so the Socket.IO client may reuse a cached manager for the same
     * address. The clientId from the last room settings is added to the query. Each attempt
     * increments reconnect_times instead of resetting it.
     */
    public boolean reconnect() {
        BasicTask task = new BasicTask() {
            @Override
            public void run() {
                try {
                    freeSocket();
                    IO.Options opts = new IO.Options();
                    opts.forceNew = false;
                    opts.reconnection = false;
                    opts.reconnectionAttempts = 3;
                    opts.reconnectionDelay = 1000L;
                    opts.reconnectionDelayMax = 4000L;
                    opts.randomizationFactor = 0.5;
                    opts.secure = true;
                    opts.transports = new String[]{"websocket"};
                    opts.timeout = 1000L;
                    StringBuilder queryStr = new StringBuilder();
                    queryStr.append("p2p=").append(roomInfo.isP2p()).append("&");
                    queryStr.append("userName=").append(URLEncoder.encode(String.valueOf(roomInfo.getUserName()), "UTF-8")).append("&");
                    queryStr.append("room=").append(URLEncoder.encode(String.valueOf(roomInfo.getRoom()), "UTF-8")).append("&");
                    queryStr.append("singlePC=").append(roomInfo.isSinglePC()).append("&");
                    queryStr.append("role=").append(roomInfo.getRole()).append("&");
                    queryStr.append("mediaConfiguration=").append(roomInfo.getMediaConfiguration()).append("&");
                    queryStr.append("signalingVersion=").append(roomInfo.getSignalingVersion()).append("&");
                    queryStr.append("fingerprint=").append(roomInfo.getFingerprint());
                    if (roomInfo.getConnId() != null) {
                        queryStr.append("&").append("connId=").append(roomInfo.getConnId());
                    }
                    if (roomInfo.getBizType() != null && !roomInfo.getBizType().isEmpty()) {
                        queryStr.append("&").append("biztype=").append(roomInfo.getBizType());
                    }
                    if (clientId != null && !clientId.isEmpty()) {
                        queryStr.append("&").append("clientId=").append(clientId);
                    }
                    opts.query = queryStr.toString();
                    Constant.getInstance().getLogger().i(TAG, "reconnect======queryStr===:" + queryStr.toString());
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    //创建使用系统证书校验的全局Client
                    builder.sslSocketFactory(createSSLSocketFactory(), new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            systemTrustManager().checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    });
                    builder.hostnameVerifier(new TrustAllHostnameVerifier());
                    OkHttpClient okClient = builder.build();
                    opts.webSocketFactory = okClient;
                    opts.callFactory = okClient;
                    signalSocket = IO.socket(roomInfo.getEcAddress(), opts);
                    signalSocket.on("connect", onConnect);
                    signalSocket.on("disconnect", onDisconnect);
                    signalSocket.on("connect_error", onConnectError);
                    signalSocket.on("error", onError);
                    signalSocket.on("connected", onConnected);//连接成功
                    //发布erizo
                    signalSocket.on("publish_me", onPublishMe);
                    signalSocket.on("joinNotification", onJoinNotification);
                    signalSocket.on("connection_failed", onReconnectFailed);
                    signalSocket.on("stream_message_erizo", onErizoMessage);
                    signalSocket.on("leaveNotification", onLeaveNotification);
                    signalSocket.on("unpublish_me", onUnpublishMe);
                    //收到p2p消息
                    signalSocket.on("stream_message_p2p", onP2PMessage);
                    signalSocket.on("onAddStream", onAddStream);
                    //订阅erizo回调
                    signalSocket.on("connection_message_erizo", onConnectionErizoMessage);
                    signalSocket.on("onRemoveStream", onRemoveStream);

                    signalSocket.on("switch_mode", onSwitchMode);
                    signalSocket.on("hasSubscribed", onHasSubscribed);
                    signalSocket.on("unpublish_erizo", onUnPublishErizo);
                    signalSocket.connect();
                    // Counted when an attempt is started, not when it fails; onConnectError and
                    // onError compare this count with RECONNECT_MAX_TIMES.
                    reconnect_times++;
                    Constant.getInstance().getLogger().i(TAG, "reconnect=====开始建立liCode连接");
                } catch (Exception e) {
                    Constant.getInstance().getLogger().i(TAG, "reconnect: error===" + e.toString());
                    // The choice is made by matching the exception text. An unparsable host goes
                    // to onForwardReget with a zero count, after the socket is freed again; any
                    // other failure is reported through onConnectionFailed.
                    if (e.toString().contains("unable to parse the host from the authority")) {
                        Constant.getInstance().getLogger().i(TAG, "unable to parse the host from the authority,will call connect again");
                        freeSocket();
                        if (signalObserver != null) {
                            signalObserver.onForwardReget();
                        }
                        reconnect_times = 0;
                    } else {
                        if (signalObserver != null) {
                            signalObserver.onConnectionFailed(e.toString());
                        }
                    }
                }
            }
        };
        task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_RECONNECT.name());
        taskQueue.add(task);
        return true;
    }

    /**
     * Sends {"options":{erizoId, connectionId, msg:{type:"candidate", candidate}}} as
     * "connectionMessage" and discards the acknowledgement. The symbol carries the current time,
     * so candidates queued in different milliseconds get different symbols.
     */
    public void sendErizoCandidate(final JSONObject candidate, final String connectionId, final String erizoId) {
        try {
            final JSONObject options = new JSONObject();
            final JSONObject body = new JSONObject();
            body.put("erizoId", erizoId);
            body.put("connectionId", connectionId);
            //msg
            final JSONObject msg = new JSONObject();
            msg.put("type", "candidate");
            msg.put("candidate", candidate);
            body.put("msg", msg);
            options.put("options", body);
            Constant.getInstance().getLogger().i(TAG, "sendErizoCandidate:" + options.toString());
            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    sendMessageWithAck("connectionMessage", options);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_SENDORIZECANDIDATE.name() + System.currentTimeMillis());
            taskQueue.add(task);
        } catch (Exception e) {
            Constant.getInstance().getLogger().i(TAG, "sendErizoCandidate: " + e.toString());
        }

    }

    /**
     * Same envelope as sendErizoCandidate, with msg holding the given type and sdp. Every SDP task
     * shares one fixed symbol, without a time suffix.
     */
    public void sendErizoSdp(final String sdp, final String connectionId, final String erizoId, final String type) {
        try {
            final JSONObject options = new JSONObject();
            final JSONObject body = new JSONObject();
            body.put("erizoId", erizoId);
            body.put("connectionId", connectionId);
            //msg
            final JSONObject msg = new JSONObject();
            msg.put("type", type);
            msg.put("sdp", sdp);
            body.put("msg", msg);
            options.put("options", body);
            Constant.getInstance().getLogger().i(TAG, "sendErizoSdp: type=====" + type + ", options=====" + options.toString());
            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    sendMessageWithAck("connectionMessage", options);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_SENDORIZEANSWER.name());
            taskQueue.add(task);
        } catch (Exception e) {
            Constant.getInstance().getLogger().i(TAG, "sendErizoSdp==error=====: " + e.toString());
        }

    }

    /**
     * Emits at once on the calling thread, outside the task queue. It does nothing when no socket
     * exists yet. A null args emits the event with no payload.
     */
    public void sendMessage(String event, Object args) {
        if (signalSocket != null) {
            if (args != null) {
                signalSocket.emit(event, args);
            } else {
                signalSocket.emit(event);
            }
        }
    }

    /**
     * The payload is wrapped in a one-element array so it goes out as a single argument. The empty
     * Ack still makes the emit request an acknowledgement, but the server's reply is ignored.
     */
    public void sendMessageWithAck(String event, Object args) {
        if (signalSocket != null) {
            if (args != null) {
                signalSocket.emit(event, new Object[]{args}, new Ack() {
                    @Override
                    public void call(Object... args) {

                    }
                });
            } else {
                signalSocket.emit(event, null, new Ack() {
                    @Override
                    public void call(Object... args) {

                    }
                });
            }
        }
    }

    /**
     * Sends {"options":{streamId, peerSocket, msg:{type:"candidate", candidate}}} as
     * "streamMessageP2P", with the same time-suffixed symbol scheme as the erizo candidates.
     */
    public void sendP2PCandidate(final JSONObject candidate, final long streamId, final String broadcasterPeerSocket) {
        try {
            final JSONObject options = new JSONObject();
            final JSONObject body = new JSONObject();
            body.put("streamId", streamId);
            body.put("peerSocket", broadcasterPeerSocket);
            //msg
            final JSONObject msg = new JSONObject();
            msg.put("type", "candidate");
            msg.put("candidate", candidate);
            body.put("msg", msg);
            options.put("options", body);
            Constant.getInstance().getLogger().i(TAG, "sendP2PCandidate:" + options.toString());
            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    sendMessageWithAck("streamMessageP2P", options);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_SENDP2PCANDIDATE.name() + System.currentTimeMillis());
            taskQueue.add(task);
        } catch (Exception e) {
            Constant.getInstance().getLogger().i(TAG, "sendP2PCandidate: error======" + e.toString());
        }

    }

    /**
     * Same envelope as sendP2PCandidate, but msg carries the given type and sdp, and the task uses
     * a fixed symbol.
     */
    public void sendP2PSdp(final String sdp, final long streamId, final String broadcasterPeerSocket, final String type) {
        try {
            final JSONObject options = new JSONObject();
            final JSONObject body = new JSONObject();
            body.put("streamId", streamId);
            body.put("peerSocket", broadcasterPeerSocket);
            //msg
            final JSONObject msg = new JSONObject();
            msg.put("type", type);
            msg.put("sdp", sdp);
            body.put("msg", msg);
            options.put("options", body);
            Constant.getInstance().getLogger().i(TAG, "sendP2PSdp: type=====" + type + ", options=====" + options.toString());
            //p2p answer
            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    sendMessageWithAck("streamMessageP2P", options);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_SENDP2PANSWER.name());
            taskQueue.add(task);
        } catch (Exception e) {
            Constant.getInstance().getLogger().i(TAG, "sendP2PSdp: error===" + e.toString());
        }

    }

    /**
     * Must be called before connect() for signalHandler to be created; without it, failed
     * connections are reported but never retried automatically.
     */
    public void setHandlerThread(HandlerThread handlerThread) {
        this.handlerThread = handlerThread;
    }

    /**
     * Every option is fixed except streamId: maxVideoBW 100*1024 = 102400, video on, audio and
     * data off, offerFromErizo true, both mute flags false, and encryptTransport true. The symbol
     * ends with the streamId, so subscriptions to different streams carry distinct symbols.
     */
    public void subscribeErizo(final long streamId, final Ack ack) {
        Constant.getInstance().getLogger().i(TAG, "subscribeErizo: 订阅Erizo");
        try {
            final JSONObject options = new JSONObject();
            final JSONObject obj = new JSONObject();
            obj.put("streamId", streamId);
            obj.put("maxVideoBW", 100 * 1024);
            JSONObject metadata = new JSONObject();
            metadata.put("type", "subscriber");
            obj.put("metadata", metadata);
            obj.put("data", false);
            obj.put("offerFromErizo", true);
            obj.put("audio", false);
            obj.put("video", true);
            JSONObject mute = new JSONObject();
            mute.put("video", false);
            mute.put("audio", false);
            obj.put("muteStream", mute);

            obj.put("encryptTransport", true);
            options.put("options", obj);
            Constant.getInstance().getLogger().i(TAG, "subscribeErizo:" + options.toString());
            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    sendMessageWithAck("subscribe", options, ack);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_SUBSCRIBE.name() + streamId);
            taskQueue.add(task);
        } catch (Exception e) {
            Constant.getInstance().getLogger().i(TAG, "subscribeErizo--error==: " + e.toString());
        }

    }

    /**
     * Sends only streamId and subscriber metadata. It shares the subscribe symbol scheme with
     * subscribeErizo, so an erizo and a P2P subscribe to the same stream carry the same symbol.
     * Logs go to android Log instead of the shared logger.
     */
    public void subscribeP2P(final long streamId, final Ack ack) {
        try {
            final JSONObject options = new JSONObject();
            final JSONObject obj = new JSONObject();
            obj.put("streamId", streamId);
            JSONObject metadata = new JSONObject();
            metadata.put("type", "subscriber");
            obj.put("metadata", metadata);
            options.put("options", obj);
            Log.d(TAG, "subscribeP2P:" + options.toString());
            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    sendMessageWithAck("subscribe", options, ack);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_SUBSCRIBE.name() + streamId);
            taskQueue.add(task);
        } catch (Exception e) {
            Log.d(TAG, "subscribeP2P: error====" + e.toString());
        }

    }

    /**
     * The bare streamId, boxed as a Long, is the single "unpublish" argument. The ack only logs a
     * non-null first reply argument.
     */
    public void unPublish(final long streamId) {
        try {
            JSONObject options = new JSONObject();
            JSONObject body = new JSONObject();
            body.put("streamId", streamId);
            options.put("options", body);
            Constant.getInstance().getLogger().i(TAG, "unPublish===:" + streamId);

            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    Ack ack = new Ack() {
                        @Override
                        public void call(Object... args) {
                            if (args[0] != null) {
                                Constant.getInstance().getLogger().i(TAG, "unPublish===取消发布=========: " + args[0].toString());
                            }
                        }
                    };
                    sendMessageWithAck("unpublish", streamId, ack);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_UNPUBLISH.name() + streamId);
            taskQueue.add(task);
        } catch (Exception e) {
            Constant.getInstance().getLogger().i(TAG, "unsubscribeErizo-error========: " + e.toString());
        }
    }

    /**
     * Sends the bare streamId as the "unsubscribe" argument, with a symbol keyed by streamId; the
     * ack logs the first reply argument.
     */
    public void unsubscribe(final long streamId) {

        try {
            JSONObject options = new JSONObject();
            JSONObject body = new JSONObject();
            body.put("streamId", streamId);
            options.put("options", body);
            Constant.getInstance().getLogger().i(TAG, "unsubscribe===:" + streamId);

            BasicTask task = new BasicTask() {
                @Override
                public void run() {
                    Ack ack = new Ack() {
                        @Override
                        public void call(Object... args) {
                            Constant.getInstance().getLogger().i(TAG, "unsubscribe===取消订阅=========: " + args[0]);
                        }
                    };
                    sendMessageWithAck("unsubscribe", streamId, ack);
                }
            };
            task.setSymbol(TaskSymbol.SYMBOL_SIGNAL_UNSUBSCRIBE.name() + streamId);
            taskQueue.add(task);
        } catch (Exception e) {
            Constant.getInstance().getLogger().i(TAG, "unsubscribe-error========: " + e.toString());
        }

    }

    /**
     * Same wrapping as the two-argument form, but the caller's ack receives the server's reply. It
     * does nothing while no socket exists.
     */
    public void sendMessageWithAck(String event, Object args, Ack ack) {
        if (signalSocket != null) {
            if (args != null) {
                signalSocket.emit(event, new Object[]{args}, ack);
            } else {
                signalSocket.emit(event, null, ack);
            }
        }
    }

    //评判服务器是否连接成功，本质是侦听回调onConnect方法，如果连接成功，将回调onConnect方法
    private final Emitter.Listener onConnect = new Emitter.Listener() {
        // Runs on the Socket.IO client's callback thread. It marks only the transport as up; room
        // settings come later with the "connected" event.
        @Override
        public void call(Object... args) {
            isConnected = true;
            Constant.getInstance().getLogger().i(TAG, "onConnect==licode连接中");
            synchronized (waitConnectSync) {
                waitConnectSync.notifyAll();
            }
        }
    };

    //当前于sockets断开连接时触发
    private final Emitter.Listener onDisconnect = new Emitter.Listener() {
        // The observer hears about every drop, but a reconnect is queued only while b_disconnect
        // is false, which excludes drops caused by disconnect() and repeated drops before the room
        // reconnects.
        @Override
        public void call(Object... args) {
            Constant.getInstance().getLogger().i(TAG, "onDisconnect: 服务器断开licode连接");
            isConnected = false;
            if (signalObserver != null) {
                signalObserver.onDisconnect();
            }
            if (!b_disconnect) {
                b_disconnect = true;
                reconnect();
            }
        }
    };

    //连接服务器出错时触发的事件
    private final Emitter.Listener onConnectError = new Emitter.Listener() {
        // Reports the failure unless b_reconnecting is set, then removes any pending reconnectTask
        // so at most one retry is posted. With no observer it stops after that, with no retry. At
        // the retry limit it frees the socket and asks the observer to reget the address;
        // otherwise it posts reconnectTask after RECONNECT_DELAY_TIME when a handler exists.
        @Override
        public void call(Object... args) {
            Constant.getInstance().getLogger().i(TAG, "onConnectError:==licode连接出错===" + args[0]);
            //转发刷新地址重试,
            String errorMsg = (args[0] == null) ? "unknown error" : args[0].toString();
            if (signalObserver != null && !b_reconnecting) {
                signalObserver.onConnectionFailed(errorMsg);
            }
            if (signalHandler != null) {
                signalHandler.removeCallbacks(reconnectTask);
            }
            if (signalObserver == null) {
                return;
            }
            Constant.getInstance().getLogger().i("joinroomcheck", "retrytime:" + reconnect_times);
            if (reconnect_times >= RECONNECT_MAX_TIMES) {
                Constant.getInstance().getLogger().i("joinroomcheck", "signalObserver onForwardReget");
                freeSocket();
                signalObserver.onForwardReget();
                reconnect_times = 0;
            } else {
                if (signalHandler != null) {
                    signalHandler.postDelayed(reconnectTask, RECONNECT_DELAY_TIME);
                }
            }
        }
    };
    //当发生错误时触发的事件
    private final Emitter.Listener onError = new Emitter.Listener() {
        // Turns the first argument into text: an Exception gives its toString, a String is used as
        // is, and null becomes "unknown error". It always reports the failure, then applies the
        // same retry counting and delay as onConnectError.
        @Override
        public void call(Object... args) {
            Constant.getInstance().getLogger().i(TAG, "onError:==licode连接出错===" + args[0]);
            String sErr;
            if (args[0] == null) {
                sErr = "unknown error";
            } else if (args[0] instanceof Exception) {
                sErr = ((Exception) args[0]).toString();
            } else if (args[0] instanceof String) {
                sErr = (String) args[0];
            } else {
                sErr = args[0].toString();
            }

            //转发刷新地址重试,
            if (signalObserver != null) {
                signalObserver.onConnectionFailed(sErr);
            }
            if (signalHandler != null) {
                signalHandler.removeCallbacks(reconnectTask);
            }
            if (signalObserver == null) {
                return;
            }
            Constant.getInstance().getLogger().i("joinroomcheck", "retrytime:" + reconnect_times);
            if (reconnect_times >= RECONNECT_MAX_TIMES) {
                Constant.getInstance().getLogger().i("joinroomcheck", "signalObserver onForwardReget");
                signalObserver.onForwardReget();
                reconnect_times = 0;
            } else {
                if (signalHandler != null) {
                    signalHandler.postDelayed(reconnectTask, RECONNECT_DELAY_TIME);
                }
            }
        }
    };

    //连接成功后，服务器返回房间设置的回调
    private final Emitter.Listener onConnected = new Emitter.Listener() {
        // The room-level success event. With start 1000 and arrival 1350 the stored connect time
        // is 350 ms. It resets the retry count and re-arms onDisconnect, reports 40 percent
        // progress, and maps "msg" to RoomSetting with Gson. On any parse failure an empty
        // RoomSetting with an empty stream list is used, so observers and getRoomSetting never
        // receive null after this point.
        @Override
        public void call(Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "aar=====socketio connected,return null");
                return;
            }
            //设置liCode-connected状态连接时间
            liCodeConnected = System.currentTimeMillis();
            //等于liCode服务器连接所需时间
            LiCodeConnectInfo.getInstance().setLiCodeConnectedTime(liCodeConnected - startConnectLiCode);
            Constant.getInstance().getLogger().i(TAG, "onConnected: liCode连接成功");
            reconnect_times = 0;
            b_disconnect = false;
            if (Constant.getInstance().getProgressObserver() != null) {
                Constant.getInstance().getProgressObserver().onProgress(roomInfo.getRoom(), Constant.LICODE_CONNECT_STEP_2, Constant.PERCENT_40);
            }
            if (args[0] instanceof JSONObject) {
                final JSONObject data = (JSONObject) args[0];
                Gson gson = new Gson();
                try {
                    roomSetting = gson.fromJson(data.getJSONObject("msg").toString(), RoomSetting.class);
                    clientId = roomSetting.clientId;

                } catch (Exception e) {
                    Constant.getInstance().getLogger().i(TAG, "onConnected======error====: " + e.toString());
                    //避免空指针=====
                    roomSetting = new RoomSetting();
                    roomSetting.streams = new CopyOnWriteArrayList<>();
                }
                Constant.getInstance().getLogger().i(TAG, "aar=====socketio connected,return:" + data.toString());
                if (signalObserver != null) {
                    signalObserver.onConnected(roomSetting);
                }
            } else if (args[0] instanceof String) {
                Constant.getInstance().getLogger().i(TAG, "aar=====socketio connected,return:" + args[0].toString());
            } else {
                Constant.getInstance().getLogger().i(TAG, "aar=====socketio connected,return unknown type");
            }
        }
    };
    /**
     * Only a JSONObject payload reaches the observer, after its "msg" object is mapped to a Stream
     * with Gson. A parse failure is logged and the observer is not called; String and other
     * payloads are only logged.
     */
    private final Emitter.Listener onAddStream = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "接收onAddStream回调==== stream========  null");
                return;
            }
            if (args[0] instanceof JSONObject) {
                JSONObject data = (JSONObject) args[0];
                try {
                    Gson gson = new Gson();
                    Constant.getInstance().getLogger().i(TAG, "接收onAddStream回调==== data========  " + data.toString());
                    Stream newStream = gson.fromJson(data.getJSONObject("msg").toString(), Stream.class);
                    Constant.getInstance().getLogger().i(TAG, "接收onAddStream回调==== stream========  " + newStream.toString());
                    if (signalObserver != null) {
                        signalObserver.onAddStream(newStream);
                    }
                } catch (Exception e) {
                    Constant.getInstance().getLogger().i(TAG, "接收onAddStream回调==error==: " + e.toString());
                }
            } else if (args[0] instanceof String) {
                Constant.getInstance().getLogger().i(TAG, "接收onAddStream回调==== stream========  " + args[0].toString());
            } else {
                Constant.getInstance().getLogger().i(TAG, "接收onAddStream回调==== stream========  unknown error");
            }

        }
    };
    /**
     * Only logs the payload; nothing is forwarded.
     */
    private final Emitter.Listener onErizoMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "onErizoMessage null");
            } else {
                Constant.getInstance().getLogger().i(TAG, "onErizoMessage: " + args[0].toString());
            }
        }
    };
    /**
     * Each JSON message overwrites the P2P subscribe time with the milliseconds since the room
     * "connected" event. The message needs msg.peerSocket, msg.streamId and a nested msg object;
     * any missing key throws a JSONException, which is logged, and the observer is skipped.
     */
    private final Emitter.Listener onP2PMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "onP2PMessage==null");
                return;
            }
            if (args[0] instanceof JSONObject) {
                JSONObject data = (JSONObject) args[0];
                //设置subscribeP2p订阅连接用时
                LiCodeConnectInfo.getInstance().setSubscribeP2p(System.currentTimeMillis() - liCodeConnected);
                Constant.getInstance().getLogger().i(TAG, "onP2PMessage==订阅p2p成功:" + data.toString());
                try {
                    JSONObject msg = data.getJSONObject("msg");
                    RemoteSDPInfo sdpInfo = new RemoteSDPInfo();
                    sdpInfo.peerSocket = msg.getString("peerSocket");
                    sdpInfo.stremId = msg.getLong("streamId");
                    sdpInfo.msg = msg.getJSONObject("msg");
                    if (signalObserver != null) {
                        signalObserver.onP2PMessage(sdpInfo);
                    }
                } catch (Exception e) {
                    Constant.getInstance().getLogger().i(TAG, "onP2PMessage-error==: " + e.toString());
                }
            } else if (args[0] instanceof String) {
                Constant.getInstance().getLogger().i(TAG, "onP2PMessage==" + args[0].toString());
            } else {
                Constant.getInstance().getLogger().i(TAG, "onP2PMessage==unknown error");
            }
        }
    };
    /**
     * The subscribe time is recorded before parsing, so it is stored even when a malformed message
     * is later rejected. The 50 percent progress goes out on the first JSON message only.
     * connectionId, an int info and the evt object must all be present for the observer to be
     * called.
     */
    private final Emitter.Listener onConnectionErizoMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage null");
                return;
            }
            if (args[0] instanceof JSONObject) {
                JSONObject data = (JSONObject) args[0];
                try {
                    //记录订阅erizo时间
                    LiCodeConnectInfo.getInstance().setSubscribeErizo(System.currentTimeMillis() - liCodeConnected);
                    //解析数据
                    Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage: 订阅erizo成功===" + args[0]);
                    if (Constant.getInstance().getProgressObserver() != null && !IS_SEND_PERCENT_50) {
                        Constant.getInstance().getProgressObserver().onProgress(roomInfo.getRoom(), Constant.LICODE_CONNECT_STEP_3, Constant.PERCENT_50);
                        IS_SEND_PERCENT_50 = true;
                    }
                    ErizoMessage erizoMessage = new ErizoMessage();
                    JSONObject msg = data.getJSONObject("msg");
                    erizoMessage.connectionId = msg.getString("connectionId");
                    erizoMessage.info = msg.getInt("info");
                    erizoMessage.evt = msg.getJSONObject("evt");
                    Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage: message====" + erizoMessage.toString());
                    if (signalObserver != null) {
                        signalObserver.onConnectionErizoMessage(erizoMessage);
                    }
                } catch (Exception e) {
                    Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage-error: " + e.toString());
                }

            } else if (args[0] instanceof String) {
                Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage: " + args[0].toString());
            } else {
                Constant.getInstance().getLogger().i(TAG, "onConnectionErizoMessage-unknown error");
            }
        }
    };
    /**
     * Forwards the peerSocket string and streamId long from "msg"; if either is missing, the error
     * is logged and the observer is not called.
     */
    private final Emitter.Listener onPublishMe = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "onPublishMe null");
                return;
            }
            if (args[0] instanceof JSONObject) {
                JSONObject data = (JSONObject) args[0];
                Constant.getInstance().getLogger().i(TAG, "onPublishMe:" + data.toString());
                try {
                    String socket = data.getJSONObject("msg").getString("peerSocket");
                    long stremId = data.getJSONObject("msg").getLong("streamId");
                    if (signalObserver != null) {
                        signalObserver.onPublishMe(socket, stremId);
                    }
                } catch (Exception e) {
                    Constant.getInstance().getLogger().i(TAG, "onPublishMe-error==: " + e.toString());
                }
            } else if (args[0] instanceof String) {
                Constant.getInstance().getLogger().i(TAG, "onPublishMe:" + args[0].toString());
            } else {
                Constant.getInstance().getLogger().i(TAG, "onPublishMe:unknown error");
            }
        }
    };

    /**
     * Only logs the payload.
     */
    private final Emitter.Listener onUnpublishMe = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "onUnpublishMe null");
            } else {
                Constant.getInstance().getLogger().i(TAG, "onUnpublishMe: " + args[0].toString());
            }
        }
    };
    /**
     * Only logs the payload; nothing is forwarded.
     */
    private final Emitter.Listener onJoinNotification = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "onJoinNotification null");
            } else {
                Constant.getInstance().getLogger().i(TAG, "onJoinNotification: " + args[0].toString());
            }
        }
    };
    /**
     * Only logs the payload; nothing is forwarded.
     */
    private final Emitter.Listener onLeaveNotification = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "onLeaveNotification null");
            } else {
                Constant.getInstance().getLogger().i(TAG, "onLeaveNotification: " + args[0].toString());
            }
        }
    };
    /**
     * Forwards the long at msg.id to the observer; a missing or non-numeric id is logged and
     * dropped.
     */
    private final Emitter.Listener onRemoveStream = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "onRemoveStream null");
            } else {
                if (args[0] instanceof JSONObject) {
                    JSONObject data = (JSONObject) args[0];
                    try {
                        Constant.getInstance().getLogger().i(TAG, "onRemoveStream:" + data.toString());
                        long id = data.getJSONObject("msg").getLong("id");
                        if (signalObserver != null) {
                            signalObserver.onRemoveStream(id);
                        }
                    } catch (Exception e) {
                        Constant.getInstance().getLogger().i(TAG, "onRemoveStream==error==: " + e.toString());
                    }
                } else if (args[0] instanceof String) {
                    Constant.getInstance().getLogger().i(TAG, "onRemoveStream:" + args[0].toString());
                } else {
                    Constant.getInstance().getLogger().i(TAG, "onRemoveStream:unknown error");
                }

            }
        }
    };
    /**
     * Only logs the payload.
     */
    private final Emitter.Listener onUnPublishErizo = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "onUnPublishErizo null");
            } else {
                Constant.getInstance().getLogger().i(TAG, "onUnPublishErizo: " + args[0].toString());
            }
        }
    };
    /**
     * Only logs the payload; nothing is forwarded.
     */
    private final Emitter.Listener onSwitchMode = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "onSwitchMode null");
            } else {
                Constant.getInstance().getLogger().i(TAG, "onSwitchMode: " + args[0].toString());
            }
        }
    };
    /**
     * Only logs the payload.
     */
    private final Emitter.Listener onHasSubscribed = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "onHasSubscribed null");
            } else {
                Constant.getInstance().getLogger().i(TAG, "onHasSubscribed: " + args[0].toString());
            }
        }
    };
    /**
     * Attached to "connection_failed". It only logs and schedules no retry, unlike the
     * connect-error listener.
     */
    private final Emitter.Listener onReconnectFailed = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[0] == null) {
                Constant.getInstance().getLogger().i(TAG, "onReconnectFailed null");
            } else {
                Constant.getInstance().getLogger().i(TAG, "onReconnectFailed: " + args[0].toString());
            }
        }
    };

    /**
     * verify returns whatever HttpsURLConnection's default hostname verifier decides for the same
     * host and session. The private constructor limits creation to code inside SignalClient.
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        private TrustAllHostnameVerifier() {
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Server chains are checked by the platform default trust manager from systemTrustManager. The
     * private constructor limits creation to SignalClient, here through createSSLSocketFactory.
     */
    public static class TrustAllCerts implements X509TrustManager {
        private TrustAllCerts() {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws java.security.cert.CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws java.security.cert.CertificateException {
            systemTrustManager().checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

}
