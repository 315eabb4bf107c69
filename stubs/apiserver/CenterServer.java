// Stand-in for the center server that the app signs in to over its center connection (account,
// verification codes, devices and groups), which can't be had here. Speaks the app's framing on
// loopback: a request is [int length][int 0, optional][type byte][protobuf], an answer is
// [int length][int 0 if replyWithReservedWord][type byte][protobuf]; a failed request is answered
// with type 12, a ResultMsg whose idmsg is the request's type and whose code says why.
// A connect request (type 9) for a device ID is answered with the link (ConnectResult, type 13: the
// relay port, FarDevice's, with the link's cer, and the room server's address) while that device is
// online, else refused as offline. A file-connect request (type 10) is answered alike with the file
// link (ConnectFileResult, type 14: FarFiles' port; the relay's for an app). A camera connect (Camera, type 49) is answered with the
// camera link (CameraResult, type 50: the relay port, a cer that marks the link as a camera's, secured).
// Event-track batches (type 81) are kept in ApiState.hitBatches; a wake request (OpenTd, 37) is
// answered with the macs the machine signed in with; unlocking an account's device (48) with its
// new MachineState (41); a device action (lock, reboot, power-off: ActionReqMsg, 33) is kept in
// ApiState.actions and answered as done (ActionResultMsg, 34). The update check (UpdateReq, 0x61) is
// answered with UpdateResult (0x62), offering ApiState.updateUrl when it is set.
// A connect (9) or file connect (10) to a device that is an app signed in here is also pushed to that app,
// as a real center does, as the same link with type 2 (the controlled end; the asker's ID as touid); the relay
// (FarDevice, FarFiles) joins the two ends of a link by its cer. A camera connect (49) to such an app is pushed to it
// alike (type 50, type 2), which starts its camera host side. A voice-call request (VoipRequest, 0x54 or 0xE5)
// is pushed to the called device as 0x55 with the caller's ID. A request to be let in without the password (FreePasswordMsg, 0xF0)
// and the asked device's answer are passed on to its destid, from the sender's ID; the asker's next connect (9) to a device
// that agreed (result 3) is a password-free link, marked so at both ends (freepassword 1).
// A far device's cast to an app (pushCast: FreePasswordMsg 0xF0, type 8, result 1) is pushed to it; its agreement (0xF0,
// result 3) is answered with the cast's link (CastConnectResult, 0xF3: the relay, where FarDevice shows its screen).
// An app casting its own screen to a device that agreed (CastConnect, 0xF2) gets the cast's link (0xF3, type 2: the relay,
// secured; riskwarning 2 when that device is risk-flagged), pushed to that device too (type 1), or, while the account's
// plan does not hold the mirror screen, the refusal 14004.
// A signed-in account that has a plan gets it (GetProductInfoRes, 0xF6) after its login result, and again
// when a test calls pushProducts; pushMessages sends the account's station messages and adverts (pushMessage,
// 0xE1), which it keeps until the app acknowledges them (pushMessageAck, 0xE2).
// An Android client's sign-in is also answered with the newer login answer (UserLoginResultNew, 0xF8: the account's
// user id) ahead of the login result.
// A paid function's check (FunctionCheck, 0xF9) is answered (FunctionCheckResult, 0xFA, the asked msg handed back)
// as allowed while the signed-in account's plan holds that function open, else as not ordered: unpaid by default.
// pushOnline tells the apps signed in to an account holding a device that it came online or went offline (Tdonline, 24),
// as the center does when that device signs in or its link drops.
// The sign-in answer carries the account's avatar (headimg, the path HttpApiServer serves it under); a new avatar
// uploaded there is told to the account's apps (UpdateInfo, 0x26).
// pushList hands the apps signed in as an account its groups and devices (pushlist, 53), as after a change made elsewhere.
// Plain TCP, or TLS when tls is set (ApiServer sets its TlsIdentity).
package apiserver;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import center.Center;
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
import io.netty.handler.ssl.SslContext;

public class CenterServer {

    public static final byte LOGIN = 0x01, LOGIN_RESULT = 0x02, PHONE_CODE = 0x03, REGISTER = 0x04,
            USER_LOGIN = 0x05, USER_LOGOUT = 0x06, ADD_DEVICE = 0x07, RESULT_MSG = 0x0c,
            USER_LOGIN_RESULT = 0x10, ADD_GROUP = 0x11, DELETE_GROUP = 0x12, EDIT_GROUP = 0x13,
            DELETE_DEVICE = 0x15, EDIT_DEVICE = 0x16, RESET_PASSWORD = 0x17, CHANGE_NICK = 0x19,
            CHANGE_SIGNATURE = 0x34, USER_TOKEN = 0x38, CANCEL_ACCOUNT = 0x41, VERIFY_CODE = 0x63,
            CONNECT = 0x09, CONNECT_RESULT = 0x0d, ADD_CONNECT_DEVICE = 0x70, EDIT_CONNECT_DEVICE = 0x71, KICK_OUT = -28,
            LOGINED_DEVICES = -29, PING = (byte) 0xee, CONNECT_FILE = 0x0a, CONNECT_FILE_RESULT = 0x0e;
    public static final byte CAMERA = 0x31, CAMERA_RESULT = 0x32;
    public static final byte HITS = 0x51, OPEN_TD = 0x25, UNLOCK_MACHINE = 0x30, MACHINE_STATE = 0x29;
    public static final byte ACTION = 0x21, ACTION_RESULT = 0x22;
    public static final byte UPDATE = 0x61, UPDATE_RESULT = 0x62;
    public static final byte VOIP_REQUEST = 0x54, VOIP_REQUEST_C = (byte) 0xe5, VOIP_RESPONSE = 0x55;
    public static final byte FUNCTION_CHECK = (byte) 0xF9, FUNCTION_CHECK_RESULT = (byte) 0xFA;
    public static final byte PRODUCT_INFO = (byte) 0xF6, PUSH_MESSAGE = (byte) 0xE1, PUSH_MESSAGE_ACK = (byte) 0xE2;
    public static final byte USER_LOGIN_RESULT_NEW = (byte) 0xF8;
    public static final byte FREE_PASSWORD = (byte) 0xF0, CAST_CONNECT = (byte) 0xF2, CAST_CONNECT_RESULT = (byte) 0xF3;
    public static final byte DEVICE_ONLINE = 0x18, PUSH_LIST = 0x35, UPDATE_INFO = 0x26;

    /** What one connection (one app) is signed in as. */
    static class Session {
        String deviceId = "";
        String mac = "";
        int fdnum;
        ApiState.Account account;
        /** The name and client type (as the signed-in devices list numbers them: 1 Windows, 4 Android) it signed in with. */
        String pcname = "";
        int clientType = 1;
    }

    private final ApiState state;
    private final boolean replyWithReservedWord;
    private final Map<Channel, Session> sessions = new ConcurrentHashMap<>();
    /** Agreements to be let in without the password not yet taken by a connect: "device>asker". */
    private final java.util.Set<String> agreed = ConcurrentHashMap.newKeySet();
    private EventLoopGroup boss;
    private EventLoopGroup workers;
    private Channel serverChannel;
    /** TLS of the center connection (null: plain TCP only). */
    public SslContext tls;
    /** The link handed out with a connect answer: the relay port and the room server's address. */
    public int relayPort;
    public String signalAddress = "";
    /** The port of the file link that a file-connect answer names (FarFiles). */
    public int filesPort;

    public CenterServer(ApiState state, boolean replyWithReservedWord) {
        this.state = state;
        this.replyWithReservedWord = replyWithReservedWord;
    }

    /**
     * Listens on 127.0.0.1 at the given port (0 for any free one); returns the port. HTTP requests
     * that reach this port are relayed to httpPort (0: none).
     */
    public int start(int port, int httpPort) throws InterruptedException {
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup(2);
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(boss, workers)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new PortSharing(httpPort, tls,
                                new LengthFieldBasedFrameDecoder(5 * 1024 * 1024, 0, 4, 0, 4), new Handler()));
                    }
                });
        serverChannel = bootstrap.bind("127.0.0.1", port).sync().channel();
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    public void stop() {
        if (serverChannel != null) serverChannel.close().syncUninterruptibly();
        if (boss != null) boss.shutdownGracefully();
        if (workers != null) workers.shutdownGracefully();
    }

    class Handler extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            sessions.remove(ctx.channel());
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
            if (frame.readableBytes() >= 5 && frame.getInt(frame.readerIndex()) == 0) {
                frame.skipBytes(4);
            }
            if (!frame.isReadable()) return;
            byte type = frame.readByte();
            byte[] body = new byte[frame.readableBytes()];
            frame.readBytes(body);
            Session session = sessions.computeIfAbsent(ctx.channel(), c -> new Session());
            try {
                handle(ctx.channel(), session, type, body);
            } catch (InvalidProtocolBufferException e) {
                fail(ctx.channel(), type, ApiState.UNSUPPORTED, "bad request: " + e.getMessage());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            cause.printStackTrace();
            ctx.close();
        }
    }

    void handle(Channel ch, Session s, byte type, byte[] body) throws InvalidProtocolBufferException {
        switch (type) {
            case LOGIN: {
                Center.Login login = Center.Login.parseFrom(body);
                s.mac = login.getNewmac().isEmpty() ? login.getMac() : login.getNewmac();
                s.deviceId = state.deviceId(s.mac);
                s.fdnum = state.nextFdnum();
                s.pcname = login.getPcname();
                s.clientType = login.getClient() == Center.Login.Clients.ANDROID ? 4 : 1;
                send(ch, LOGIN_RESULT, Center.LoginResult.newBuilder().setId(s.deviceId).setFdnum(s.fdnum)
                        .setIp("127.0.0.1").setSessionid(Integer.toHexString(s.hashCode()) + s.fdnum)
                        .setFingerprint(login.getFingerprint())
                        .setFunc2(1) // takes event-track reports (request 81)
                        .build());
                break;
            }
            case PHONE_CODE: {
                Center.PhoneCode req = Center.PhoneCode.parseFrom(body);
                state.sendCode(req.getPhonenum(), req.getType());
                fail(ch, type, ApiState.OK, "");
                break;
            }
            case VERIFY_CODE: {
                Center.VerifyCode req = Center.VerifyCode.parseFrom(body);
                fail(ch, type, state.checkCode(req.getPhonenum(), req.getPhonecode()) ? ApiState.OK : ApiState.WRONG_CODE, "");
                break;
            }
            case REGISTER: {
                Center.UserReg req = Center.UserReg.parseFrom(body);
                fail(ch, type, state.register(req.getPhonenum(), req.getPhonecode(), req.getPassword(), req.getUsername()), "");
                break;
            }
            case USER_LOGIN: {
                Center.UserLogin req = Center.UserLogin.parseFrom(body);
                int code = state.signIn(req.getPhonenum(), req.getPassword());
                if (code != ApiState.OK) {
                    fail(ch, type, code, "");
                } else {
                    s.account = state.account(req.getPhonenum());
                    // the Android app reads the newer answer too (0xf8, ahead of 0x10): the account's user id
                    if (s.clientType == 4) send(ch, USER_LOGIN_RESULT_NEW, Center.UserLoginResultNew.newBuilder().setUserid(s.account.userId).build());
                    send(ch, USER_LOGIN_RESULT, loginResult(s.account));
                    send(ch, PRODUCT_INFO, Center.GetProductInfoRes.newBuilder().addAllProducts(plan(s.account)).build());
                }
                break;
            }
            case USER_LOGOUT:
                s.account = null;
                fail(ch, type, ApiState.OK, "");
                break;
            case RESET_PASSWORD: {
                Center.Changepass req = Center.Changepass.parseFrom(body);
                fail(ch, type, state.changePassword(req.getPhonenum(), req.getPhonecode(), req.getPassword()), "");
                break;
            }
            case PING:
                send(ch, PING, null);
                break;
            case CONNECT: {
                // The center brokers by device ID only (the app sends no password here): a device
                // that is not signed in is refused as offline; the password is the far device's check.
                Center.Connect req = Center.Connect.parseFrom(body);
                if (state.connectNeedsPhone && (s.account == null || s.account.phone.isEmpty())) {
                    fail(ch, type, ApiState.PHONE_NOT_BOUND, "");
                    break;
                }
                if (!online(req.getId())) {
                    fail(ch, type, ApiState.DEVICE_OFFLINE, "");
                    break;
                }
                String connId = s.deviceId + "-" + req.getId() + "-" + state.nextFdnum();
                state.links.put(connId, req.getId());
                Center.ConnectResult link = Center.ConnectResult.newBuilder().setType(1).setServer("127.0.0.1")
                        .setPort(relayPort).setConnectid(connId).setToken(connId).setCer(connId).setTouid(req.getId())
                        .setTimes(System.currentTimeMillis() / 1000).setBreaktime(5).setMode(req.getMode())
                        .setFreepassword(agreed.remove(req.getId() + ">" + s.deviceId) ? 1 : 0)
                        .setExperiment(Center.Experiment.newBuilder().setAbEnableLicode(!signalAddress.isEmpty())
                                .setLicodeConfig(Center.LicodeConfig.newBuilder().setEcAddress(signalAddress).setRoom(connId)))
                        .build();
                send(ch, CONNECT_RESULT, link);
                Channel device = channelOf(req.getId());
                if (device != null) send(device, CONNECT_RESULT, link.toBuilder().setType(2).setTouid(s.deviceId).build());
                break;
            }
            case CONNECT_FILE: {
                // as a connect, but the link is the far device's file side, its requests sealed with password + ID
                Center.ConnectFile req = Center.ConnectFile.parseFrom(body);
                if (!online(req.getId())) {
                    fail(ch, type, ApiState.DEVICE_OFFLINE, "");
                    break;
                }
                String connId = s.deviceId + "-" + req.getId() + "-" + state.nextFdnum();
                state.links.put(connId, req.getId());
                Center.ConnectFileResult fileLink = Center.ConnectFileResult.newBuilder().setType(1).setServer("127.0.0.1")
                        // a far device's file side is FarFiles; an app's is reached through the relay (FarDevice)
                        .setPort(state.farDevices.containsKey(req.getId()) ? filesPort : relayPort).setConnectid(connId).setCer(connId).setTouid(req.getId()).setIssecure(1).build();
                send(ch, CONNECT_FILE_RESULT, fileLink);
                Channel fileDevice = channelOf(req.getId());
                if (fileDevice != null) send(fileDevice, CONNECT_FILE_RESULT, fileLink.toBuilder().setType(2).setTouid(s.deviceId).build());
                break;
            }
            case CAMERA: {
                // as a connect, for the device's camera: FarDevice sends camera frames on a link whose cer starts "cam-"
                Center.Camera req = Center.Camera.parseFrom(body);
                if (!online(req.getId())) {
                    fail(ch, type, ApiState.DEVICE_OFFLINE, "");
                    break;
                }
                String connId = "cam-" + s.deviceId + "-" + req.getId() + "-" + state.nextFdnum();
                state.links.put(connId, req.getId());
                Center.CameraResult camLink = Center.CameraResult.newBuilder().setType(1).setServer("127.0.0.1").setPort(relayPort)
                        .setConnectid(connId).setCer(connId).setTouid(req.getId()).setIssecure(1).build();
                send(ch, CAMERA_RESULT, camLink);
                Channel camHost = channelOf(req.getId());
                // pushed with riskwarning 2 when the center's risk control flags the asker (ApiState.riskFlagged)
                if (camHost != null) send(camHost, CAMERA_RESULT, camLink.toBuilder().setType(2).setTouid(s.deviceId)
                        .setRiskwarning(state.riskFlagged.contains(s.deviceId) ? 2 : 0).build());
                break;
            }
            case VOIP_REQUEST:
            case VOIP_REQUEST_C: {
                Center.VoipRequest req = Center.VoipRequest.parseFrom(body);
                Channel called = channelOf(req.getId());
                if (called == null) {
                    fail(ch, type, ApiState.DEVICE_OFFLINE, "");
                } else {
                    send(called, VOIP_RESPONSE, req.toBuilder().setId(s.deviceId).build());
                }
                break;
            }
            case FREE_PASSWORD: {
                // a cast: the device asked agrees (result 3) and gets the cast's link (the relay, the cast's cer, secured),
                // and the answer goes on to the caster
                Center.FreePasswordMsg req = Center.FreePasswordMsg.parseFrom(body);
                if (req.getResult() == 3 && state.castKeys.containsKey(req.getConnid())) {
                    state.links.put(req.getConnid(), req.getDestid());
                    send(ch, CAST_CONNECT_RESULT, Center.CastConnectResult.newBuilder().setType(1).setServer("127.0.0.1").setPort(relayPort)
                            .setConnectid(req.getConnid()).setCer(req.getConnid()).setToken(req.getConnid()).setTouid(req.getDestid())
                            .setIssecure(1).setMode(req.getMsgtype()).setMsgtype(req.getMsgtype())
                            .setExperiment(Center.Experiment.newBuilder().setAbEnableLicode(!signalAddress.isEmpty())
                                    .setLicodeConfig(Center.LicodeConfig.newBuilder().setEcAddress(signalAddress).setRoom(req.getConnid())))
                            .build());
                }
                // a request to let a device in without its password, or that device's answer: passed on to destid, from the
                // sender's ID (a cast's caster may be a far device not signed in here)
                Channel dest = channelOf(req.getDestid());
                if (req.getResult() == 3) agreed.add(s.deviceId + ">" + req.getDestid());
                if (dest != null) {
                    send(dest, FREE_PASSWORD, req.toBuilder().setMyid(s.deviceId).build());
                } else if (!state.castKeys.containsKey(req.getConnid())) {
                    fail(ch, type, ApiState.DEVICE_OFFLINE, "");
                }
                break;
            }
            case HITS:
                // An event-track batch; the app waits for no answer.
                state.hitBatches.add(Center.hitsdata.parseFrom(body));
                break;
            case FUNCTION_CHECK: {
                Center.FunctionCheck req = Center.FunctionCheck.parseFrom(body);
                Center.FunctionCheckResult.Builder result = Center.FunctionCheckResult.newBuilder().setMsg(req.getMsg());
                for (Center.FunctionID f : req.getFunctionIdList()) {
                    result.addCheckResult(s.account != null && paidFor(s.account, f)
                            ? Center.FunctionCheckResultItem.newBuilder().setFuncId(f).setResCode(Center.FunctionCheckResCode.FC_CODE_SUCCESS)
                            : Center.FunctionCheckResultItem.newBuilder().setFuncId(f).setResCode(Center.FunctionCheckResCode.FC_CODE_NO_ORDER)
                                    .setNotifyTitle("Plugin").setNotifyContent("Buy the plugin to use it").setBuyText("Buy")
                                    .setBuyUrl("NA").setUpdateUrl("NA").setUpdateText("NA"));
                }
                send(ch, FUNCTION_CHECK_RESULT, result.build());
                break;
            }
            case PUSH_MESSAGE_ACK: {
                // The messages the app got are not pushed again.
                Center.pushMessageAck ack = Center.pushMessageAck.parseFrom(body);
                if (s.account != null) {
                    s.account.notices.removeIf(m -> ack.getNotifyMsgIdsList().contains(m.getMsgid()));
                    s.account.adverts.removeIf(m -> ack.getAdMsgIdsList().contains(m.getMsgid()));
                }
                break;
            }
            case OPEN_TD: {
                // Wake a machine: the asker gets the macs the machine signed in with, to send the
                // wake packet on its network. A machine never seen has no mac: no answer.
                String id = Center.OpenTd.parseFrom(body).getId();
                String macs = state.macs(id);
                if (!macs.isEmpty()) send(ch, OPEN_TD, Center.OpenTd.newBuilder().setId(id).setMac(macs).build());
                break;
            }
            case UPDATE: {
                // The update check: a newer version is offered while the state names its download.
                Center.UpdateReq.parseFrom(body);
                String url = state.updateUrl;
                send(ch, UPDATE_RESULT, Center.UpdateResult.newBuilder().setIsupdate(url.isEmpty() ? 0 : 1).setVersionurl(url).build());
                break;
            }
            default:
                if (s.account == null) {
                    fail(ch, type, ApiState.NOT_SIGNED_IN, "not signed in");
                } else {
                    handleSignedIn(ch, s, type, body);
                }
        }
    }

    /** Requests that need a signed-in account. */
    void handleSignedIn(Channel ch, Session s, byte type, byte[] body) throws InvalidProtocolBufferException {
        ApiState.Account account = s.account;
        synchronized (state) {
            switch (type) {
                case CHANGE_NICK: {
                    Center.ChangeNick req = Center.ChangeNick.parseFrom(body);
                    account.nickname = req.getNick();
                    send(ch, type, req);
                    break;
                }
                case CHANGE_SIGNATURE: {
                    Center.changesignature req = Center.changesignature.parseFrom(body);
                    account.signature = req.getSignature();
                    send(ch, type, req);
                    break;
                }
                case USER_TOKEN:
                    send(ch, type, Center.usertoken.newBuilder().setToken(account.token)
                            .setType(Center.usertoken.parseFrom(body).getType()).build());
                    break;
                case ADD_GROUP: {
                    Center.AddGroup req = Center.AddGroup.parseFrom(body);
                    ApiState.Group group = state.addGroup(account, req.getGroupname());
                    send(ch, type, Center.AddGroup.newBuilder().setGroupid(group.id).setGroupname(group.name).build());
                    break;
                }
                case EDIT_GROUP: {
                    Center.EditGroup req = Center.EditGroup.parseFrom(body);
                    ApiState.Group group = account.groups.get(req.getGroupid());
                    if (group == null) {
                        fail(ch, type, ApiState.NO_GROUP, "");
                    } else {
                        group.name = req.getGroupname();
                        send(ch, type, req);
                    }
                    break;
                }
                case DELETE_GROUP: {
                    Center.DelGroup req = Center.DelGroup.parseFrom(body);
                    if (account.groups.remove(req.getGroupid()) == null) {
                        fail(ch, type, ApiState.NO_GROUP, "");
                    } else {
                        // Its devices go back to no group.
                        for (ApiState.Device d : account.devices.values()) {
                            if (d.groupId == req.getGroupid()) d.groupId = 0;
                        }
                        send(ch, type, req);
                    }
                    break;
                }
                case ADD_DEVICE: {
                    Center.AddMachine req = Center.AddMachine.parseFrom(body);
                    if (req.getGroupid() != 0 && !account.groups.containsKey(req.getGroupid())) {
                        fail(ch, type, ApiState.NO_GROUP, "");
                        break;
                    }
                    ApiState.Device d = new ApiState.Device();
                    d.id = req.getId();
                    d.pass = req.getPass();
                    d.mark = req.getMark();
                    d.text = req.getText();
                    d.groupId = req.getGroupid();
                    account.devices.put(d.id, d);
                    send(ch, type, machine(d));
                    break;
                }
                case EDIT_DEVICE: {
                    Center.EditMachine req = Center.EditMachine.parseFrom(body);
                    ApiState.Device d = account.devices.get(req.getId());
                    if (d == null) {
                        fail(ch, type, ApiState.NO_DEVICE, "");
                    } else if (req.getGroupid() != 0 && !account.groups.containsKey(req.getGroupid())) {
                        fail(ch, type, ApiState.NO_GROUP, "");
                    } else {
                        d.pass = req.getPass();
                        d.mark = req.getMark();
                        d.text = req.getText();
                        d.groupId = req.getGroupid();
                        send(ch, type, req);
                    }
                    break;
                }
                case DELETE_DEVICE: {
                    Center.DelMachine req = Center.DelMachine.parseFrom(body);
                    if (account.devices.remove(req.getId()) == null) {
                        fail(ch, type, ApiState.NO_DEVICE, "");
                    } else {
                        send(ch, type, req);
                    }
                    break;
                }
                case ADD_CONNECT_DEVICE: {
                    Center.AddConnectDevice req = Center.AddConnectDevice.parseFrom(body);
                    account.controlled.put(req.getMacid(), account.controlled.getOrDefault(req.getMacid(), ""));
                    send(ch, type, Center.AddConnectDevice.newBuilder().setMacid(req.getMacid())
                            .setReplacenum(account.controlled.size()).build());
                    break;
                }
                case EDIT_CONNECT_DEVICE: {
                    Center.EditControlledMachine req = Center.EditControlledMachine.parseFrom(body);
                    if (!account.controlled.containsKey(req.getId())) {
                        fail(ch, type, ApiState.NO_DEVICE, "");
                    } else {
                        account.controlled.put(req.getId(), req.getText());
                        send(ch, type, req);
                    }
                    break;
                }
                case LOGINED_DEVICES: {
                    Center.GetUserLoginDeviceList.Builder list = Center.GetUserLoginDeviceList.newBuilder();
                    for (Session other : sessions.values()) {
                        if (other.account == account) {
                            list.addDeviceList(Center.AddMachine.newBuilder().setId(other.deviceId).setMark(other.pcname)
                                    .setClienttype(other.clientType).setIp("127.0.0.1").setRegion("Loopback"));
                        }
                    }
                    send(ch, type, list.build());
                    break;
                }
                case KICK_OUT: {
                    String id = Center.LoginDevice.parseFrom(body).getMacid();
                    boolean found = false;
                    for (Map.Entry<Channel, Session> e : sessions.entrySet()) {
                        if (e.getValue().account == account && e.getValue().deviceId.equals(id) && e.getKey() != ch) {
                            e.getValue().account = null;
                            found = true;
                        }
                    }
                    fail(ch, type, found ? ApiState.OK : ApiState.NO_DEVICE, "");
                    break;
                }
                case UNLOCK_MACHINE: {
                    // Unlocks one of the account's devices; the new state comes as a MachineState.
                    String td = Center.UnlockMachine.parseFrom(body).getTd();
                    ApiState.Device d = account.devices.get(td);
                    if (d == null) {
                        fail(ch, type, ApiState.NO_DEVICE, "");
                    } else {
                        d.state = 1;
                        send(ch, MACHINE_STATE, Center.MachineState.newBuilder().setTd(td).setState(d.state).build());
                    }
                    break;
                }
                case ACTION:
                    state.actions.add(Center.ActionReqMsg.parseFrom(body));
                    send(ch, ACTION_RESULT, Center.ActionResultMsg.newBuilder().setResult(0).build());
                    break;
                case CAST_CONNECT: {
                    // the app's screen cast to the device that agreed to it; the relay joins the two ends by the link's cer
                    Center.CastConnect req = Center.CastConnect.parseFrom(body);
                    Channel viewer = channelOf(req.getId());
                    if (viewer == null) {
                        fail(ch, type, ApiState.DEVICE_OFFLINE, "");
                    } else if (!paidFor(account, Center.FunctionID.FUNC_MIRROR_SCREEN)) {
                        fail(ch, type, ApiState.CAST_REFUSED, "");
                    } else {
                        String connId = "cast-" + s.deviceId + "-" + req.getId() + "-" + state.nextFdnum();
                        state.links.put(connId, s.deviceId);
                        Center.CastConnectResult link = Center.CastConnectResult.newBuilder().setType(2).setServer("127.0.0.1")
                                .setPort(relayPort).setConnectid(connId).setCer(connId).setToken(connId).setTouid(req.getId())
                                .setIssecure(1).setBreaktime(5).setMode(req.getMode())
                                .setRiskwarning(state.riskFlagged.contains(req.getId()) ? 2 : 0).build();
                        send(ch, CAST_CONNECT_RESULT, link);
                        send(viewer, CAST_CONNECT_RESULT, link.toBuilder().setType(1).setTouid(s.deviceId).setRiskwarning(0).build());
                    }
                    break;
                }
                case CANCEL_ACCOUNT:
                    state.removeAccount(account);
                    s.account = null;
                    send(ch, type, Center.CancelAccount.newBuilder().setState(1).build());
                    break;
                default:
                    fail(ch, type, ApiState.UNSUPPORTED, "unsupported request " + (type & 0xFF));
            }
        }
    }

    /**
     * The far device [farId] asks the app signed in as [toId] to show its screen (a mirror cast: FreePasswordMsg 0xF0,
     * type 8, result 1, with the caster's RequestInfo and the cast's session key, kept in state.castKeys for its link).
     */
    public void pushCast(String farId, String toId) {
        String connId = "cast-" + farId + "-" + toId + "-" + state.nextFdnum();
        String sessionKey = java.util.UUID.randomUUID().toString();
        state.castKeys.put(connId, sessionKey);
        Center.RequestInfo caster = Center.RequestInfo.newBuilder().setClientname(com.google.protobuf.ByteString.copyFromUtf8("far-" + farId))
                .setClientaccount(com.google.protobuf.ByteString.copyFromUtf8("far-" + farId + "@example.com"))
                .setDevicename(com.google.protobuf.ByteString.copyFromUtf8("far-" + farId))
                .setSessionkey(com.google.protobuf.ByteString.copyFromUtf8(sessionKey)).build();
        send(channelOf(toId), FREE_PASSWORD, Center.FreePasswordMsg.newBuilder().setMyid(farId).setDestid(toId).setConnid(connId)
                .setMsgtype(8).setResult(1).setMessage(caster.toByteString()).build());
    }

    /** Tells each app signed in as the account that the center signed it out (0x27, no body), as after its cancelling. */
    public void pushSignOut(ApiState.Account account) {
        sendToAccount(account, (byte) 0x27, null);
    }

    /** Hands the account's plan (0xF6) again to each app signed in as it, as after a purchase on another device. */
    public void pushProducts(ApiState.Account account) {
        sendToAccount(account, PRODUCT_INFO, Center.GetProductInfoRes.newBuilder().addAllProducts(plan(account)).build());
    }

    /**
     * The account's plan as the center hands it: its products, and the Free product (given, in force, no function of
     * its own) as its base tier while it holds none of the base plans (Free, standard, team, game, performance) in force.
     */
    static List<Center.Product> plan(ApiState.Account account) {
        List<Center.Product> plan = new java.util.ArrayList<>(account.products);
        List<Center.ProductID> base = java.util.Arrays.asList(Center.ProductID.PROD_FREE, Center.ProductID.PROD_VIP_NORMAL,
                Center.ProductID.PROD_TEAM, Center.ProductID.PROD_GAME, Center.ProductID.PROD_PERF);
        for (Center.Product p : plan) {
            if (base.contains(p.getProdId()) && p.getProdStatus() == 2) return plan;
        }
        plan.add(Center.Product.newBuilder().setProdId(Center.ProductID.PROD_FREE).setProdType(1)
                .setProdSource(Center.ProductSource.PRD_SRC_SEND).setProdStatus(2).build());
        return plan;
    }

    /** Tells each app signed in to an account holding the device [id] that it came online (1) or went offline (0). */
    public void pushOnline(String id, int status) {
        for (Map.Entry<Channel, Session> e : sessions.entrySet()) {
            ApiState.Account a = e.getValue().account;
            if (a != null && a.devices.containsKey(id)) send(e.getKey(), DEVICE_ONLINE, Center.Tdonline.newBuilder().setId(id).setStatus(status).build());
        }
    }

    /** Hands the account's groups and devices (pushlist) to each app signed in as it, as after a change made elsewhere. */
    public void pushList(ApiState.Account account) {
        Center.UserLoginResult list = loginResult(account);
        sendToAccount(account, PUSH_LIST, Center.pushlist.newBuilder().addAllGroups(list.getGroupsList()).addAllMachines(list.getMachinesList()).build());
    }

    /** Pushes the account's station messages and adverts not yet acknowledged to each app signed in as it. */
    public void pushMessages(ApiState.Account account) {
        sendToAccount(account, PUSH_MESSAGE, Center.pushMessage.newBuilder().setOperate(1)
                .addAllNotify(account.notices).addAllAds(account.adverts).build());
    }

    void sendToAccount(ApiState.Account account, byte type, MessageLite message) {
        for (Map.Entry<Channel, Session> e : sessions.entrySet()) {
            if (e.getValue().account == account) send(e.getKey(), type, message);
        }
    }

    /** The account's plan holds the function open: a bought product in force (status 2) with the function in force. */
    static boolean paidFor(ApiState.Account account, Center.FunctionID function) {
        for (Center.Product p : account.products) {
            if (p.getProdSource() == Center.ProductSource.PRD_SRC_DEFAULT || p.getProdSource() == Center.ProductSource.PRD_SRC_NO_DEAL
                    || p.getProdStatus() != 2) continue;
            for (Center.FunctionList f : p.getFunctionsList()) {
                if (f.getFuncId() == function && f.getFuncStatus() == 2) return true;
            }
        }
        return false;
    }

    /** A device is online while one connection is signed in with its ID, or a far device stands in for it. */
    boolean online(String id) {
        if (state.farDevices.containsKey(id)) return true;
        for (Session other : sessions.values()) {
            if (other.deviceId.equals(id)) return true;
        }
        return false;
    }

    /** The connection of the app signed in with that device ID, or null. */
    Channel channelOf(String id) {
        for (Map.Entry<Channel, Session> e : sessions.entrySet()) {
            if (e.getValue().deviceId.equals(id)) return e.getKey();
        }
        return null;
    }

    static Center.AddMachine machine(ApiState.Device d) {
        return Center.AddMachine.newBuilder().setId(d.id).setPass(d.pass).setMark(d.mark)
                .setText(d.text).setGroupid(d.groupId).setState(d.state).build();
    }

    Center.UserLoginResult loginResult(ApiState.Account a) {
        Center.UserLoginResult.Builder b = Center.UserLoginResult.newBuilder()
                .setNickname(a.nickname).setSignature(a.signature).setToken(a.token).setAccountright(a.rights).setHeadimg(a.headimg)
                .setGroupnum(a.groups.size()).setControllednum(a.controlled.size());
        if (a.name.contains("@")) b.setEmail(a.name).setBindemail(1); else b.setPhone(a.name);
        for (ApiState.Group g : a.groups.values()) {
            b.addGroups(Center.EditGroup.newBuilder().setGroupid(g.id).setGroupname(g.name).setReadonly(g.readonly));
        }
        for (ApiState.Device d : state.devices(a)) {
            b.addMachines(machine(d));
        }
        return b.build();
    }

    /** Answers a request with a ResultMsg: code 0 for done, else why it failed. */
    void fail(Channel ch, byte requestType, int code, String msg) {
        send(ch, RESULT_MSG, Center.ResultMsg.newBuilder().setCode(code).setMsg(msg)
                .setIdmsg(requestType & 0xFF).build());
    }

    void send(Channel ch, byte type, MessageLite message) {
        byte[] body = message == null ? new byte[0] : message.toByteArray();
        int reserved = replyWithReservedWord ? 4 : 0;
        ByteBuf out = Unpooled.buffer(4 + reserved + 1 + body.length);
        out.writeInt(reserved + 1 + body.length);
        if (replyWithReservedWord) out.writeInt(0);
        out.writeByte(type);
        out.writeBytes(body);
        ch.writeAndFlush(out);
    }
}
