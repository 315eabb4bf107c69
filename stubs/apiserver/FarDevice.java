// Stand-in for the relay (forward server) that a connect answer names and for the far device
// behind it, which can't be had here. The app's control link connects here in plain TCP with the
// app's framing, [int length][type byte][body]. The relay part takes the certificate hand-over
// (Forward, type 1: the cer that the center's ConnectResult carried) and answers ForwardFd (6) and
// ForwardConnect (2). The device part checks the auth request (ClientToHost, type 0x66; sealed by
// the app's MySodiumUtil with a key from MyMbedtlsUtil: keyed by the device ID, or, when passwords
// are encrypted, after the fd number and keyed by password + ID) against the device's password in
// ApiState.farDevices, and answers a HostToClient AuthResult (0x66, after the fd number): SUCCESS
// (announcing the whiteboard, gamepads and locking its screen among its abilities) sealed with password + ID as the app opens it, or PASSWORD_ERR in the clear; after a SUCCESS it
// tells its screens (HostToClient screen_list_event, type 113, sealed with the request's key) and shows its
// screen in the link's room (FarScreen). The clipboard (0x70) syncs both ways: a type announced by the app is
// asked for and the data kept in `clipboard`; copy() announces the device's text and sends it when asked; drop()
// closes the link that last passed the password. A virtual screen request is answered done (0x79, with the
// count asked), a privacy screen request (0x79) done on a Windows device and answered with its state, on another
// answered UNSUPPORT (0x79), a gamepad mapping request (0x7B) mapped as asked; a recapture for the link (mode 0) is answered
// with the screen over the link (0x65: the frame's number, then a HostToClient video packet, a plain grey I420
// image of the screen's size); sound asked on (0x79) comes as an audio packet every 100 ms (0x75, its format at `audioRate`)
// until asked off. The device is `devType` (Windows unless a test sets it), its app of `version`.
// Each request besides the link and the auth is kept in `received` (type byte, then the body opened as the app
// sealed it) for a test to read.
// A cast's link (CenterServer.pushCast) takes the viewer's auth sealed with the cast's session key, answered sealed with it.
// A camera link (the center's camera connect answer; its cer starts "cam-") takes the same auth (the camera's
// messages carry it under the same field); after a SUCCESS the device sends camera frames over the link (type
// 0x65: the frame's number, little-endian, then a CamHostToClient video packet sealed with the request's key),
// plain grey I420 images of CAMERA_WIDTH x CAMERA_HEIGHT, one every 200 ms, once it has told its two cameras (0x79);
// choosing a camera of `brokenCameras` (0x79, a camera change) is answered with a capture error (0x79).
// A link to a device that is no far device (an app signed in at the center, which pushed it the link) is
// relayed: its two ends (the asker's and the device's, same cer) each get their ForwardFd, both get
// ForwardConnect once both are there, and then each frame goes on to the other end as it came; when one end
// closes, so does the other.
package apiserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.utils.MyMbedtlsUtil;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import belvitec.android.todesk.proto.ForwardOuterClass;
import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import org.libsodium.jni.Sodium;

public class FarDevice {
    static final byte FORWARD = 1, FORWARD_CONNECT = 2, FORWARD_FD = 6, FORWARD_BREAK = 7, AUTH = 0x66, SCREEN_EVENT = 113,
            CLIPBOARD = 0x70, CAMERA_FRAME = 0x65, CAMERA_INFO = 0x79, GAMEPAD = 0x7B, AUDIO = 0x75;
    /** The one screen the device has. */
    public static final int SCREEN_WIDTH = 1920, SCREEN_HEIGHT = 1080;
    /** The size of the device's camera frames. */
    public static final int CAMERA_WIDTH = 640, CAMERA_HEIGHT = 480;

    private final ApiState state;
    private EventLoopGroup group;
    private Channel serverChannel;
    /** Requests the device got besides the link and the auth: type byte, then the opened body. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    /** The room server's address (the link's room is joined there to show the screen); empty: no screen. */
    public String signalAddress = "";
    /** Indexes of the device's cameras that fail to open: choosing one is answered with a capture error (0x79). */
    public final java.util.Set<Integer> brokenCameras = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The device's system and the version of its app, as its password answer tells them. */
    public volatile Session.DevType devType = Session.DevType.Dev_Win;
    public volatile String version = "1.0";
    /** The sample rate of the device's sound, as its audio packets' format tells it. */
    public volatile int audioRate = 48000;
    /** The device's clipboard text: what the app sent it, or what a test set with copy(). */
    public volatile String clipboard = "";
    private volatile Link last;
    /** Relayed links whose other end has not come yet, by cer. */
    private final java.util.Map<String, Link> waiting = new java.util.concurrent.ConcurrentHashMap<>();

    public FarDevice(ApiState state) {
        this.state = state;
    }

    /** Listens on 127.0.0.1 at a free port; returns it (the relay port of connect answers). */
    public int start() throws InterruptedException {
        group = new NioEventLoopGroup(1);
        serverChannel = listen(group, Link::new);
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    /** A loopback listener at a free port whose links are length-framed and handled by a new link each. */
    static Channel listen(EventLoopGroup group, java.util.function.Supplier<ChannelHandler> link) throws InterruptedException {
        return new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(10 * 1024 * 1024, 0, 4, 0, 4), link.get());
                    }
                }).bind("127.0.0.1", 0).sync().channel();
    }

    public void stop() {
        if (serverChannel != null) serverChannel.close().syncUninterruptibly();
        // at once, so that the links are closed when stop returns
        if (group != null) group.shutdownGracefully(0, 100, java.util.concurrent.TimeUnit.MILLISECONDS).syncUninterruptibly();
    }

    /** One controlling app's link: the device it reached and the fd number the relay gave it. */
    class Link extends SimpleChannelInboundHandler<ByteBuf> {
        String deviceId, room, key;
        int fdnum;
        FarScreen screen;
        Channel ch;
        java.util.concurrent.ScheduledExecutorService camera;
        java.util.concurrent.ScheduledFuture<?> sound;
        /** The other end of a relayed link. */
        volatile Link peer;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) throws InvalidProtocolBufferException {
            byte type = frame.readByte();
            byte[] body = new byte[frame.readableBytes()];
            frame.readBytes(body);
            if (type == FORWARD) {
                room = ForwardOuterClass.Forward.parseFrom(body).getCer();
                deviceId = state.links.get(room);
                if (deviceId == null) {
                    ctx.close();
                    return;
                }
                fdnum = state.nextFdnum();
                ch = ctx.channel();
                send(ctx.channel(), FORWARD_FD, ForwardOuterClass.ForwardFd.newBuilder().setFdnum(fdnum).build().toByteArray());
                if (!state.farDevices.containsKey(deviceId)) {
                    Link other = waiting.remove(room);
                    if (other == null) {
                        waiting.put(room, this);
                        return;
                    }
                    peer = other;
                    other.peer = this;
                    send(other.ch, FORWARD_CONNECT, ForwardOuterClass.ForwardConnect.newBuilder().setFdnum(other.fdnum).build().toByteArray());
                }
                send(ctx.channel(), FORWARD_CONNECT, ForwardOuterClass.ForwardConnect.newBuilder().setFdnum(fdnum).build().toByteArray());
            } else if (peer != null) {
                if (type != FORWARD_BREAK) send(peer.ch, type, body);
            } else if (deviceId == null || !state.farDevices.containsKey(deviceId)) {
                // not linked yet (a request the app had queued): nobody to pass it to, dropped
            } else if (type == FORWARD_BREAK) {
                // the link's keep-alive: nothing to answer
            } else if (type == AUTH) {
                auth(ctx.channel(), body);
            } else {
                byte[] opened = open(body, deviceId);
                if (opened == null) opened = open(body, state.farDevices.get(deviceId) + deviceId);
                if (opened == null) opened = body;
                byte[] entry = new byte[opened.length + 1];
                entry[0] = type;
                System.arraycopy(opened, 0, entry, 1, opened.length);
                received.add(entry);
                if (type == CLIPBOARD) clipboard(ctx.channel(), Session.ClientToHost.parseFrom(opened));
                Session.ClientToHost request = room.startsWith("cam-") ? null : parse(opened);
                if (request != null && request.getLocalsettingEvent().hasVirtualScreenEvent()) {
                    tell(ctx.channel(), CAMERA_INFO, Session.HostToClient.newBuilder().setVirtualscreenResultEvent(Session.VirtualScreenResultEvent
                            .newBuilder().setStatus(Session.VirtualScreenResultEvent.Status.SUCCESS)
                            .setCount(request.getLocalsettingEvent().getVirtualScreenEvent().getCount())).build());
                }
                if (request != null && request.getLocalsettingEvent().hasBlackscreenEvent()) { // the privacy screen on (1, 2) or off (0): a Windows device does it
                    Session.RemoteBlackScreenResultEvent.Builder result = Session.RemoteBlackScreenResultEvent.newBuilder();
                    if (devType == Session.DevType.Dev_Win) {
                        result.setStatus(Session.RemoteBlackScreenResultEvent.Status.SUCCESS)
                                .setBlackscreenStatus(request.getLocalsettingEvent().getBlackscreenEvent().getIsblackscreen());
                    } else {
                        result.setStatus(Session.RemoteBlackScreenResultEvent.Status.UNSUPPORT);
                    }
                    tell(ctx.channel(), CAMERA_INFO, Session.HostToClient.newBuilder().setBlackscreenResultEvent(result).build());
                }
                if (request != null && request.hasRecapEvent() && request.getRecapEvent().getMode() == 0) { // capture for the link: its screen goes over it
                    byte[] image = new byte[SCREEN_WIDTH * SCREEN_HEIGHT * 3 / 2];
                    Arrays.fill(image, (byte) 0x80);
                    byte[] sealed = MySodiumUtil.encryptWithKey(Session.HostToClient.newBuilder().setVideoPacket(Protocol.VideoPacket.newBuilder()
                            .setData(ByteString.copyFrom(image)).setEncoding(Protocol.VideoEncoding.VIDEO_ENCODING_VP9)
                            .setScreenRect(Protocol.Rect.newBuilder().setWidth(SCREEN_WIDTH).setHeight(SCREEN_HEIGHT))).build().toByteArray(), key);
                    send(ctx.channel(), CAMERA_FRAME, java.nio.ByteBuffer.allocate(4 + sealed.length).putInt(Integer.reverseBytes(1)).put(sealed).array());
                }
                if (request != null && request.hasAudioEvent()) { // sound on (1) or off (0): while on, an Opus packet of the device's sound every 100 ms (0x75), with its format
                    if (sound != null) sound.cancel(false);
                    Protocol.AudioPacket audio = Protocol.AudioPacket.newBuilder().addData(ByteString.copyFrom(new byte[]{(byte) 0xFC, (byte) 0xFF, (byte) 0xFE}))
                            .setAudioFormat(Protocol.AudioFormat.newBuilder().setNChannels(2).setNSamplesPerSec(audioRate)).build();
                    sound = request.getAudioEvent().getOpenAudio() != 1 ? null : ctx.channel().eventLoop().scheduleAtFixedRate(() ->
                            tell(ch, AUDIO, Session.HostToClient.newBuilder().setAudioPacket(audio).build()), 0, 100, java.util.concurrent.TimeUnit.MILLISECONDS);
                }
                java.nio.ByteBuffer pad = request == null ? null : java.nio.ByteBuffer.wrap(request.getGamepaddata().getStream().toByteArray())
                        .order(java.nio.ByteOrder.LITTLE_ENDIAN);
                if (pad != null && pad.limit() == 16 && pad.getShort(0) == 3) { // a gamepad mapping request (type 3): done as asked
                    byte[] done = java.nio.ByteBuffer.allocate(24).order(java.nio.ByteOrder.LITTLE_ENDIAN).putShort((short) 4).putShort((short) 24)
                            .putInt(pad.getInt(4)).putInt(pad.getInt(8)).putInt(pad.getInt(12)).putInt(1).array();
                    tell(ctx.channel(), GAMEPAD, Session.HostToClient.newBuilder().setGamepaddata(Session.GamepadData.newBuilder()
                            .setStream(ByteString.copyFrom(done))).build());
                }
                Session.CamClientToHost change = type == CAMERA_INFO ? Session.CamClientToHost.parseFrom(opened) : null;
                if (change != null && change.hasCamerachangeEvent() && brokenCameras.contains(change.getCamerachangeEvent().getIndex())) {
                    byte[] sealed = MySodiumUtil.encryptWithKey(Session.CamHostToClient.newBuilder().setCapErrEvent(Session.CaptureErrorEvent
                            .newBuilder().setFdnum(fdnum)).build().toByteArray(), state.farDevices.get(deviceId) + deviceId);
                    send(ctx.channel(), CAMERA_INFO, java.nio.ByteBuffer.allocate(4 + sealed.length).putInt(fdnum).put(sealed).array());
                }
            }
        }

        /** The clipboard, as the app syncs it: a type announced is asked for, data asked for is sent, data sent is kept. */
        void clipboard(Channel ch, Session.ClientToHost request) {
            if (request.hasClipboardtypeEvent()) {
                tell(ch, CLIPBOARD, Session.HostToClient.newBuilder().setClipboardquestEvent(Protocol.ClipboardRequestEvent
                        .newBuilder().setId(deviceId).setType(13)).build());
            } else if (request.hasClipboardrequestdataEvent()) {
                byte[] data = request.getClipboardrequestdataEvent().getData().toByteArray();
                clipboard = new String(data, 0, Math.max(0, data.length - 2), java.nio.charset.StandardCharsets.UTF_16LE);
            } else if (request.hasClipboardquestEvent()) {
                byte[] text = (clipboard + "\0").getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
                tell(ch, CLIPBOARD, Session.HostToClient.newBuilder().setClipboardrequestdataEvent(Protocol.ClipboardRequestDataEvent
                        .newBuilder().setType(13).setData(ByteString.copyFrom(text))).build());
            }
        }

        /** Sends the app an event: the fd number, then the event sealed with the request's key. */
        void tell(Channel ch, byte type, Session.HostToClient event) {
            byte[] sealed = MySodiumUtil.encryptWithKey(event.toByteArray(), key);
            send(ch, type, java.nio.ByteBuffer.allocate(4 + sealed.length).putInt(fdnum).put(sealed).array());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (room != null) waiting.remove(room, this);
            if (peer != null) peer.ch.close();
            if (screen != null) screen.close();
            if (camera != null) camera.shutdownNow();
            if (sound != null) sound.cancel(false);
        }

        void auth(Channel ch, byte[] body) {
            String password = state.farDevices.get(deviceId);
            String key = deviceId;
            byte[] plain = open(body, key);
            if (plain == null && body.length > 4) {
                key = password + deviceId;
                plain = open(Arrays.copyOfRange(body, 4, body.length), key);
            }
            String castKey = state.castKeys.get(room); // a cast's viewer seals its request with the cast's session key
            if (plain == null && castKey != null && body.length > 4) {
                key = castKey;
                plain = open(Arrays.copyOfRange(body, 4, body.length), key);
            }
            boolean right = false;
            try {
                right = plain != null && (key.equals(castKey) || Session.ClientToHost.parseFrom(plain).getAuthRequest().getPassword().toStringUtf8().equals(password));
            } catch (InvalidProtocolBufferException e) {
                // unreadable: refused as a wrong password
            }
            Session.AuthResult.Builder result = Session.AuthResult.newBuilder().setFdnum(fdnum);
            if (right) {
                result.setStatus(Session.AuthResult.Status.SUCCESS).setDevtype(devType)
                        .setHostName(ByteString.copyFromUtf8("far-" + deviceId)).setVersion(ByteString.copyFromUtf8(version))
                        .setSessionEncryptkey(ByteString.copyFromUtf8(UUID.randomUUID().toString()))
                        .setPeerHandshakeInfo(Session.PeerHandshakeInfo.newBuilder().addHandshakeBoolInfo(Session.PeerHandshakeBoolInfo.newBuilder()
                                .setType(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Whiteboard).setValue(true))
                                .addHandshakeBoolInfo(Session.PeerHandshakeBoolInfo.newBuilder()
                                .setType(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LockComputer).setValue(true))
                                .addHandshakeBoolInfo(Session.PeerHandshakeBoolInfo.newBuilder()
                                .setType(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Gamepad2).setValue(true)));
            } else {
                result.setStatus(Session.AuthResult.Status.PASSWORD_ERR);
            }
            byte[] answer = Session.HostToClient.newBuilder().setAuthResult(result).build().toByteArray();
            if (right) answer = MySodiumUtil.encryptWithKey(answer, key.equals(castKey) ? castKey : password + deviceId);
            send(ch, AUTH, java.nio.ByteBuffer.allocate(4 + answer.length).putInt(fdnum).put(answer).array());
            if (right) {
                this.key = key;
                this.ch = ch;
                last = this;
                if (room.startsWith("cam-")) {
                    cameraList(ch);
                    cameraFrames(ch);
                    return;
                }
                // then its screens, sealed with the key of the app's later requests
                Session.ScreenList screens = Session.ScreenList.newBuilder().setScreenid(1)
                        .addScreen(Session.Screen.newBuilder().setId(1).setTitle("screen 1").setScaleFactor(1f))
                        .addResolu(Session.Resolution.newBuilder().setX(SCREEN_WIDTH).setY(SCREEN_HEIGHT))
                        .addResolu(Session.Resolution.newBuilder().setX(1280).setY(720)).build();
                byte[] event = MySodiumUtil.encryptWithKey(Session.HostToClient.newBuilder().setScreenListEvent(screens)
                        .build().toByteArray(), key);
                send(ch, SCREEN_EVENT, java.nio.ByteBuffer.allocate(4 + event.length).putInt(fdnum).put(event).array());
                if (!signalAddress.isEmpty()) {
                    try {
                        screen = new FarScreen(signalAddress, room, SCREEN_WIDTH, SCREEN_HEIGHT);
                    } catch (Throwable e) { // the screen needs the app's WebRTC stand-in in an Android runtime
                        e.printStackTrace();
                    }
                }
            }
        }

        /** Tells the viewer the device's two cameras (0x79: the fd number, then the list sealed with password + ID), as a camera host does after the password. */
        void cameraList(Channel ch) {
            Session.DeviceUpdated.Builder devices = Session.DeviceUpdated.newBuilder();
            for (int i = 0; i < 2; i++) {
                devices.addVideoDevs(Session.CameraDeviceInfo.newBuilder().setDevIndex(i).setDevGuid(ByteString.copyFromUtf8("" + i))
                        .setDevName(ByteString.copyFromUtf8("camera " + i)));
            }
            byte[] sealed = MySodiumUtil.encryptWithKey(Session.CamHostToClient.newBuilder().setDevUpdateEvent(devices).build().toByteArray(),
                    state.farDevices.get(deviceId) + deviceId);
            send(ch, CAMERA_INFO, java.nio.ByteBuffer.allocate(4 + sealed.length).putInt(fdnum).put(sealed).array());
        }

        /** Sends a grey camera frame every 200 ms, numbered from 1, each a whole image with its size. */
        void cameraFrames(Channel ch) {
            byte[] image = new byte[CAMERA_WIDTH * CAMERA_HEIGHT * 3 / 2];
            Arrays.fill(image, (byte) 0x80);
            Protocol.VideoPacket packet = Protocol.VideoPacket.newBuilder().setData(ByteString.copyFrom(image))
                    .setEncoding(Protocol.VideoEncoding.VIDEO_ENCODING_VP9)
                    .setScreenRect(Protocol.Rect.newBuilder().setWidth(CAMERA_WIDTH).setHeight(CAMERA_HEIGHT)).build();
            int[] number = {0};
            camera = java.util.concurrent.Executors.newSingleThreadScheduledExecutor();
            camera.scheduleAtFixedRate(() -> {
                byte[] sealed = MySodiumUtil.encryptWithKey(Session.CamHostToClient.newBuilder().setVideoPacket(packet)
                        .build().toByteArray(), key);
                send(ch, CAMERA_FRAME, java.nio.ByteBuffer.allocate(4 + sealed.length).putInt(Integer.reverseBytes(++number[0]))
                        .put(sealed).array());
            }, 200, 200, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            cause.printStackTrace();
            ctx.close();
        }
    }

    /** Copies text on the device: the app is told that the clipboard has text, and asks for it. */
    public void copy(String text) {
        clipboard = text;
        Link link = last;
        link.tell(link.ch, CLIPBOARD, Session.HostToClient.newBuilder().setClipboardtypeEvent(Protocol.ClipboardTypeEvent
                .newBuilder().setId(link.deviceId).addType(13)).build());
    }

    /** Drops the link that last passed the password, as when the device's network goes: the app's end sees it close. */
    public void drop() {
        last.ch.close().syncUninterruptibly();
    }

    static Session.ClientToHost parse(byte[] body) {
        try {
            return Session.ClientToHost.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    /** Opens what MySodiumUtil sealed ([32-byte salt][cipher text + tag]) with the key it derives; null if it doesn't open. */
    static byte[] open(byte[] sealed, String secret) {
        if (sealed.length < 48) return null;
        byte[] key = MyMbedtlsUtil.deriveSessionKey(Arrays.copyOf(sealed, 32), secret);
        byte[] cipher = Arrays.copyOfRange(sealed, 32, sealed.length);
        byte[] plain = new byte[cipher.length - 16];
        int rc = Sodium.crypto_aead_xchacha20poly1305_ietf_decrypt(plain, new int[1], new byte[0], cipher, cipher.length,
                new byte[0], 0, new byte[24], key);
        return rc == 0 ? plain : null;
    }

    static void send(Channel ch, byte type, byte[] body) {
        ch.writeAndFlush(Unpooled.buffer(5 + body.length).writeInt(1 + body.length).writeByte(type).writeBytes(body));
    }
}
