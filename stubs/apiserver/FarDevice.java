// Stand-in for the relay (forward server) that a connect answer names and for the far device
// behind it, which can't be had here. The app's control link connects here in plain TCP with the
// app's framing, [int length][type byte][body]. The relay part takes the certificate hand-over
// (Forward, type 1: the cer that the center's ConnectResult carried) and answers ForwardFd (6) and
// ForwardConnect (2). The device part checks the auth request (ClientToHost, type 0x66; sealed by
// the app's MySodiumUtil with a key from MyMbedtlsUtil: keyed by the device ID, or, when passwords
// are encrypted, after the fd number and keyed by password + ID) against the device's password in
// ApiState.farDevices, and answers a HostToClient AuthResult (0x66, after the fd number): SUCCESS
// sealed with password + ID as the app opens it, or PASSWORD_ERR in the clear; after a SUCCESS it
// tells its screens (HostToClient screen_list_event, type 113, sealed with the request's key). Any other request
// is kept in `received` (type byte, then the body opened as the app sealed it) for a test to read.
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
import belvitec.android.todesk.proto.Session;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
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
    static final byte FORWARD = 1, FORWARD_CONNECT = 2, FORWARD_FD = 6, FORWARD_BREAK = 7, AUTH = 0x66, SCREEN_EVENT = 113;
    /** The one screen the device has. */
    public static final int SCREEN_WIDTH = 1920, SCREEN_HEIGHT = 1080;

    private final ApiState state;
    private EventLoopGroup group;
    private Channel serverChannel;
    /** Requests the device got besides the link and the auth: type byte, then the opened body. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();

    public FarDevice(ApiState state) {
        this.state = state;
    }

    /** Listens on 127.0.0.1 at a free port; returns it (the relay port of connect answers). */
    public int start() throws InterruptedException {
        group = new NioEventLoopGroup(1);
        serverChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(10 * 1024 * 1024, 0, 4, 0, 4), new Link());
                    }
                }).bind("127.0.0.1", 0).sync().channel();
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    public void stop() {
        if (serverChannel != null) serverChannel.close().syncUninterruptibly();
        if (group != null) group.shutdownGracefully();
    }

    /** One controlling app's link: the device it reached and the fd number the relay gave it. */
    class Link extends SimpleChannelInboundHandler<ByteBuf> {
        String deviceId;
        int fdnum;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) throws InvalidProtocolBufferException {
            byte type = frame.readByte();
            byte[] body = new byte[frame.readableBytes()];
            frame.readBytes(body);
            if (type == FORWARD) {
                deviceId = state.links.get(ForwardOuterClass.Forward.parseFrom(body).getCer());
                if (deviceId == null) {
                    ctx.close();
                    return;
                }
                fdnum = state.nextFdnum();
                send(ctx.channel(), FORWARD_FD, ForwardOuterClass.ForwardFd.newBuilder().setFdnum(fdnum).build().toByteArray());
                send(ctx.channel(), FORWARD_CONNECT, ForwardOuterClass.ForwardConnect.newBuilder().setFdnum(fdnum).build().toByteArray());
            } else if (deviceId == null) {
                ctx.close();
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
            }
        }

        void auth(Channel ch, byte[] body) {
            String password = state.farDevices.get(deviceId);
            String key = deviceId;
            byte[] plain = open(body, key);
            if (plain == null && body.length > 4) {
                key = password + deviceId;
                plain = open(Arrays.copyOfRange(body, 4, body.length), key);
            }
            boolean right = false;
            try {
                right = plain != null && Session.ClientToHost.parseFrom(plain).getAuthRequest().getPassword().toStringUtf8().equals(password);
            } catch (InvalidProtocolBufferException e) {
                // unreadable: refused as a wrong password
            }
            Session.AuthResult.Builder result = Session.AuthResult.newBuilder().setFdnum(fdnum);
            if (right) {
                result.setStatus(Session.AuthResult.Status.SUCCESS).setDevtype(Session.DevType.Dev_Win)
                        .setHostName(ByteString.copyFromUtf8("far-" + deviceId)).setVersion(ByteString.copyFromUtf8("1.0"))
                        .setSessionEncryptkey(ByteString.copyFromUtf8(UUID.randomUUID().toString()));
            } else {
                result.setStatus(Session.AuthResult.Status.PASSWORD_ERR);
            }
            byte[] answer = Session.HostToClient.newBuilder().setAuthResult(result).build().toByteArray();
            if (right) answer = MySodiumUtil.encryptWithKey(answer, password + deviceId);
            send(ch, AUTH, java.nio.ByteBuffer.allocate(4 + answer.length).putInt(fdnum).put(answer).array());
            if (right) {
                // then its screens, sealed with the key of the app's later requests
                Session.ScreenList screens = Session.ScreenList.newBuilder().setScreenid(1)
                        .addScreen(Session.Screen.newBuilder().setId(1).setTitle("screen 1").setScaleFactor(1f))
                        .addResolu(Session.Resolution.newBuilder().setX(SCREEN_WIDTH).setY(SCREEN_HEIGHT)).build();
                byte[] event = MySodiumUtil.encryptWithKey(Session.HostToClient.newBuilder().setScreenListEvent(screens)
                        .build().toByteArray(), key);
                send(ch, SCREEN_EVENT, java.nio.ByteBuffer.allocate(4 + event.length).putInt(fdnum).put(event).array());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            cause.printStackTrace();
            ctx.close();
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
