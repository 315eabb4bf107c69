// Stand-in for a far controlling client (another device's app taking control of this one), which can't
// be had here. Does on the wire what a controlling client does: signs in at the center (Login, with a mac of
// its own) and asks it to connect to a device ID (Connect, type 9); the center answers with the link and
// pushes the same link to the device. It then takes the relay (FarDevice: Forward with the link's cer, then
// ForwardFd and ForwardConnect) and sends the auth request (0x66: its fd number, then a ClientToHost
// AuthRequest sealed with password + device ID, as MySodiumUtil seals) and reads the AuthResult. Once in, it
// sends chat (115), a whiteboard stroke (0x7E), the close event (0x77), each a ClientToHost sealed with
// password + device ID; a voice-call request (VoipRequest, 0xE5) and a file connect (10) go to the center.
// ask() asks the device through the center to be let in without the password (0xF0) and keeps its answers; comeIn()
// then goes on as a controlling app does once the device agrees (result 3, carrying a session key): connects, takes the
// relay and sends its auth request with no password (0x66, sealed with that key); later events are sealed with the key
// that the device's AuthResult gives (session_encryptkey). chats() opens the chat lines that the device sent (115) with the
// key that its own events are sealed with.
// As a TV that takes casts of a phone's screen, it shows a cast code (castCode), gets the phone's cast request (0xF0,
// msgtype 8, through the center), agrees to it (result 3), takes the cast's link that the center pushes (0xF3) and sends
// its auth request with no password (0x66, sealed with the session key that the phone's request carried).
// A file session takes the file link's relay alike and sends the file side's auth (0x66, FiletransSession), then its requests (0x65).
// Asked for the device's camera instead (Camera, 49), it takes the camera link the same way; the auth request's
// field is the same in the camera's messages (CamClientToHost), and the camera frames (0x65) are kept in received.
// What the device sends on the link is kept in `received` (type byte, then the body as it came).
// watch() joins the link's room at the room server (the center's answer names it) as its viewer, as a
// controlling client's RTC engine does, through the app's own room client and peer connection (the WebRTC
// stand-in): it subscribes the device's screen stream, counts the frames that arrive (`frames`), and sends
// its input over the stream's data channel as ClientToHost messages: a tap (pointer down, then up) and the
// Android navigation keys (a pointer event whose external field is the key code, as the app's own remote
// screen sends back, home and recents).
package apiserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.zulerengine.SignalClient;
import com.valdeto.zulerengine.ToDeskPeerconnection;
import com.valdeto.zulerengine.ToDeskSignalObserver;
import com.valdeto.zulerengine.TodeskRtcObserver;
import com.valdeto.zulerengine.model.ErizoMessage;
import com.valdeto.zulerengine.model.RoomJoinInfo;
import com.valdeto.zulerengine.model.RoomSetting;
import com.valdeto.zulerengine.model.Stream;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.webrtc.bridge.EglBaseFactory;

import belvitec.android.todesk.proto.FiletransSession;
import belvitec.android.todesk.proto.ForwardOuterClass;
import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;
import center.Center;

public class FarController {
    static final byte CHAT = 115, WHITEBOARD = 0x7E, CLOSE = 0x77;

    private final ApiServer server;
    private final String mac;
    private Socket center;
    private Socket relay;
    private Socket fileRelay;
    private BlockingQueue<byte[]> fileFrames;
    private final BlockingQueue<byte[]> centerFrames = new LinkedBlockingQueue<>();
    private final BlockingQueue<byte[]> relayFrames = new LinkedBlockingQueue<>();
    /** Frames the device sent on the link: type byte, then the body. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    /** The device's answers to ask (FreePasswordMsg: result 4 refused, 8 not taking control). */
    public final List<Center.FreePasswordMsg> answers = new CopyOnWriteArrayList<>();
    /** The controller's own ID (from the center), the device it asked for, its password and its fd number. */
    public String id = "";
    public String deviceId;
    private String password;
    private int fdnum;
    /** The link the center answered with (null until connect). */
    public Center.ConnectResult link;
    /** Frames of the device's screen that reached this controller over RTC (after watch). */
    public final AtomicInteger frames = new AtomicInteger();
    private SignalClient signal;
    private ToDeskPeerconnection viewer;
    private String erizoId = "";
    /** A TV's part: the name it agrees to casts with, and the session key of the cast it agreed to. */
    private String castName = "", castKey;
    /** After comeIn: the key that the device's AuthResult gave for the link's events; answers before the last ask. */
    private String linkKey;
    private int asked;
    private volatile boolean channelOpen;

    public FarController(ApiServer server, String mac) {
        this.server = server;
        this.mac = mac;
    }

    /** Signs in at the center and asks it to connect to the device; returns the link, or null if refused. */
    public Center.ConnectResult connect(String deviceId) throws Exception {
        this.deviceId = deviceId;
        center = open(server.centerPort(), centerFrames);
        send(center, CenterServer.LOGIN, Center.Login.newBuilder().setMac(mac).build().toByteArray());
        id = Center.LoginResult.parseFrom(next(centerFrames, CenterServer.LOGIN_RESULT)).getId();
        send(center, CenterServer.CONNECT, Center.Connect.newBuilder().setId(deviceId).build().toByteArray());
        byte[] answer = next(centerFrames, CenterServer.CONNECT_RESULT, CenterServer.RESULT_MSG);
        link = answer == null ? null : Center.ConnectResult.parseFrom(answer);
        return link;
    }

    /**
     * Signs in at the center and asks it for the device's camera (Camera, 49); the camera link it answers (50) is then
     * taken by auth as a connect's link is. Returns false if refused. The device's camera frames (0x65) land in received.
     */
    public boolean connectCamera(String deviceId) throws Exception {
        this.deviceId = deviceId;
        center = open(server.centerPort(), centerFrames);
        send(center, CenterServer.LOGIN, Center.Login.newBuilder().setMac(mac).build().toByteArray());
        id = Center.LoginResult.parseFrom(next(centerFrames, CenterServer.LOGIN_RESULT)).getId();
        send(center, CenterServer.CAMERA, Center.Camera.newBuilder().setId(deviceId).build().toByteArray());
        byte[] answer = next(centerFrames, CenterServer.CAMERA_RESULT, CenterServer.RESULT_MSG);
        if (answer == null) return false;
        Center.CameraResult camera = Center.CameraResult.parseFrom(answer);
        link = Center.ConnectResult.newBuilder().setPort(camera.getPort()).setCer(camera.getCer()).build();
        return true;
    }

    /**
     * Signs in at the center if it has not and asks the device, through it, to be let in without the password
     * (FreePasswordMsg 0xF0: msgtype 1, result 1, its auth request), as a controlling app asks; the device's answers
     * land in answers.
     */
    public void ask(String deviceId) throws Exception {
        this.deviceId = deviceId;
        signIn();
        asked = answers.size();
        Session.ClientToHost auth = Session.ClientToHost.newBuilder().setAuthRequest(Session.AuthRequest.newBuilder()
                .setUsername(ByteString.copyFromUtf8(id)).setClientname(ByteString.copyFromUtf8("far-" + id))
                .setDevtype(Session.DevType.Dev_Win)).build();
        send(center, CenterServer.FREE_PASSWORD, Center.FreePasswordMsg.newBuilder().setMsgtype(1).setResult(1).setMyid(id)
                .setDestid(deviceId).setMessage(auth.toByteString()).build().toByteArray());
    }

    /**
     * After ask: once the device agrees (0xF0 result 3, its message the session key), asks the center for the link
     * (Connect, 9), takes the relay and sends its auth request with no password sealed with that key; returns the
     * AuthResult, or null when the device answered otherwise (4 refused, 8 not taking control) and nobody goes on.
     */
    public Session.AuthResult comeIn() throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (answers.size() <= asked && System.currentTimeMillis() < end) Thread.sleep(50);
        Center.FreePasswordMsg answer = answers.get(asked);
        if (answer.getResult() != 3) return null;
        String sessionKey = answer.getMessage().toStringUtf8();
        send(center, CenterServer.CONNECT, Center.Connect.newBuilder().setId(deviceId).build().toByteArray());
        link = Center.ConnectResult.parseFrom(next(centerFrames, CenterServer.CONNECT_RESULT));
        takeRelay(link.getPort(), link.getCer());
        sendFreeAuth(sessionKey);
        Session.AuthResult result = authResult(sessionKey);
        linkKey = result.getSessionEncryptkey().toStringUtf8();
        return result;
    }

    /** Takes the relay with the link's cer and waits for the device's end to join; then sends the password. */
    public Session.AuthResult auth(String password) throws Exception {
        this.password = password;
        takeRelay(link.getPort(), link.getCer());
        Session.PeerHandshakeInfo.Builder abilities = Session.PeerHandshakeInfo.newBuilder();
        for (Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType type : Arrays.asList(
                Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Chat,
                Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Whiteboard,
                Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP)) {
            abilities.addHandshakeBoolInfo(Session.PeerHandshakeBoolInfo.newBuilder().setType(type).setValue(true));
        }
        Session.ClientToHost request = Session.ClientToHost.newBuilder().setAuthRequest(Session.AuthRequest.newBuilder()
                .setAuthtype(Session.AuthType.Auth_Password).setPassword(ByteString.copyFromUtf8(password))
                .setUsername(ByteString.copyFromUtf8(id)).setClientname(ByteString.copyFromUtf8("far-" + id))
                .setVersion(ByteString.copyFromUtf8("1.0")).setFdnum(fdnum).setDevtype(Session.DevType.Dev_Win)
                .setPeerHandshakeInfo(abilities)).build();
        byte[] sealed = MySodiumUtil.encryptWithKey(request.toByteArray(), key());
        send(relay, FarDevice.AUTH, java.nio.ByteBuffer.allocate(4 + sealed.length).putInt(fdnum).put(sealed).array());
        return authResult(key());
    }

    /** The device's answer to the auth (0x66: its fd number, then the AuthResult, sealed with key or, where that fails to open it, plain). */
    private Session.AuthResult authResult(String key) throws Exception {
        byte[] answer = next(relayFrames, FarDevice.AUTH);
        byte[] body = Arrays.copyOfRange(answer, 4, answer.length);
        byte[] opened = FarDevice.open(body, key);
        return Session.HostToClient.parseFrom(opened == null ? body : opened).getAuthResult();
    }

    /** Takes the relay at the port with the link's cer and waits for the other end to join. */
    private void takeRelay(int port, String cer) throws Exception {
        relay = open(port, relayFrames);
        send(relay, FarDevice.FORWARD, ForwardOuterClass.Forward.newBuilder().setCer(cer).build().toByteArray());
        fdnum = ForwardOuterClass.ForwardFd.parseFrom(next(relayFrames, FarDevice.FORWARD_FD)).getFdnum();
        next(relayFrames, FarDevice.FORWARD_CONNECT);
    }

    /** Signs in at the center (Login, with its mac) unless it has. */
    private void signIn() throws Exception {
        if (center != null) return;
        center = open(server.centerPort(), centerFrames);
        send(center, CenterServer.LOGIN, Center.Login.newBuilder().setMac(mac).build().toByteArray());
        id = Center.LoginResult.parseFrom(next(centerFrames, CenterServer.LOGIN_RESULT)).getId();
    }

    /**
     * As a TV that takes casts: signs in at the center and returns the cast code it shows as a QR code (a link with
     * codetype 1, its ID and a code of its own); [name] is the name it gives when it agrees to a cast.
     */
    public String castCode(String name) throws Exception {
        signIn();
        castName = name;
        return "https://cast.example/?codetype=1&deviceid=" + id + "&code=" + (100000 + new java.util.Random().nextInt(900000));
    }

    /** The cast that a phone asked of this TV through the center (FreePasswordMsg 0xF0: msgtype 8, result 1), waited for. */
    public Center.FreePasswordMsg castRequest() throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            for (Center.FreePasswordMsg m : answers) if (m.getMsgtype() == 8 && m.getResult() == 1) return m;
            Thread.sleep(50);
        }
        throw new IllegalStateException("no cast asked");
    }

    /**
     * The TV's user agrees to the cast asked: the agreement (0xF0: msgtype 8, result 3, the TV's RequestInfo with its
     * name) goes back through the center; the session key of the phone's RequestInfo seals the cast's auth.
     */
    public void agreeCast() throws Exception {
        Center.FreePasswordMsg asked = castRequest();
        castKey = Center.RequestInfo.parseFrom(asked.getMessage()).getSessionkey().toStringUtf8();
        send(center, CenterServer.FREE_PASSWORD, Center.FreePasswordMsg.newBuilder().setMsgtype(8).setResult(3).setMyid(id)
                .setDestid(asked.getMyid()).setConnid(asked.getConnid()).setMessage(Center.RequestInfo.newBuilder()
                        .setDevicename(ByteString.copyFromUtf8(castName)).build().toByteString()).build().toByteArray());
    }

    /**
     * Takes the cast's link that the center pushed (CastConnectResult 0xF3) and sends the phone its auth request with
     * no password (0x66: the fd number, then the request sealed with the cast's session key); returns the first answer.
     */
    public Session.AuthResult castAuth() throws Exception {
        Center.CastConnectResult cast = Center.CastConnectResult.parseFrom(next(centerFrames, CenterServer.CAST_CONNECT_RESULT));
        takeRelay(cast.getPort(), cast.getCer());
        sendFreeAuth(castKey);
        return castAuthResult();
    }

    /** The auth request with no password (0x66: the fd number, then the request sealed with the session key). */
    private void sendFreeAuth(String sessionKey) throws IOException {
        Session.ClientToHost request = Session.ClientToHost.newBuilder().setAuthRequest(Session.AuthRequest.newBuilder()
                .setAuthtype(Session.AuthType.Auth_FreePassword).setUsername(ByteString.copyFromUtf8(id))
                .setClientname(ByteString.copyFromUtf8("far-" + id)).setVersion(ByteString.copyFromUtf8("1.0"))
                .setFdnum(fdnum).setDevtype(Session.DevType.Dev_Win)).build();
        byte[] sealed = MySodiumUtil.encryptWithKey(request.toByteArray(), sessionKey);
        send(relay, FarDevice.AUTH, java.nio.ByteBuffer.allocate(4 + sealed.length).putInt(fdnum).put(sealed).array());
    }

    /** The phone's next answer to the cast's auth (0x66: its fd number, then the AuthResult sealed with the session key). */
    public Session.AuthResult castAuthResult() throws Exception {
        byte[] answer = next(relayFrames, FarDevice.AUTH);
        return Session.HostToClient.parseFrom(FarDevice.open(Arrays.copyOfRange(answer, 4, answer.length), castKey)).getAuthResult();
    }

    /** A chat line, as the controller's chat window sends it. */
    public void chat(String text) throws IOException {
        tell(CHAT, Session.ClientToHost.newBuilder().setChatevent(Protocol.ChatPacket.newBuilder().setFromid(id).setSayid(id)
                .setData(ByteString.copyFromUtf8(text))).build());
    }

    /** The chat lines that the device sent (115: 1234, then a HostToClient sealed), opened with this controller's key. */
    public List<String> chats() throws IOException {
        List<String> texts = new java.util.ArrayList<>();
        for (byte[] frame : received) {
            byte[] opened = frame[0] == CHAT ? FarDevice.open(Arrays.copyOfRange(frame, 5, frame.length), key()) : null;
            if (opened != null) texts.add(Session.HostToClient.parseFrom(opened).getChatevent().getData().toStringUtf8());
        }
        return texts;
    }

    /** One point of a pen stroke on the whiteboard. */
    public void stroke(int x, int y) throws IOException {
        tell(WHITEBOARD, Session.ClientToHost.newBuilder().setWhiteboardEvent(Session.WhiteBoardMessage.newBuilder()
                .setOperType(Session.WhiteBoardMessage.WhiteBoardOperType.WhiteBoardOperType_Line)
                .setLine(Session.WhiteBoardLine.newBuilder().setX(x).setY(y))).build());
    }

    /** Ends the session: the close event, then the link is let go. */
    public void close() throws IOException {
        tell(CLOSE, Session.ClientToHost.newBuilder().setCloseEvent(Session.CloseEvent.newBuilder().setFdnum(fdnum).setId(id)).build());
    }

    /** Asks the center to put a voice call through to the device. */
    public void call() throws IOException {
        send(center, CenterServer.VOIP_REQUEST_C, Center.VoipRequest.newBuilder().setId(deviceId).build().toByteArray());
    }

    /** Asks the center for a file link to the device; returns the link, or null if refused. */
    public Center.ConnectFileResult connectFiles() throws Exception {
        send(center, CenterServer.CONNECT_FILE, Center.ConnectFile.newBuilder().setId(deviceId).build().toByteArray());
        byte[] answer = next(centerFrames, CenterServer.CONNECT_FILE_RESULT, CenterServer.RESULT_MSG);
        return answer == null ? null : Center.ConnectFileResult.parseFrom(answer);
    }

    /**
     * A file session: signs in at the center if it has not, asks it for the file link to the device, takes the
     * relay with its cer and sends the file side's auth request (0x66: a FiletransSession.Request sealed with
     * password + device ID); returns the AuthResult of the device's Reply (sealed alike, or in the clear).
     */
    public Session.AuthResult fileSession(String deviceId, String password) throws Exception {
        return fileSession(deviceId, password, Session.AuthType.Auth_Password);
    }

    /**
     * A file session whose auth request has the given type. A password-free one (Auth_FreePassword) carries no password
     * and is sealed with the device ID alone, the key that the device opens it with when it has no other; the Reply is
     * opened with the key the request was sealed with, else with password + device ID (the device seals a refusal so),
     * else read as it came.
     */
    public Session.AuthResult fileSession(String deviceId, String password, Session.AuthType authType) throws Exception {
        this.deviceId = deviceId;
        this.password = password;
        signIn();
        Center.ConnectFileResult fileLink = connectFiles();
        BlockingQueue<byte[]> frames = fileFrames = new LinkedBlockingQueue<>();
        fileRelay = open(fileLink.getPort(), frames);
        send(fileRelay, FarDevice.FORWARD, ForwardOuterClass.Forward.newBuilder().setCer(fileLink.getCer()).build().toByteArray());
        int fileFd = ForwardOuterClass.ForwardFd.parseFrom(next(frames, FarDevice.FORWARD_FD)).getFdnum();
        next(frames, FarDevice.FORWARD_CONNECT);
        boolean free = authType == Session.AuthType.Auth_FreePassword;
        Session.AuthRequest.Builder auth = Session.AuthRequest.newBuilder().setAuthtype(authType)
                .setUsername(ByteString.copyFromUtf8(id)).setClientname(ByteString.copyFromUtf8("far-" + id))
                .setVersion(ByteString.copyFromUtf8("1.0")).setFdnum(fileFd).setDevtype(Session.DevType.Dev_Win);
        if (!free) auth.setPassword(ByteString.copyFromUtf8(password));
        String sealKey = free ? deviceId : key();
        send(fileRelay, FarDevice.AUTH, MySodiumUtil.encryptWithKey(FiletransSession.Request.newBuilder().setAuthRequest(auth)
                .build().toByteArray(), sealKey));
        byte[] answer = next(frames, FarDevice.AUTH);
        byte[] opened = FarDevice.open(answer, sealKey);
        if (opened == null) opened = FarDevice.open(answer, key());
        return FiletransSession.Reply.parseFrom(opened == null ? answer : opened).getAuthResult();
    }

    /** In a file session: sends the device's file side a request (0x65, sealed as the auth request) and returns its Reply. */
    public FiletransSession.Reply fileRequest(FiletransSession.Request request) throws Exception {
        send(fileRelay, FarFiles.FILE_REQUEST, MySodiumUtil.encryptWithKey(request.toByteArray(), key()));
        return FiletransSession.Reply.parseFrom(FarDevice.open(next(fileFrames, FarFiles.FILE_REQUEST), key()));
    }

    /** Joins the link's room as its viewer and subscribes the streams published there (the device's screen). */
    public void watch() {
        RoomJoinInfo info = new RoomJoinInfo();
        info.setEcAddress(link.getExperiment().getLicodeConfig().getEcAddress());
        info.setRoom(link.getExperiment().getLicodeConfig().getRoom());
        info.setUserName(id);
        info.setRole("viewer");
        signal = new SignalClient(info, FarScreen.observer(ToDeskSignalObserver.class, this::onSignal));
        signal.connect();
    }

    private synchronized void onSignal(String event, Object[] args) throws Exception {
        if (event.equals("onConnected")) {
            for (Stream stream : ((RoomSetting) args[0]).streams) subscribe(stream);
        } else if (event.equals("onAddStream")) {
            subscribe((Stream) args[0]);
        } else if (event.equals("onConnectionFailed")) { // the join timed out (a busy start): join again, as a controller does
            signal.reconnect();
        } else if (event.equals("onConnectionErizoMessage")) {
            ErizoMessage message = (ErizoMessage) args[0];
            String type = message.evt.getString("type");
            if (type.equals("offer")) {
                viewer = new ToDeskPeerconnection(BaseApplication.getInstance(), EglBaseFactory.createDefaultEglBase(), factory(),
                        FarScreen.observer(TodeskRtcObserver.class, (name, a) -> onRtc(name, a, message.connectionId)),
                        message.connectionId, false, null, null, new HashMap<>());
                viewer.setRemoteSdp(new SessionDescription(SessionDescription.Type.OFFER, message.evt.getString("sdp")));
                viewer.createAnswer();
                signal.sendErizoSdp(viewer.getLocalSdp().description, message.connectionId, erizoId, "answer");
            } else if (type.equals("candidate") && viewer != null) {
                viewer.addRemoteIceCandidate(new IceCandidate(message.evt.getString("sdpMid"), message.evt.getInt("sdpMLineIndex"),
                        message.evt.getString("candidate")));
            }
        }
    }

    private void subscribe(Stream stream) {
        if (!stream.p2p) signal.subscribeErizo(stream.id, ack -> erizoId = String.valueOf(ack[2]));
    }

    private void onRtc(String name, Object[] args, String connectionId) throws Exception {
        if (name.equals("onAddVideoTrack")) {
            ((VideoTrack) args[1]).addSink(frame -> frames.incrementAndGet());
        } else if (name.equals("onIceCandidate")) {
            IceCandidate c = (IceCandidate) args[1];
            signal.sendErizoCandidate(new JSONObject().put("sdpMLineIndex", c.sdpMLineIndex).put("sdpMid", c.sdpMid)
                    .put("candidate", c.sdp), connectionId, erizoId);
        } else if (name.equals("onUpdateDataChannelState")) {
            channelOpen = args[1] == com.valdeto.zulerengine.DataChannelState.kConnected;
        }
    }

    private static PeerConnectionFactory factory() {
        try {
            return PeerConnectionFactory.builder().createPeerConnectionFactory();
        } catch (IllegalStateException e) { // WebRTC not set up in this process yet
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(BaseApplication.getInstance())
                    .createInitializationOptions());
            return PeerConnectionFactory.builder().createPeerConnectionFactory();
        }
    }

    /** A tap at (x, y) of the device's screen picture: the pointer goes down, then up. */
    public void tap(int x, int y) throws Exception {
        input(Protocol.PointerEvent.newBuilder().setX(x).setY(y).setMask(1));
        input(Protocol.PointerEvent.newBuilder().setX(x).setY(y).setMask(0));
    }

    /** An Android navigation key (KeyEvent.KEYCODE_BACK, KEYCODE_HOME, KEYCODE_APP_SWITCH). */
    public void key(int keyCode) throws Exception {
        input(Protocol.PointerEvent.newBuilder().setMask(1).setExternal(keyCode));
    }

    /** Sends the pointer event over the data channel once it is open. */
    private void input(Protocol.PointerEvent.Builder event) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!open() && System.currentTimeMillis() < end) Thread.sleep(50);
        if (!open()) throw new IllegalStateException("no data channel to the device");
        viewer.sendRemoteControl(ByteBuffer.wrap(Session.ClientToHost.newBuilder().setPointerEvent(event).build().toByteArray()), null);
    }

    private boolean open() {
        return channelOpen && viewer.getIceConnectionState() == org.webrtc.PeerConnection.IceConnectionState.CONNECTED;
    }

    public void stop() {
        if (signal != null) signal.disconnect();
        if (viewer != null) viewer.destroy(false);
        for (Socket s : new Socket[] {center, relay, fileRelay}) {
            try {
                if (s != null) s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private String key() {
        return linkKey != null ? linkKey : password + deviceId;
    }

    private void tell(byte type, MessageLite event) throws IOException {
        send(relay, type, MySodiumUtil.encryptWithKey(event.toByteArray(), key()));
    }

    /** Connects to the port; a reader thread puts each frame (type byte, then body) in the queue. */
    private Socket open(int port, BlockingQueue<byte[]> frames) throws IOException {
        Socket socket = new Socket("127.0.0.1", port);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    // the center may put a reserved word (0) before the type
                    if (frames == centerFrames && frame.length >= 5 && frame[0] == 0 && frame[1] == 0 && frame[2] == 0 && frame[3] == 0) {
                        frame = Arrays.copyOfRange(frame, 4, frame.length);
                    }
                    if (frames == relayFrames) received.add(frame);
                    if (frames == centerFrames && frame[0] == CenterServer.FREE_PASSWORD) {
                        answers.add(Center.FreePasswordMsg.parseFrom(Arrays.copyOfRange(frame, 1, frame.length)));
                    }
                    frames.add(frame);
                }
            } catch (IOException e) {
                // the link closed
            }
        }, "far-controller-" + port);
        reader.setDaemon(true);
        reader.start();
        return socket;
    }

    /** The body of the next frame of one of the types (others are skipped); null for a refusal (ResultMsg). */
    private static byte[] next(BlockingQueue<byte[]> frames, byte... types) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            byte[] frame = frames.poll(100, TimeUnit.MILLISECONDS);
            if (frame == null) continue;
            for (byte type : types) {
                if (frame[0] == type) return type == CenterServer.RESULT_MSG ? null : Arrays.copyOfRange(frame, 1, frame.length);
            }
        }
        throw new IllegalStateException("no answer of type " + Arrays.toString(types));
    }

    private static void send(Socket socket, byte type, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        synchronized (socket) {
            out.writeInt(1 + body.length);
            out.writeByte(type);
            out.write(body);
            out.flush();
        }
    }
}
