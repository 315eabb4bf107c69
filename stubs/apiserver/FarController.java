// Stand-in for a far controlling client (another device's app taking control of this one), which can't
// be had here. Does on the wire what a controlling client does: signs in at the center (Login, with a mac of
// its own) and asks it to connect to a device ID (Connect, type 9); the center answers with the link and
// pushes the same link to the device. It then takes the relay (FarDevice: Forward with the link's cer, then
// ForwardFd and ForwardConnect) and sends the auth request (0x66: its fd number, then a ClientToHost
// AuthRequest sealed with password + device ID, as MySodiumUtil seals) and reads the AuthResult. Once in, it
// sends chat (115), a whiteboard stroke (0x7E), the close event (0x77), each a ClientToHost sealed with
// password + device ID; a voice-call request (VoipRequest, 0xE5) and a file connect (10) go to the center.
// A file session takes the file link's relay alike and sends the file side's auth (0x66, FiletransSession).
// What the device sends on the link is kept in `received` (type byte, then the body as it came).
package apiserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
    private final BlockingQueue<byte[]> centerFrames = new LinkedBlockingQueue<>();
    private final BlockingQueue<byte[]> relayFrames = new LinkedBlockingQueue<>();
    /** Frames the device sent on the link: type byte, then the body. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    /** The controller's own ID (from the center), the device it asked for, its password and its fd number. */
    public String id = "";
    public String deviceId;
    private String password;
    private int fdnum;
    /** The link the center answered with (null until connect). */
    public Center.ConnectResult link;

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

    /** Takes the relay with the link's cer and waits for the device's end to join; then sends the password. */
    public Session.AuthResult auth(String password) throws Exception {
        this.password = password;
        relay = open(link.getPort(), relayFrames);
        send(relay, FarDevice.FORWARD, ForwardOuterClass.Forward.newBuilder().setCer(link.getCer()).build().toByteArray());
        fdnum = ForwardOuterClass.ForwardFd.parseFrom(next(relayFrames, FarDevice.FORWARD_FD)).getFdnum();
        next(relayFrames, FarDevice.FORWARD_CONNECT);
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
        byte[] answer = next(relayFrames, FarDevice.AUTH);
        byte[] body = Arrays.copyOfRange(answer, 4, answer.length);
        byte[] opened = FarDevice.open(body, key());
        return Session.HostToClient.parseFrom(opened == null ? body : opened).getAuthResult();
    }

    /** A chat line, as the controller's chat window sends it. */
    public void chat(String text) throws IOException {
        tell(CHAT, Session.ClientToHost.newBuilder().setChatevent(Protocol.ChatPacket.newBuilder().setFromid(id).setSayid(id)
                .setData(ByteString.copyFromUtf8(text))).build());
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
        this.deviceId = deviceId;
        this.password = password;
        if (center == null) { // signs in at the center, as connect does
            center = open(server.centerPort(), centerFrames);
            send(center, CenterServer.LOGIN, Center.Login.newBuilder().setMac(mac).build().toByteArray());
            id = Center.LoginResult.parseFrom(next(centerFrames, CenterServer.LOGIN_RESULT)).getId();
        }
        Center.ConnectFileResult fileLink = connectFiles();
        BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        fileRelay = open(fileLink.getPort(), frames);
        send(fileRelay, FarDevice.FORWARD, ForwardOuterClass.Forward.newBuilder().setCer(fileLink.getCer()).build().toByteArray());
        int fileFd = ForwardOuterClass.ForwardFd.parseFrom(next(frames, FarDevice.FORWARD_FD)).getFdnum();
        next(frames, FarDevice.FORWARD_CONNECT);
        FiletransSession.Request request = FiletransSession.Request.newBuilder().setAuthRequest(Session.AuthRequest.newBuilder()
                .setAuthtype(Session.AuthType.Auth_Password).setPassword(ByteString.copyFromUtf8(password))
                .setUsername(ByteString.copyFromUtf8(id)).setClientname(ByteString.copyFromUtf8("far-" + id))
                .setVersion(ByteString.copyFromUtf8("1.0")).setFdnum(fileFd).setDevtype(Session.DevType.Dev_Win)).build();
        send(fileRelay, FarDevice.AUTH, MySodiumUtil.encryptWithKey(request.toByteArray(), key()));
        byte[] answer = next(frames, FarDevice.AUTH);
        byte[] opened = FarDevice.open(answer, key());
        return FiletransSession.Reply.parseFrom(opened == null ? answer : opened).getAuthResult();
    }

    public void stop() {
        for (Socket s : new Socket[] {center, relay, fileRelay}) {
            try {
                if (s != null) s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private String key() {
        return password + deviceId;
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
